/*
 * Animates a sprite by moving its visible region across a strip of equal-sized frames in one
 * source image. setRegion fixes the frame size and derives the frame count. setFrame turns a frame
 * number into a region offset. The four lifecycle callbacks step one frame forward or back,
 * vertically or horizontally, wrapping at either end.
 */
import javax.microedition.lcdui.Image;

public final class FrameAnimation extends ImageSprite implements Lifecycle {
	private int frame = 0;
	private int frameCount;

	public FrameAnimation(int kind, ItemContainer parent, int xOffset, int yOffset, Image sourceImage, int id) {
		super(kind, parent, xOffset, yOffset, sourceImage, id);
	}

	/**
	 * Width is checked first, so a sheet wider than the region counts horizontal frames even when
	 * the frames are stacked vertically; for example, a 120-pixel-wide image with a 30-pixel
	 * region gives 4 frames.
	 */
	public final void setRegion(int x, int y, int width, int height) {
		super.setRegion(x, y, width, height);
		if (image.getWidth() > width) {
			frameCount = image.getWidth() / width;
		} else if (image.getHeight() > height) {
			frameCount = image.getHeight() / height;
		} else {
			frameCount = 1;
		}
	}

	public final void setFrame(int target, boolean vertical) {
		frame = target;
		if (vertical) {
			regionY = frame * regionHeight;
		} else {
			regionX = frame * regionWidth;
		}
	}

	/**
	 * onCreate and onUpdate step vertically, and onHide and onDestroy step horizontally.
	 */
	public final void onCreate() {
		frame++;
		frame = frame >= frameCount ? 0 : frame;
		setFrame(frame, true);
	}

	public final void onUpdate() {
		frame--;
		frame = frame < 0 ? frameCount - 1 : frame;
		setFrame(frame, true);
	}

	public final void onHide() {
		frame++;
		frame = frame >= frameCount ? 0 : frame;
		setFrame(frame, false);
	}

	public final void onDestroy() {
		frame--;
		frame = frame < 0 ? frameCount - 1 : frame;
		setFrame(frame, false);
	}
}
