/*
 * Breaks text greedily into lines no wider than maxWidth in the label's font and shows
 * visibleLines of them starting at scrollOffset, which onCreate and onUpdate move down and up.
 */
import javax.microedition.lcdui.Graphics;

public class WrappedTextArea extends TextLabel implements Lifecycle {
  private int maxWidth;

  protected String[] lines;
  protected int visibleLines;
  protected int lineCount;

  protected int scrollOffset;

  public WrappedTextArea(int id, ItemContainer owner, int x, int y,
      String text, int alignment, int maxWidth, int visibleLines) {
    super(id, owner, x, y, text, alignment);

    lines = new String[150];
    this.maxWidth = maxWidth;
    this.visibleLines = visibleLines;
    if (this.text != null) {
      wrapText();
    }
  }

  public final void setText(String text) {
    super.setText(text);
    // lines is null before this constructor assigns it and after detach, so wrapping is skipped
    // then; the constructor wraps once lines exists.
    if (this.text != null && lines != null) {
      wrapText();
    }
  }

  private void wrapText() {
    boolean done = false;
    boolean newline = false;
    int li = 0;
    int len = text.length();
    int s = 0;
    int e = text.indexOf(32);
    int p = text.indexOf(182);

    // Character 182 ends a word and forces the following words onto a new line, whereas a space
    // only separates them.
    if (p != -1 && (e == -1 || p < e)) {
      e = p;
      newline = true;
    }

    if (e == -1) {
      done = true;
      lines[0] = text;
    } else {
      lines[0] = text.substring(s, e);
    }

    if (newline) {
      li++;
      lines[1] = "";
    }

    while (!done) {
      newline = false;
      s = e + 1;
      p = text.indexOf(182, s);
      e = text.indexOf(32, s);

      if (p == -1) {
        p = len;
      }

      if (e == -1) {
        e = len;
      }

      // find next paragraph or space
      if (p < e) {
        e = p;
        newline = true;
      } 

      // this is the last word
      if (e == len) {
        done = true;
      }

      boolean hasText = lines[li].length() > 0;
      int totalWidth = font.stringWidth(lines[li]);
      if (hasText) {
        totalWidth += font.stringWidth(" ");
      }
      totalWidth += font.substringWidth(text, s, e - s);

      // A word joins the line only if line width plus a space plus the word fits; with maxWidth
      // 100, a 40-wide line, a 5-wide space and a 60-wide word, 105 starts a new line. A word
      // wider than maxWidth still gets a line of its own.
      if (totalWidth > maxWidth) {
        lines[++li] = "";
      } else {
        if (hasText) {
          lines[li] += " ";
        }
      }

      lines[li] += text.substring(s, e);

      if (newline) {
        lines[++li] = "";
      }
    }
    lineCount = li + 1;
  }

  public void paint(Graphics g) {
    if (!enabled) {
      return;
    }

    g.setFont(font);
    g.setColor(color);
    int dy = font.getHeight();
    int y = this.y;
    int lineNum;
    for (int i = 0; i < visibleLines; i++) {
      lineNum = scrollOffset + i;
      if (lineNum >= 0 && lineNum < lineCount) {
        g.drawString(lines[lineNum], x, y, alignment);
      }
      y += dy;
    }
  }

  public void onCreate() {
    // scrollOffset stays between 0 and lineCount minus visibleLines, so the last page stays full.
    if (scrollOffset < lineCount - visibleLines)
      scrollOffset++;
  }

  public void onUpdate() {
    if (scrollOffset > 0)
      scrollOffset--;
  }

  public final void onHide() {
  }

  public final void onDestroy() {
  }

  public final void detach() {
    lines = null;
    super.detach();
  }
}
