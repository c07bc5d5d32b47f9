/*
 * Draws one string at its position with the widget's font, color and alignment, and skips the draw
 * while disabled.
 */
import javax.microedition.lcdui.Graphics;

public class TextLabel extends Widget {

	protected String text;

	public TextLabel(int id, ItemContainer parent, int x, int y,
			String textContent, int alignment) {
		super(id, parent, x, y);
		super.alignment = alignment;
		setText(textContent);
	}

	public void setText(String textContent) {
		text = textContent;
	}

	public final void replacePlaceholder(String value) {
		// Replaces only the first $0 and then lays the label out again; "Lap $0" with "2" becomes
		// "Lap 2". Text without $0 is left as it is.
		int index;
		if ((index = text.indexOf("$0")) != -1) {
			setText(new StringBuffer()
					.append(text.substring(0, index)).append(value)
					.append(text.substring(index + 2)).toString());
			layout();
		}
	}

    @Override
	public void paint(Graphics g) {
		if (!super.enabled) {
			return;
		}
		g.setFont(super.font);
		g.setColor(super.color);
		g.drawString(text, super.x, super.y, super.alignment);
	}

    @Override
	public final void setColor(int color) {
		super.setColor(color);
	}

    @Override
	public void detach() {
		text = null;
		super.detach();
	}
}
