import javax.microedition.lcdui.Graphics;

/// //<p>A text label owned by a menu screen; confirming it dispatches through the screen loader.</p>
public final class TextLabel2 extends LabelItem {

	public  TextLabel2(MenuScreen screen, int x, int y, String text, int align) {
		// id stays -99 until setLifetime replaces it; confirm passes id to the dispatcher.
		super(-99, (ItemContainer)null, x, y, text, align);
		owner = screen;
		if (owner != null) {
			font = owner.getFont();
			normalColor = owner.getSelectedIndex2();
			currentColor = normalColor;
		}

		loaded = false;
	}
 
	public final void setLifetime(int seconds) {
		id = seconds;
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
