/*
 * Scrolls wrapped text vertically inside a clipped box, tracking a whole-line index plus a pixel
 * offset. getPriority moves the text by elapsed times scrollSpeed and wraps the line index at
 * either end. paint draws visibleLines rows shifted by the pixel offset. onCreate and onUpdate
 * raise or lower the speed by one base step, within about five steps either way.
 */
import javax.microedition.lcdui.Graphics;

/**
 * scrollOffset counts whole lines, and pixelOffset holds the remaining pixel offset within one
 * line.
 */
public final class ScrollingTextMenu extends WrappedTextArea implements Lifecycle {
   private float scrollSpeed;
   private float baseSpeed;
   private float maxSpeed;
   private float pixelOffset = 0.0F;

   public ScrollingTextMenu(int id, ItemContainer parent, int x, int y, String text, int textStyle, int width, int rows, int height) {
      super(id, parent, x, y, text, textStyle, width, rows);
      // Starting a full screen of rows above the text leaves the box empty, so the text enters
      // from the bottom.
      this.scrollOffset = -this.visibleLines;
      this.baseSpeed = 0.015384615F;
      this.scrollSpeed = this.baseSpeed;
      this.maxSpeed = this.scrollSpeed * 5.0F;
      this.contentWidth = width;
      this.contentHeight = height;
      this.alignContent();
   }

   public final int getPriority(int elapsed) {
      // Positive speed moves text up. Only one line is carried per call, so a large elapsed leaves
      // the excess in pixelOffset for later calls.
      this.pixelOffset -= this.scrollSpeed * (float)elapsed;
      int lineHeight = this.font.getHeight();
      // move a whole line once the pixel offset passes one line height
      if(this.pixelOffset <= (float)(-lineHeight)) {
         this.pixelOffset += (float)lineHeight;
         ++this.scrollOffset;
         // Once the last line has left the top, scrolling restarts from below the box.
         if(this.scrollOffset > this.lineCount) {
            this.scrollOffset = -this.visibleLines;
         }
      } else if(this.pixelOffset >= (float)lineHeight) {
         this.pixelOffset -= (float)lineHeight;
         --this.scrollOffset;
         // Scrolling downward past minus lineCount restarts at the first line.
         if(this.scrollOffset < -this.lineCount) {
            this.scrollOffset = 0;
         }
      }

      // Returns 65 whatever the elapsed time.
      return 65;
   }

   public final void paint(Graphics g) {
      if(this.enabled) {
         g.setFont(this.font);
         g.setColor(this.color);
         int lineHeight = this.font.getHeight();
         int lineY = this.y + (int)this.pixelOffset;
         this.saveClip(g);
         int clipX = this.x + this.offsetX;
         int clipY = this.y + this.offsetY;
         g.setClip(clipX, clipY, this.contentWidth, this.contentHeight);

         for(int row = 0; row < this.visibleLines; ++row) {
            int lineIndex;
            // Rows whose line index falls outside the text are left blank.
            if((lineIndex = row + this.scrollOffset) >= 0 && lineIndex < this.lineCount) {
               g.drawString(this.lines[row + this.scrollOffset], this.x, lineY, this.alignment);
            }

            lineY += lineHeight;
         }

         this.restoreClip(g);
      }
   }

   public final void onCreate() {
      if(this.scrollSpeed < this.maxSpeed) {
         // This check and the one in onUpdate stop the speed once it reaches five base steps
         // either way.
         this.scrollSpeed += this.baseSpeed;
      }

   }

   public final void onUpdate() {
      if(this.scrollSpeed > -this.maxSpeed) {
         this.scrollSpeed -= this.baseSpeed;
      }

   }
}
