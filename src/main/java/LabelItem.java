/*
 * Label widget that sizes itself from its images, or from its text when it has no image, and draws
 * the image that matches its focus state with the text on top. Each content setter calls layout,
 * which updates the content size and then realigns. The state field also serves as the label's
 * single command: once setState has been called the label reports one command, and confirm passes
 * the hit to the menu loader's onWidgetHit with this label's id as the action value.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Widget that shows images, text or both. Its normal and focus colours come from the parent's
 * getColor and getFocusColor at construction.
 */
public class LabelItem extends Widget implements Focusable {
    private Image focusImage;
    private Image normalImage;
    private int focusColor;
    protected String text;
    protected int normalColor;
    protected int currentColor;
    protected boolean focused;
    private int state;

    public LabelItem(int id, ItemContainer parent, int x, int y, String text, int align) {
        super(id, parent, x, y);
        this.alignment = align;
        this.loaded = true;
        if (this.parent != null) {
            // A label with no parent keeps the default colour values of its int fields.
            this.currentColor = this.normalColor = this.parent.getColor();
            this.focusColor = this.parent.getFocusColor();
        }
        this.focused = false;
        // No image is set yet at this point, so the size comes from the text when a font is
        // present.
        setText(text);
        // -2 means no state has been set
        this.state = -2;
    }

    public final void detach() {
        this.focusImage = null;
        this.normalImage = null;
        this.text = null;
        super.detach();
    }

    public final void setNormalImage(Image image) {
        this.normalImage = image;
        layout();
    }

    public final void setFocusImage(Image image) {
        this.focusImage = image;
        layout();
    }

    public final Font getFont() {
        return this.font;
    }

    public void setText(String text) {
        this.text = text;
        layout();
    }

    protected void layout() {
        if (this.normalImage != null) {
            this.contentWidth = this.normalImage.getWidth();
            this.contentHeight = this.normalImage.getHeight();
        }
        // Each dimension takes the larger of the two images. For a 40x20 normal image and a 44x18
        // focus image, the size becomes 44x20.
        if (this.focusImage != null) {
            if (this.focusImage.getWidth() > this.contentWidth) {
                this.contentWidth = this.focusImage.getWidth();
            }
            if (this.focusImage.getHeight() > this.contentHeight) {
                this.contentHeight = this.focusImage.getHeight();
            }
        }
        // Text sets the size only when neither image exists and both font and text are present;
        // otherwise the previous size stands.
        if (!(this.normalImage != null || this.focusImage != null || this.font == null || this.text == null)) {
            this.contentWidth = this.font.stringWidth(this.text);
            this.contentHeight = this.font.getHeight();
        }
        alignContent();
    }

    /**
     * Focus switches to the focus colour and onFocusLost restores the normal colour. setColor
     * writes both fields, so the colour survives the next onFocusLost.
     */
    public void onFocusGained() {
        this.focused = true;
        this.currentColor = this.focusColor;
    }

    public void onFocusLost() {
        this.focused = false;
        this.currentColor = this.normalColor;
    }

    public final void setColor(int color) {
        this.currentColor = color;
        this.normalColor = color;
    }

    public final int getCommandCount() {
        // Any value given to setState other than -2 yields one command.
        if (this.state == -2) {
            return 0;
        }
        return 1;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final int getCommand() {
        return this.state;
    }

    public boolean confirm() {
        // The parent's getOwnerLimit and getKind fill the first two arguments, and -1 is passed as
        // the event.
        return MenuScreen.getLoader().onWidgetHit(this.parent.getOwnerLimit(), this.parent.getKind(), this.id, -1, this);
    }

    public final boolean cancel() {
        return false;
    }

    public void paint(Graphics graphics) {
        // A disabled label draws nothing at all.
        if (this.enabled) {
            // A focused label without a focus image draws no image, even if it has a normal image.
            if (this.focused) {
                if (this.focusImage != null) {
                    graphics.drawImage(this.focusImage, this.x, this.y, this.alignment);
                }
            } else if (this.normalImage != null) {
                graphics.drawImage(this.normalImage, this.x, this.y, this.alignment);
            }
            if (this.text != null) {
                graphics.setFont(this.font);
                graphics.setColor(this.currentColor);
                graphics.drawString(this.text, this.x, this.y, this.alignment);
            }
        }
    }
}
