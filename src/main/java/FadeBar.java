/*
 * Draws an outlined bar. For kind 3 the bar grows vertically from its center, then fills with a
 * shade counted down from 255; other kinds paint as the base class does.
 */
import javax.microedition.lcdui.Graphics;

public final class FadeBar extends AnimatedWidget {

	private int fillColor;

	private int centerY;

	private float scaleFactor;

	private int elapsed;

	public FadeBar(int id, ItemContainer parent, int widgetType, int x, int y,
			int width, int height) {
		super(id, parent, widgetType, x, y, width, height);
		fillColor = 16777215;
		if (widgetType == 3) {
			scaleFactor = height / 600F;
			centerY = y + height / 2;
			elapsed = 0;
			super.y = centerY;
			super.contentHeight = 0;
		}
	}

    @Override
	public final int getPriority(int delta) {
		if (super.enabled && super.kind == 3) {
			elapsed += delta;
			if (elapsed < 600) {
				if (elapsed > 600) {
					elapsed = 600;
				}
				super.contentHeight = (int) (scaleFactor * elapsed);
				super.y = centerY - super.contentHeight / 2;
				return 65;
			}
			if (elapsed < 1000) {
				super.contentHeight = (int) (scaleFactor * 600F);
				super.y = centerY - super.contentHeight / 2;
				int shade = (int) ((255 * (1000 - elapsed)) / 400F);
				fillColor = SceneUtils.packRgb(shade, shade, shade);
				return 65;
			}
		}
		return Integer.MAX_VALUE;
	}

    @Override
	public final void paint(Graphics g) {
		if (super.enabled && super.kind == 3) {
			if (elapsed > 600 && elapsed < 1000) {
				g.setColor(fillColor);
				g.fillRect(super.x + 1, super.y + 1, super.contentWidth - 1,
						super.contentHeight - 1);
			}
			g.setColor(super.color);
			g.drawRect(super.x, super.y, super.contentWidth,
					super.contentHeight);
			return;
		} else {
			super.paint(g);
			return;
		}
	}
}
