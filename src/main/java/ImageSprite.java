/*
 * Draws one image, or a set rectangle of it, at the widget position whenever the widget is
 * enabled. The constructor takes the full image size as the content size. setRegion switches paint
 * from drawImage to drawRegion. detach drops the image before the parent detach.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageSprite extends Widget {
   protected Image image;
   private int anchor;
   private boolean useRegion;
   protected int regionX;
   protected int regionY;
   protected int regionWidth;
   protected int regionHeight;

   public ImageSprite(int id, ItemContainer parent, int x, int y, Image image, int anchor) {
      super(id, parent, x, y);
      this.anchor = anchor;
      Image source = image;
      ImageSprite sprite = this;
      this.image = source;
      // Content size stays the full image size even after setRegion picks a smaller area.
      sprite.contentWidth = sprite.image.getWidth();
      sprite.contentHeight = sprite.image.getHeight();
      this.useRegion = false;
   }

   public void setRegion(int regionX, int regionY, int regionWidth, int regionHeight) {
      this.useRegion = true;
      this.regionX = regionX;
      this.regionY = regionY;
      this.regionWidth = regionWidth;
      this.regionHeight = regionHeight;
   }

   public void paint(Graphics g) {
      if(this.enabled) {
         if(this.useRegion) {
            // Transform 0 draws the region unrotated and unmirrored, at the anchor given to the
            // constructor.
            g.drawRegion(this.image, this.regionX, this.regionY, this.regionWidth, this.regionHeight, 0, this.x, this.y, this.anchor);
         } else {
            g.drawImage(this.image, this.x, this.y, this.anchor);
         }
      }

   }

   public final void detach() {
      this.image = null;
      super.detach();
   }
}
