/*
 * Groups two-component float vector helpers, trigonometric approximations and a bitmap digit font.
 * The static helpers work in place on arrays whose entries 0 and 1 are x and y; copy also moves
 * entry 2. atan2 and angleOfVector return radians from polynomial fits. An instance loads a strip
 * of eleven equal cells, where cell n holds digit n and cell 10 a separator drawn at half width.
 * It draws numbers, digit pairs, single digits or a clock by cutting cells from that strip;
 * release drops the image, after which drawing fails.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NumberFont {
   private Image digitImage;
   private int digitWidth;
   private int digitHeight;

   public NumberFont() {
   }

   public static final void copy(float[] target, float[] source) {
      target[0] = source[0];
      target[1] = source[1];
      target[2] = source[2];
   }

   public static final void add(float[] target, float[] source) {
      target[0] += source[0];
      target[1] += source[1];
   }

   /**
    * target may be the same array as either operand, since each index is read before it is
    * written.
    */
   public static final void subtract(float[] target, float[] left, float[] right) {
      target[0] = left[0] - right[0];
      target[1] = left[1] - right[1];
   }

   public static final void scale(float[] target, float factor) {
      target[0] *= factor;
      target[1] *= factor;
   }

   /**
    * max comes before min. With snapToZero, values under 1.0E-4 in size become 0 before the range
    * check. Example: clamp(20, 11.46, -11.46, false) returns 11.46.
    */
   public static final float clamp(float value, float max, float min, boolean snapToZero) {
      if(snapToZero && abs(value) < 1.0E-4F) {
         value = 0.0F;
      } else if(value > max) {
         value = max;
      } else if(value < min) {
         value = min;
      }

      return value;
   }

   public static float abs(float value) {
      return value < 0.0F?-value:value;
   }

   /**
    * The sign of the 2D cross product is true when second lies counterclockwise of first in a y-up
    * frame; parallel vectors give false.
    */
   public static final boolean isCrossPositive(float[] first, float[] second) {
      return first[0] * second[1] - first[1] * second[0] > 0.0F;
   }

   public static final float length(float[] vector) {
      float x = vector[0];
      float y = vector[1];
      return (float)Math.sqrt((double)(x * x + y * y));
   }

   /**
    * A zero vector gets a length of 1, so it stays (0, 0) instead of becoming NaN.
    */
   public static final void normalize(float[] vector) {
      float x = vector[0];
      float y = vector[1];
      float lengthSquared;
      if((lengthSquared = x * x + y * y) == 0.0F) {
         lengthSquared = 1.0F;
      }

      float inverseLength = 1.0F / (float)Math.sqrt((double)lengthSquared);
      vector[0] *= inverseLength;
      vector[1] *= inverseLength;
   }

   public static float distance(float x1, float y1, float x2, float y2) {
      float dx;
      float dxSquared = (dx = x2 - x1) * dx;
      float dy = y2 - y1;
      float distanceSquared = dxSquared + dy * dy;
      return (float)Math.sqrt((double)distanceSquared);
   }

   // polynomial approximation of the arc sine
   private static float asin(float value) {
      float sign = 1.0F;
      float magnitude;
      if(value > 0.0F) {
         magnitude = value;
      } else {
         sign = -1.0F;
         magnitude = -value;
      }

      float result;
      // Inputs outside -1 to 1 return 0 rather than NaN.
      if(magnitude > 1.0F) {
         result = 0.0F;
      } else if(magnitude < 1.0E-4D) {
         result = value;
      } else {
         boolean reflected;
         float root;
         float square;
         // Above 0.5 it uses asin(x) = pi/2 - 2 asin(sqrt((1 - x) / 2)), so the polynomial only
         // sees small arguments.
         if(magnitude > 0.5F) {
            square = 0.5F * (1.0F - magnitude);
            root = (float)Math.sqrt((double)square);
            reflected = true;
         } else {
            root = magnitude;
            square = magnitude * root;
            reflected = false;
         }

         // result = root + root * square * P(square), where square is the argument squared.
         result = (float)(((((0.042163199048D * square + 0.024181311049D) * square + 0.045470025998D) * square + 0.074953002686D) * square + 0.16666752422D) * square * root + root);
         if(reflected) {
            result = 1.5707964F - (result + result);
         }

         // The small-input branch already keeps the sign of value, so only the fitted branch
         // negates here.
         if(sign < 0.0F) {
            result = -result;
         }
      }

      return result;
   }

   public static final float atan2(float y, float x) {
      // Bit 1 marks x < 0 and bit 0 marks y < 0.
      int quadrant = 0;
      if((double)x < 0.0D) {
         quadrant = 2;
      }

      if((double)y < 0.0D) {
         quadrant |= 1;
      }

      float base;
      float angle;
      if(x == 0.0F) {
         if((quadrant & 1) != 0) {
            angle = -1.5707964F;
         } else if(y == 0.0F) {
            angle = 0.0F;
         } else {
            angle = 1.5707964F;
         }
      } else if(y == 0.0F) {
         if((quadrant & 2) != 0) {
            angle = 3.1415927F;
         } else {
            angle = 0.0F;
         }
      } else {
         // Adds pi when x < 0 and y >= 0, and -pi when both are negative. Example: y = 1, x = -1
         // gives quotient -1, offset pi/4, arc -pi/4, so the angle is 3pi/4.
         switch(quadrant) {
         case 0:
         default:
            base = 0.0F;
            break;
         case 1:
            base = 0.0F;
            break;
         case 2:
            base = 3.1415927F;
            break;
         case 3:
            base = -3.1415927F;
         }

         int sign;
         float ratio;
         float quotient;
         if((quotient = y / x) < 0.0D) {
            sign = -1;
            ratio = -quotient;
         } else {
            sign = 1;
            ratio = quotient;
         }

         // reduce the argument range before the polynomial approximation
         float offset;
         // Above tan(3pi/8) it uses atan(r) = pi/2 + atan(-1/r); between tan(pi/8) and that, it
         // uses pi/4 + atan((r - 1) / (r + 1)).
         if(ratio > 2.414213562373095D) {
            offset = 1.5707964F;
            ratio = -(1.0F / ratio);
         } else if(ratio > 0.414213562373095D) {
            offset = 0.7853982F;
            ratio = (ratio - 1.0F) / (ratio + 1.0F);
         } else {
            offset = 0.0F;
         }

         float squared = ratio * ratio;
         float arc = (float)(offset + ((((0.0805374449538D * squared - 0.138776856032D) * squared + 0.199777106478D) * squared - 0.333329491539D) * squared * ratio + ratio));
         if(sign < 0) {
            arc = -arc;
         }

         angle = base + arc;
      }

      return angle;
   }

   // arc cosine of the x component over the vector length
   public static final float angleOfVector(float[] vector) {
      // The result lies in 0 to pi with the sign of y ignored: (1, 1) and (1, -1) both give pi/4.
      // A zero vector gives NaN here.
      float cosine = vector[0] / length(vector);
      if(cosine < -1.0F) {
         return 0.0F;
      } else if(cosine < -0.5F) {
         return 3.1415927F - 2.0F * asin((float)Math.sqrt((double)(0.5F * (cosine + 1.0F))));
      } else if(cosine > 1.0D) {
         return 0.0F;
      } else if(cosine > 0.5D) {
         return 2.0F * asin((float)Math.sqrt((double)(0.5F * (1.0F - cosine))));
      } else {
         return 1.5707964F - asin(cosine);
      }
   }

   NumberFont(String path) {
      this.digitImage = (Image)ResourceLoader.load(path);
      // Integer division: a 110-pixel strip gives 10-pixel cells.
      this.digitWidth = this.digitImage.getWidth() / 11;
      this.digitHeight = this.digitImage.getHeight();
   }

   public void release() {
      this.digitImage = null;
   }

   /**
    * x is the right edge; digits are drawn right to left with anchor 20 (TOP | LEFT). Example: 57
    * draws 057. Values of zero or below draw 000, and hundreds is not reduced modulo 10, so 1000
    * and above select cell 10 or later.
    */
   public void drawNumber(int value, Graphics g, int x, int y) {
      int ones;
      int tens;
      int hundreds;
      if(value > 0) {
         ones = value % 10;
         tens = value / 10 % 10;
         hundreds = value / 100;
      } else {
         ones = 0;
         tens = 0;
         hundreds = 0;
      }

      x -= this.digitWidth;
      g.drawRegion(this.digitImage, ones * this.digitWidth, 0, this.digitWidth, this.digitHeight, 0, x, y, 20);
      x -= this.digitWidth;
      g.drawRegion(this.digitImage, tens * this.digitWidth, 0, this.digitWidth, this.digitHeight, 0, x, y, 20);
      x -= this.digitWidth;
      g.drawRegion(this.digitImage, hundreds * this.digitWidth, 0, this.digitWidth, this.digitHeight, 0, x, y, 20);
   }

   /**
    * Draws left to right from x: first digit, half-width separator, second digit.
    */
   public void drawSeparatedPair(int first, int second, Graphics g, int x, int y) {
      g.drawRegion(this.digitImage, first * this.digitWidth, 0, this.digitWidth, this.digitHeight, 0, x, y, 20);
      x += this.digitWidth;
      g.drawRegion(this.digitImage, 10 * this.digitWidth, 0, this.digitWidth / 2, this.digitHeight, 0, x, y, 20);
      x += this.digitWidth / 2;
      g.drawRegion(this.digitImage, second * this.digitWidth, 0, this.digitWidth, this.digitHeight, 0, x, y, 20);
   }

   public void drawDigit(int digit, Graphics g, int x, int y) {
      g.drawRegion(this.digitImage, digit * this.digitWidth, 0, this.digitWidth, this.digitHeight, 0, x, y, 20);
   }

   /**
    * Example: 83456 gives 83 seconds and 45 hundredths, so it shows 1, separator, 2 3, separator,
    * 4 5. Only minutes modulo 10 are shown.
    */
   public void drawClock(int millis, Graphics g, int x, int y, int reserved) {
      int totalSeconds = millis / 1000;
      int hundredths = (millis - totalSeconds * 1000) / 10;
      int minutes = totalSeconds / 60;
      int seconds = totalSeconds - minutes * 60;
      int secondsTens = seconds / 10;
      int secondsOnes = seconds % 10;
      int hundredthsTens = hundredths / 10;
      int hundredthsOnes = hundredths % 10;
      g.drawRegion(this.digitImage, minutes % 10 * this.digitWidth, 0, this.digitWidth, this.digitHeight, 0, x, y, 20);
      x += this.digitWidth;
      g.drawRegion(this.digitImage, 10 * this.digitWidth, 0, this.digitWidth / 2, this.digitHeight, 0, x, y, 20);
      x += this.digitWidth / 2;
      g.drawRegion(this.digitImage, secondsTens * this.digitWidth, 0, this.digitWidth, this.digitHeight, 0, x, y, 20);
      x += this.digitWidth;
      g.drawRegion(this.digitImage, secondsOnes * this.digitWidth, 0, this.digitWidth, this.digitHeight, 0, x, y, 20);
      x += this.digitWidth;
      g.drawRegion(this.digitImage, 10 * this.digitWidth, 0, this.digitWidth / 2, this.digitHeight, 0, x, y, 20);
      x += this.digitWidth / 2;
      g.drawRegion(this.digitImage, hundredthsTens * this.digitWidth, 0, this.digitWidth, this.digitHeight, 0, x, y, 20);
      x += this.digitWidth;
      g.drawRegion(this.digitImage, hundredthsOnes * this.digitWidth, 0, this.digitWidth, this.digitHeight, 0, x, y, 20);
   }
}
