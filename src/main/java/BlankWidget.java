/*
 * An empty widget that only reserves a given width, height and alignment in its container; paint
 * draws nothing.
 */
import javax.microedition.lcdui.Graphics;

public final class BlankWidget extends Widget {

	public BlankWidget(int id, ItemContainer parent, int x, int y, int width,
			int height, int alignment) {
		super(id, parent, x, y);
		super.alignment = alignment;
		super.contentWidth = width;
		super.contentHeight = height;
	}

    @Override
	public final void paint(Graphics g) {
	}
}
