/*
 * Base class for on-screen elements. It keeps an id, position, size, content size, font, color,
 * alignment and an enabled flag, and inherits font and color from its parent container when one is
 * given. Subclasses implement paint and may override measure and layout, which setFont and
 * resetFontStyle call after changing the font. alignContent turns alignment bits into drawing
 * offsets, and saveClip and restoreClip let paint code narrow the clip and then put it back.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Widget implements ScreenListener {
	protected Font font;

	protected int alignment;

	protected int id;

	protected int x;

	protected int y;

	private boolean visible = true;

	protected boolean enabled = true;

	protected int width;

	protected int height;

	private int baseWidth;

	protected int offsetX;

	protected int offsetY;

	protected int contentWidth;

	protected int contentHeight;

	protected ItemContainer parent;

	protected boolean loaded;

	protected int color;

	private int clipX;

	private int clipY;

	private int clipWidth;

	private int clipHeight;

	public void handleEvent(KeyState state) {
	}

	/**
	 * The default returns Integer.MAX_VALUE whatever the argument.
	 */
	public int getPriority(int priority) {
		return Integer.MAX_VALUE;
	}

	public abstract void paint(Graphics g);

	public Widget(int id, ItemContainer parent, int width, int height) {
		this.id = id;
		this.parent = parent;
		baseWidth = this.width = x = width;
		this.height = y = height;
		// With no parent, font stays null and color 0 until setFont assigns a font.
		if (parent != null) {
			font = parent.getFont();
			color = parent.getColor();
		}
		loaded = false;
	}

	public void detach() {
		parent = null;
	}

	public final ItemContainer getParent() {
		return parent;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final int getId() {
		return id;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public final int getBaseWidth() {
		return baseWidth;
	}

	public final void setBaseWidth(int w) {
		baseWidth = w;
	}

	public final int getContentWidth() {
		return contentWidth;
	}

	public final int getContentHeight() {
		return contentHeight;
	}

	public final boolean isLoaded() {
		return loaded;
	}

	public void onFocusGained() {
	}

	public void onFocusLost() {
	}

	public Font getFont() {
		return font;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public final void setFont(int face, int style, int size) {
		font = Font.getFont(face, style, size);
		layout();
	}

	public final void resetFontStyle(int newStyle) {
		// Needs a font already set, from the parent or setFont; keeps face and style and sets size
		// 0, which is the MIDP medium size.
		font = Font.getFont(font.getFace(), font.getStyle(), 0);
		layout();
	}

	public final void setBackground(Image background, int x, int y) {
	}

	protected void layout() {
	}

	/**
	 * Bits follow the Graphics anchor constants: TOP 16, BOTTOM 32, VCENTER 2, LEFT 4, RIGHT 8,
	 * HCENTER 1. For HCENTER | TOP with contentWidth 50, offsetX becomes -25 and offsetY 0; an
	 * axis with none of its bits set keeps its previous offset.
	 */
	protected final void alignContent() {
		if ((alignment & (1 << 4)) != 0) {
			offsetY = 0;
		} else if ((alignment & (1 << 5)) != 0) {
			offsetY = -contentHeight;
		} else if ((alignment & (1 << 1)) != 0) {
			offsetY = -(contentHeight >> 1);
		}
		if ((alignment & (1 << 2)) != 0) {
			offsetX = 0;
		} else if ((alignment & (1 << 3)) != 0) {
			offsetX = -contentWidth;
		} else if ((alignment & (1 << 0)) != 0) {
			offsetX = -(contentWidth >> 1);
		}
	}

	public int measure(int maxW, int maxH) {
		return 0;
	}

	/**
	 * One saved slot per widget: a second save before restore overwrites the first.
	 */
	protected final void saveClip(Graphics g) {
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipWidth = g.getClipWidth();
		clipHeight = g.getClipHeight();
	}

	protected final void restoreClip(Graphics g) {
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
