/*
 * Groups a screen's widgets in order, tracks which one has focus, and forwards painting, key
 * events and pointer hits to them. Selection moves by wrapping searches over the loaded widgets,
 * with focus-lost and focus-gained callbacks on the old and new choice. The background image is
 * drawn only when it has changed, and the widgets are drawn on every paint. confirm reports the
 * owner's screen id, this container's kind and the current selection to the shared loader.
 * getCommand returns whatever tag the callers last set.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemContainer implements ScreenListener, Focusable {
	private Vector elements = new Vector();
	/**
	 * -1 means nothing is selected; this is the value set at construction and the result of a
	 * search that finds no loaded widget.
	 */
	private int selectedIndex;
	private Image background;
	private int backgroundX;
	private int backgroundY;
	/**
	 * Set true at construction and whenever setBackground changes something, then cleared by the
	 * next paint that draws the background.
	 */
	private boolean dirty = true;
	private MenuScreen owner;
	private Sequence listener;
	private boolean visible = true;
	private Font font;
	private int color;
	private int focusColor;
	private int tag;
	protected int kind;
	public boolean enabled = true;

	public final int getCount() {
		return elements.size();
	}

	/**
	 * An index past the end yields null; a negative index makes Vector.elementAt throw.
	 */
	public final Widget getElement(int index) {
		if (index < elements.size()) {
			return (Widget) elements.elementAt(index);
		}
		return null;
	}

	public final void addElement(Widget element) {
		elements.addElement(element);
	}

	public final int getKind() {
		return kind;
	}

	public final int getOwnerLimit() {
		return owner.getScreenId();
	}

	public final MenuScreen getOwner() {
		return owner;
	}

	/**
	 * This is the flag paint checks: paint draws nothing while it is false.
	 */
	public final void setEnabled(boolean enabled) {
		visible = enabled;
	}

	public final void setVisible(boolean visible) {
	}

	public final Font getFont() {
		return font;
	}

	public final void setFont(int face, int style, int size) {
		font = Font.getFont(face, style, size);
	}

	public final int getColor() {
		return color;
	}

	public final void setColor(int color) {
		this.color = color;
	}

	public final void setBackground(Image image, int x, int y) {
		// Repeating the same image and position leaves dirty unchanged, so the background is not
		// redrawn.
		if (background != image || backgroundX != x || backgroundY != y) {
			backgroundX = x;
			backgroundY = y;
			background = image;
			dirty = true;
		}
	}

	public final void setFocusColor(int focusColor) {
		this.focusColor = focusColor;
	}

	public final int getFocusColor() {
		return focusColor;
	}

	public final Sequence getListener() {
		return listener;
	}

	public ItemContainer(MenuScreen owner, int kind) {
		this.owner = owner;
		// Font and color are read from the owner once, here; later changes on the owner do not
		// reach this container.
		font = this.owner.getFont();
		color = this.owner.getColor();
		selectedIndex = -1;
		listener = null;
		this.kind = kind;
	}

	public final void notifyListener() {
		if (listener != null) {
			listener.start(0);
		}
	}

	public final void setListener(Sequence listener) {
		this.listener = listener;
	}

	public final int getSelection() {
		return selectedIndex;
	}

	/**
	 * Returns the current index unchanged when disabled or when asked for the already selected
	 * index. Otherwise it deselects the current element and searches forward, wrapping, for a
	 * selectable one. An index at or past the end, or below 0, starts at 0; with 4 elements,
	 * index 4 checks 0, 1, 2 and 3.
	 */
	public final int selectIndex(int index) {
		int resolved;
		if (!enabled) {
			return selectedIndex;
		}
		if (index == selectedIndex) {
			return selectedIndex;
		}
		// The old element loses focus before the search, so it stays unfocused even if no loaded
		// element is found.
		if (selectedIndex >= 0) {
			((Widget) elements.elementAt(selectedIndex)).onFocusLost();
		}
		ItemContainer container = this;
		boolean found = false;
		int candidate = index;
		int count = container.elements.size();
		candidate = candidate >= count || candidate < 0 ? 0 : candidate;
		int first = candidate;
		int match = -1;
		// Search forward, wrapping around, for the next selectable element
		do {
			if (((Widget) container.elements.elementAt(candidate)).isLoaded()) {
				found = true;
				match = candidate;
			}
			if ((candidate = candidate + 1) >= count) {
				candidate = 0;
			}
			if (!(!found && candidate != first)) {
				break;
			}
		} while (true);
		resolved = match;
		selectedIndex = resolved;
		if (selectedIndex != -1) {
			((Widget) elements.elementAt(selectedIndex)).onFocusGained();
		}
		return resolved;
	}

	public final int selectNext() {
		return selectIndex(selectedIndex + 1);
	}

	/**
	 * Runs its own backward search and passes the match to selectIndex. A start below 0 wraps to
	 * the last element; for example, selection 0 of 5 starts at 4. If the match is -1, selectIndex
	 * falls back to a forward search from 0.
	 */
	public final int selectPrevious() {
		int start = selectedIndex - 1;
		ItemContainer container = this;
		boolean found = false;
		int candidate = start;
		int count = container.elements.size();
		if (candidate < 0 || candidate >= count) {
			candidate = count - 1;
		}
		int first = candidate;
		int match = -1;
		// Search backward, wrapping around, for the previous selectable element
		do {
			if (((Widget) container.elements.elementAt(candidate)).isLoaded()) {
				found = true;
				match = candidate;
			}
			if ((candidate = candidate - 1) < 0) {
				candidate = count - 1;
			}
			if (!(!found && candidate != first)) {
				break;
			}
		} while (true);
		return selectIndex(match);
	}

	public final void markAllDirty() {
		ItemContainer container = this;
		int i = elements.size() - 1;
		while (i >= 0) {
			// Calls setEnabled(true) on every element, visiting them from last to first.
			getElement(i).setEnabled(true);
			--i;
		}
	}

	/**
	 * Returns the smallest of the listener's step value and every element's priority, or
	 * Integer.MAX_VALUE when there is neither. Each element also receives the key, when one is
	 * given, before its priority is read.
	 */
	public final int computeMinimum(int priority, KeyState key) {
		int minimum = Integer.MAX_VALUE;
		if (listener != null) {
			minimum = listener.step(priority);
		}
		ItemContainer container = this;
		int i = elements.size() - 1;
		while (i >= 0) {
			Widget element = container.getElement(i);
			if (key != null) {
				element.handleEvent(key);
			}
			int value;
			if ((value = element.getPriority(priority)) < minimum) {
				minimum = value;
			}
			--i;
		}
		return minimum;
	}

	public final void paint(Graphics g) {
		if (!visible) {
			return;
		}
		if (dirty) {
			if (background != null) {
				// Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4), so the image's top-left
				// corner sits at the stored offset.
				g.drawImage(background, 0 + backgroundX, 0 + backgroundY, 20);
			}
			dirty = false;
		}
		ItemContainer container = this;
		int i = 0;
		int count = container.elements.size();
		while (i < count) {
			container.getElement(i).paint(g);
			++i;
		}
	}

	/**
	 * After this, elements, owner and font are null, so the container cannot be used again.
	 */
	public final void dispose() {
		Enumeration enumeration = elements.elements();
		while (enumeration.hasMoreElements()) {
			((Widget) enumeration.nextElement()).detach();
		}
		elements.removeAllElements();
		elements = null;
		background = null;
		listener = null;
		owner = null;
		font = null;
	}

	public final int getCommandCount() {
		return 1;
	}

	public final void setTag(int tag) {
		this.tag = tag;
	}

	public final int getCommand() {
		return tag;
	}

	public final boolean confirm() {
		InputListener loader = MenuScreen.getLoader();
		ItemContainer container = this;
		// The selection passed on may be -1, and the loader's answer becomes the result.
		return loader.onWidgetHit(owner.getScreenId(), kind, selectedIndex, -1, null);
	}

	public final boolean cancel() {
		return false;
	}

	/**
	 * The first element whose measure is nonzero wins. It is selected and 1 is returned, unless it
	 * is already selected and measure returned 2, in which case 2 is returned. No hit returns 0.
	 */
	public final int handleInput(int x, int y) {
		int result = 0;
		int i = 0;
		int hit = 0;
		while (i < elements.size() && hit == 0) {
			if ((result = ((Widget) elements.elementAt(i)).measure(x, y)) != 0) {
				hit = 1;
			} else {
				++i;
			}
		}
		if (hit != 0 && (i != selectedIndex || result != 2)) {
			selectIndex(i);
			result = 1;
		}
		return result;
	}
}
