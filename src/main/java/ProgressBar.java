import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProgressBar extends ImageSprite {

	private int fullWidth; 		/// // the maximum width of the whole bar, 0 - 100%
	private int filledWidth; 	/// // the width of the progress indicator inside the bar, 0 - fullWidth
	private int progress; 		/// // 0 - 3,000 (3 seconds)
	private int borderWidth; 	/// // the width of the border in pixels

	public 		ProgressBar(int id, ItemContainer c, int x, int y, Image bar_img, int align, int full_width, int border_width) {
		super(id, c, x, y, bar_img, align);

		fullWidth = full_width;
		borderWidth = border_width;
	}

	public final int getPriority(int dms) {
		if (progress >= 3_000) {
			// Once full, returns Integer.MAX_VALUE and stops advancing.
			return Integer.MAX_VALUE;
		} else {
			progress += dms;
			if (progress > 3_000)
				progress = 3_000;
			// For fullWidth 80 and progress 1500 this gives 40.
			filledWidth = (int)((float)fullWidth * ((float)progress / 3_000.0f));
			return 65;
		}
	}

	public final void paint(Graphics g) {
		if (!enabled)
			return;

		if (borderWidth > 0) {
			g.drawRect(x, y, contentWidth + (borderWidth << 1), contentHeight + (borderWidth << 1));
		}
		// filledWidth is taken as a percentage of contentWidth, so fullWidth 100 and progress 1500
		// draw half the image.
		g.drawRegion(image, 0, 0, (filledWidth * contentWidth) / 100, contentHeight, 0, x + borderWidth, y + borderWidth, Graphics.TOP | Graphics.LEFT);
	}

}
