import javax.microedition.lcdui.Graphics;

/**
 * A widget of a given kind with its own size. Kinds without an animation of their own draw a
 * filled box in the widget colour.
 */
public class AnimatedWidget extends Widget {

	protected int kind;

	public AnimatedWidget(int id, ItemContainer parent, int kind, int x, int y,
			int width, int height) {
		super(id, parent, x, y);
		this.kind = kind;
		super.contentWidth = width;
		super.contentHeight = height;
	}

    @Override
	public void paint(Graphics g) {
		if (!super.enabled) {
			return;
		}
		g.setColor(super.color);
		g.fillRect(super.x, super.y, super.contentWidth, super.contentHeight);
	}
}
