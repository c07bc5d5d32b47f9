/*
 * Shows a pair of LabelItems and turns directional keys or touches on them into one of four
 * actions. The second part is offset by gap along x when orientation is 1, or along y when it is 0
 * or 2. Each action calls a Lifecycle callback, highlights one part, resets timer and reports a
 * code from 0 to 3 through MenuScreen's loader. getPriority later clears the highlight, and
 * setImages derives both parts' images from one source.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DualPartWidget extends Widget implements
		Focusable {

	private LabelItem leftPart;

	private LabelItem rightPart;

	private Lifecycle listener;

	private int orientation;

	private int gap;

	private int timer;

	public DualPartWidget(int id, ItemContainer parent, int x, int y,
			int linkIndex, int _orientation, int _gap,
			Lifecycle callback) {
		super(id, parent, x, y);
		orientation = _orientation;
		gap = _gap;
		listener = callback;
		// Both parts start at the widget's own position; the right part's offset must match the
		// one that setX and setY apply.
		leftPart = new LabelItem(0, parent, x, y, null, linkIndex);
		rightPart = new LabelItem(0, parent, x
				+ (orientation == 1 ? gap : 0), y
				+ (orientation == 0 || orientation == 2 ? gap : 0), null,
				linkIndex);
		loaded = false;
		layout();
	}

	public final void setX(int _x) {
		super.setX(_x);
		leftPart.setX(_x);
		rightPart.setX(_x + (orientation == 1 ? gap : 0));
		layout();
	}

	public final void setY(int _y) {
		super.setY(_y);
		leftPart.setY(_y);
		rightPart.setY(_y
				+ (orientation == 0 || orientation == 2 ? gap : 0));
		layout();
	}

	/**
	 * normalState picks normal or focus images. In orientation 1 the left part gets the source
	 * turned a quarter counter-clockwise and the right part a quarter clockwise, both with width
	 * and height swapped. Otherwise the left part keeps the source and the right part gets it
	 * upside down.
	 */
	public final void setImages(boolean normalState, Image source) {
		int width = source.getWidth();
		int height = source.getHeight();
		int pixels[] = new int[width * height];
		source.getRGB(pixels, 0, width, 0, 0, width, height);
		Image secondary;
		// Horizontal layout rotates the source for both parts; vertical mirrors it for the second part
		if (orientation == 1) {
			int rotated[] = new int[height * width];
			for (int col = 0; col < width; col++) {
				for (int row = 0; row < height; row++) {
					rotated[col * height + row] = pixels[row * width
							+ (width - 1 - col)];
				}
			}
			source = Image.createRGBImage(rotated, height, width, true);
			for (int col = 0; col < width; col++) {
				for (int row = 0; row < height; row++) {
					rotated[col * height + row] = pixels[(height - 1 - row)
							* width + col];
				}
			}
			secondary = Image.createRGBImage(rotated, height, width, true);
		} else {
			int flipped[] = new int[width * height];
			for (int row = 0; row < height; row++) {
				for (int col = 0; col < width; col++) {
					flipped[row * width + col] = pixels[(height - 1 - row)
							* width + col];
				}
			}
			secondary = Image.createRGBImage(flipped, width, height, true);
		}
		if (normalState) {
			leftPart.setNormalImage(source);
			rightPart.setNormalImage(secondary);
		} else {
			leftPart.setFocusImage(source);
			rightPart.setFocusImage(secondary);
		}
		layout();
	}

    @Override
	public final void handleEvent(KeyState input) {
		// Orientation 2 listens on both axes, so one call can fire an up or down action and then a
		// left or right one.
		if (orientation == 0 || orientation == 2) {
			if (input.isDownHeld()) {
				fireLeftAction();
			} else if (input.isUpHeld()) {
				fireRightAction();
			}
		}
		if (orientation == 1 || orientation == 2) {
			// Right highlights the right part and reports code 2, and left highlights the left
			// part and reports 3. Down goes through fireLeftAction and reports 1, and up reports
			// 0.
			if (input.isRightHeld()) {
				if (listener != null) {
					listener.onHide();
				}
				timer = 0;
				rightPart.onFocusGained();
				leftPart.onFocusLost();
				MenuScreen.getLoader().onWidgetHit(
						super.parent.getOwnerLimit(),
						super.parent.getKind(), super.id, 2, this);
				return;
			}
			if (input.isLeftHeld()) {
				if (listener != null) {
					listener.onDestroy();
				}
				timer = 0;
				leftPart.onFocusGained();
				rightPart.onFocusLost();
				MenuScreen.getLoader().onWidgetHit(
						super.parent.getOwnerLimit(),
						super.parent.getKind(), super.id, 3, this);
			}
		}
	}

	private void fireLeftAction() {
		if (listener != null) {
			listener.onCreate();
		}
		timer = 0;
		rightPart.onFocusGained();
		leftPart.onFocusLost();
		MenuScreen.getLoader().onWidgetHit(super.parent.getOwnerLimit(),
				super.parent.getKind(), super.id, 1, this);
	}

	private void fireRightAction() {
		if (listener != null) {
			listener.onUpdate();
		}
		timer = 0;
		leftPart.onFocusGained();
		rightPart.onFocusLost();
		MenuScreen.getLoader().onWidgetHit(super.parent.getOwnerLimit(),
				super.parent.getKind(), super.id, 0, this);
	}

	protected final void layout() {
		alignContent();
	}

	/**
	 * Hit test that fires an action and returns 1, or returns 0. Each box spans from 1.5 times a
	 * part's size before the offset corner to 3 times after it; with width 10 and x plus offsetX
	 * at 100, touchX 85 to 129 hits. The first box fires fireRightAction. The second box, shifted
	 * by gap along the right part's axis, fires fireLeftAction, and any overlap goes to the first.
	 */
	public final int measure(int touchX, int touchY) {
		if (orientation == 1) {
			if (touchX >= super.x + super.offsetX
					- (leftPart.getContentWidth() * 3 >> 1)
					&& touchX < super.x + super.offsetX
							+ leftPart.getContentWidth() * 3
					&& touchY >= super.y + super.offsetY
							- (leftPart.getContentHeight() * 3 >> 1)
					&& touchY < super.y + super.offsetY
							+ leftPart.getContentHeight() * 3) {
				fireRightAction();
				return 1;
			}
			if (touchX >= super.x + super.offsetX
					- (leftPart.getContentWidth() * 3 >> 1) + gap
					&& touchX < super.x + super.offsetX
							+ rightPart.getContentWidth() * 3 + gap
					&& touchY >= super.y + super.offsetY
							- (leftPart.getContentHeight() * 3 >> 1)
					&& touchY < super.y + super.offsetY
							+ rightPart.getContentHeight() * 3) {
				fireLeftAction();
				return 1;
			}
		} else {
			if (touchX >= super.x + super.offsetX
					- (leftPart.getContentWidth() * 3 >> 1)
					&& touchX < super.x + super.offsetX
							+ leftPart.getContentWidth() * 3
					&& touchY >= super.y + super.offsetY
							- (leftPart.getContentHeight() * 3 >> 1)
					&& touchY < super.y + super.offsetY
							+ leftPart.getContentHeight() * 3) {
				fireRightAction();
				return 1;
			}
			if (touchX >= super.x + super.offsetX
					- (leftPart.getContentWidth() * 3 >> 1)
					&& touchX < super.x + super.offsetX
							+ rightPart.getContentWidth() * 3
					&& touchY >= super.y + super.offsetY
							- (leftPart.getContentHeight() * 3 >> 1) + gap
					&& touchY < super.y + super.offsetY
							+ rightPart.getContentHeight() * 3 + gap) {
				fireLeftAction();
				return 1;
			}
		}
		return 0;
	}

    @Override
	public final int getPriority(int delta) {
		int result = Integer.MAX_VALUE;
		timer += delta;
		if (timer >= 200) {
			leftPart.onFocusLost();
			rightPart.onFocusLost();
			result = 65;
		}
		int temp;
		if ((temp = leftPart.getPriority(delta)) < result) {
			result = temp;
		}
		if ((temp = rightPart.getPriority(delta)) < result) {
			result = temp;
		}
		return result;
	}

    @Override
	public final void paint(Graphics g) {
		if (!super.enabled) {
			return;
		}
		leftPart.paint(g);
		rightPart.paint(g);
	}

    @Override
	public final void onFocusGained() {
		if (listener != null) {
			((Widget) listener).onFocusGained();
		}
	}

    @Override
	public final void onFocusLost() {
		if (listener != null) {
			((Widget) listener).onFocusLost();
		}
	}

    @Override
	public final int getCommandCount() {
		return 0;
	}

    @Override
	public final int getCommand() {
		return -2;
	}

    @Override
	public final boolean confirm() {
		return false;
	}

    @Override
	public final boolean cancel() {
		return false;
	}
}
