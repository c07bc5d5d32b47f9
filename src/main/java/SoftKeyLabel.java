import javax.microedition.lcdui.Graphics;

/**
 * A soft-key label owned by a menu screen; confirming it dispatches through the screen loader.
 */
public final class SoftKeyLabel extends LabelItem {

	public  SoftKeyLabel(MenuScreen screen, int x, int y, String text, int align) {
		// id stays -99 until setKey replaces it; confirm passes id to the dispatcher.
		super(-99, null, x, y, text, align);
		owner = screen;
		if (owner != null) {
			font = owner.getFont();
			normalColor = owner.getColor();
			currentColor = normalColor;
		}

		loaded = false;
	}
 
	public final void setKey(int key) {
		id = key;
	}

	public final void paint(Graphics g) {
		if (!enabled)
			return;

		g.setFont(font);
		g.setColor(currentColor);
		g.drawString(text, x, y, alignment);
	}

	public final boolean confirm() {
		// Needs a non-null owner, though the constructor accepts null.
		return MenuScreen.getLoader().onWidgetHit(owner.getScreenId(), owner.getCurrentIndex(), id, -1, this); 
	}

	protected final void layout() {
		if (font != null && text != null) {
			contentWidth = font.stringWidth(text);
			contentHeight = font.getHeight();
		}
		// Alignment runs even when the size could not be measured.
		alignContent();
	}

	private MenuScreen owner;
}
