/*
 * Holds a scrolling list of widgets added through visit, tracks one selected index and a topIndex
 * window of visibleCount rows, and lays the rows out either down the screen by font height or
 * across it by given widths. Selection moves with moveNext, movePrevious and select, each sending
 * focus lost to the old item before the change and focus gained after, and the moves then let
 * keepVisible shift the window. Lifecycle calls either move the selection or are passed to the
 * selected item.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * When loaded, only the selected item receives onFocusGained and onFocusLost; otherwise all items
 * do.
 */
public class ItemListPanel extends Widget implements Lifecycle, Focusable, WidgetVisitor {
  protected Vector items;
  protected int topIndex;
  protected int visibleCount;
  protected int selected;
  /**
   * 0 lays rows vertically from y with each row as tall as its font; 1, set by either setter, lays
   * them horizontally from x with widths from defaultRowHeight or rowHeights.
   */
  private int fixedRowHeight;
  private int defaultRowHeight;
  private int[] rowHeights;

  private boolean wrapAround = false;

  public ItemListPanel(int id, ItemContainer owner, int x, int y, int l, boolean loaded) {
    super(id, owner, x, y);
    this.items = new Vector();
    this.visibleCount = l;
    this.selected = 0;
    this.loaded = loaded;
  }

  public final int size() {
    return items.size();
  }

  public final void setWrap(boolean val) {
    wrapAround = val;
  }

  public final int getSelected() {
    return selected;
  }

  public final Widget getSelectedItem() {
    return (Widget) items.elementAt(selected);
  }

  public final void select(int val) {
    onFocusLost();
    this.selected = val; // between 0 and items.size()

    // Indices past the end wrap to 0.
    if (selected >= items.size()) {
      selected = 0;
    }

    onFocusGained();
  }

  public final void setRowHeight(int val) {
    fixedRowHeight = 1;
    defaultRowHeight = val;
    rowHeights = null;
  }

  public final void setRowHeights(int[] rowHeights) {
    fixedRowHeight = 1;
    this.rowHeights = rowHeights;
    defaultRowHeight = Integer.MIN_VALUE;
  }

  public final void onFocusGained() {
    if (loaded) {
      Widget obj = (Widget) items.elementAt(selected);
      obj.onFocusGained();
    } else {
      for (int i = 0; i < items.size(); i++) {
        Widget obj = (Widget) items.elementAt(i);
        obj.onFocusGained();
      }
    }
  }

  public final void onFocusLost() {
    if (loaded) {
      Widget obj = (Widget) items.elementAt(selected);
      obj.onFocusLost();
    } else {
      for (int i = 0; i < items.size(); i++) {
        Widget obj = (Widget) items.elementAt(i);
        obj.onFocusLost();
      }
    }
  }

  public void paint(Graphics g) {
    if (!enabled) {
      return;
    }

    // Vertical layout starts at y; horizontal starts at x plus defaultRowHeight or rowHeights[0],
    // so rowHeights[0] acts as a leading gap.
    int v = fixedRowHeight == 0 ? this.y : x
        + (rowHeights == null ? defaultRowHeight : rowHeights[0]);
    int l = items.size();

    int i = 0;

    // Item 0 takes the first slot and the loop starts at i = 1, so rows topIndex + 1 onward follow
    // it.
    if (wrapAround) {
      // wrap around
      v = paintRow(g, 0, l, v);
      i = 1;
    }

    for (; i < visibleCount; i++) {
      int ix = topIndex + i;
      v = paintRow(g, ix, l, v);
    }
  }

  private int paintRow(Graphics g, int ix, int l, int v) {
    int h;
    if (ix >= 0 && ix < l) {
      Widget item = (Widget) items.elementAt(ix);

      if (fixedRowHeight == 0) {
        item.setX(x);
        item.setY(v);

        h = item.getFont().getHeight();
      } else {
        item.setX(v);
        item.setY(y);

        // Item ix advances by rowHeights[ix + 1] and the last item by 0; with three items,
        // rowHeights {10, 30, 40} and x 5, the items start at 15, 45 and 85.
        h = (rowHeights == null ? defaultRowHeight
            : ix + 1 < items.size() ? rowHeights[ix + 1] : 0);
      }

      item.paint(g);
      v += h;
    }

    return v;
  }

  public final void setStyle(int style) {
    for (int i = 0; i < items.size(); i++) {
      ((Widget) items.elementAt(i)).resetFontStyle(style);
    }
  }

  public final void visit(Widget w) {
    items.addElement(w);
  }

  public final void removeItem(int index) {
    items.removeElementAt(index);
  }

  /**
   * When loaded, horizontal lists turn hide and destroy into next and previous, and vertical ones
   * do the same with create and update; other cases are forwarded to the selected item if it
   * implements Lifecycle.
   */
  public void onHide() {
    if (loaded && fixedRowHeight == 1) {
      moveNext();
    } else if (items.elementAt(selected) instanceof Lifecycle) {
      ((Lifecycle) items.elementAt(selected)).onHide();
    }
  }

  public void onDestroy() {
    if (loaded && fixedRowHeight == 1) {
      movePrevious();
    } else if (items.elementAt(selected) instanceof Lifecycle) {
      ((Lifecycle) items.elementAt(selected)).onDestroy();
    }
  }

  public void onCreate() {
    if (loaded && fixedRowHeight == 0) {
      moveNext();
    } else if (items.elementAt(selected) instanceof Lifecycle) {
      ((Lifecycle) items.elementAt(selected)).onCreate();
    }
  }

  public void onUpdate() {
    if (loaded && fixedRowHeight == 0) {
      movePrevious();
    } else if (items.elementAt(selected) instanceof Lifecycle) {
      ((Lifecycle) items.elementAt(selected)).onUpdate();
    }
  }

  protected void moveNext() {
    onFocusLost();

    if (selected + 1 < items.size()) {
      selected++;
    } else {
      selected = 0;
    }

    onFocusGained();
    keepVisible();
  }

  protected void movePrevious() {
    onFocusLost();

    if (selected > 0) {
      selected--;
    } else {
      selected = items.size() - 1;
    }

    onFocusGained();
    keepVisible();

  }

  protected final void keepVisible() {
    // With visibleCount 3 and topIndex 0, selecting 4 moves topIndex to 2 so rows 2 to 4 show.
    if (selected >= topIndex + visibleCount) {
      topIndex = selected - visibleCount + 1;
    } else if (selected < topIndex) {
      topIndex = selected;
    }
  }

  public final int getCommandCount() {
    if (loaded) {
      return ((Focusable) items.elementAt(selected)).getCommandCount();
    }
    // When not loaded the list returns -2 without asking the selected item.
    return -2;
  }

  public final int getCommand() {
    return ((Focusable) items.elementAt(selected)).getCommand();
  }

  public boolean confirm() {
    return MenuScreen.getLoader().onWidgetHit(parent.getOwnerLimit(), parent.getKind(), id,
        selected, this);
  }

  public boolean cancel() {
    return false;
  }
}
