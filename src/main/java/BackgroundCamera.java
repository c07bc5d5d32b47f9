/*
 * Moves an M3G camera with the player's heading and speed, and scrolls a background image sideways
 * as the view rolls. The constructor hangs the camera under a translation group and a rotation
 * group on the given root. It takes a fixed pitch and start position from static tables chosen by
 * GameConfig.difficulty, and sets the background crop from RaceTrack values. Each frame the caller
 * supplies speed and heading, then update turns the heading change into a sideways shift, a roll
 * and a scroll, each averaged with the previous frame. release detaches the three nodes and drops
 * the references.
 */
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Transform;

public final class BackgroundCamera extends Camera {
   /**
    * The three translation fields point at one of the setZero, setOne or setTwo tables picked by
    * the constructor. Being static, they hold whatever the latest construction chose.
    */
   private static float[] translationX;
   private static float[] translationY;
   private static float[] translationZ;
   /**
    * Pitch in degrees about the X axis, raised from 85 to 89 as difficulty goes from 0 to 2.
    */
   private static float orientationAngle;
   /**
    * The constructor reads only index 0 of each set table.
    */
   public static final float[] setZeroX = new float[]{0.0F, 0.0F, 0.0F, 0.0F};
   public static final float[] setZeroY = new float[]{-0.636F, 0.1F, -0.636F, -0.636F};
   public static final float[] setZeroZ = new float[]{0.15F, 0.074F, 0.074F, 0.074F};
   /**
    * Indexed by GameConfig.trackIndex, so that value must lie in 0 to 4.
    */
   private static int[] cropOffsetsA = new int[]{0, 0, 0, 0, 0};
   public static final float[] setOneX = new float[]{0.0F, 0.0F, 0.0F, 0.0F};
   public static final float[] setOneY = new float[]{-0.636F, 0.1F, -0.636F, -0.636F};
   public static final float[] setOneZ = new float[]{0.1F, 0.074F, 0.074F, 0.074F};
   /**
    * Added to RaceTrack.getOffset() to form the crop height, so negative entries shorten the
    * visible band of the background.
    */
   private static int[] cropOffsetsB = new int[]{-8, -8, -8, -20, -20};
   public static final float[] setTwoX = new float[]{0.0F, 0.0F, 0.0F, 0.0F};
   public static final float[] setTwoY = new float[]{-0.636F, 0.1F, -0.636F, -0.636F};
   public static final float[] setTwoZ = new float[]{0.09F, 0.074F, 0.074F, 0.074F};
   private static int[] cropOffsetsC = new int[]{-31, -31, -31, -70, -70};
   private Group rootGroup;
   private Group rotationGroup;
   private Group translationGroup;
   private int lastIndex = 0;
   /**
    * Heading the turn is measured toward, in degrees; update resets it to currentAngle at its end.
    */
   private float targetAngle;
   private float currentAngle;
   private float offsetX;
   private float offsetY;
   private float offsetZ;
   /**
    * Supplied by setSpeed; update divides it by 0.6027778, so that speed gives a weighting ratio
    * of 1.
    */
   private float speed;
   /**
    * Previous frame's sideways shift and roll, averaged with the new values in update.
    */
   private float prevOffsetX;
   private float prevAngle;
   private Background background;
   /**
    * Horizontal crop origin in pixels; moves 3 pixels per degree of roll and is wrapped by one
    * image width when it passes either end.
    */
   private float scrollX = 0.0F;
   /**
    * Taken from RaceTrack.getTrackFlags() and passed as the crop's y origin.
    */
   private int cropY = 0;
   private static int cropOffset;
   private static int lastMode;
   private int imageWidth;
   /**
    * Crop height: RaceTrack.getOffset() plus the per-track cropOffset.
    */
   private int cropHeight;

   /**
    * The switch has no default. For a GameConfig.difficulty outside 0 to 2 the statics keep the
    * values of the previous construction, or are null before the first, and setTranslation below
    * then throws NullPointerException.
    */
   BackgroundCamera(Group root, float angle, Background background, float aspectRatio) {
      new Transform();
      this.rootGroup = root;
      this.background = background;
      this.targetAngle = angle;
      this.currentAngle = angle;
      this.prevAngle = 0.0F;
      // 39 degree vertical field of view, near plane 0.2, far plane 20.
      this.setPerspective(39.0F, aspectRatio, 0.2F, 20.0F);
      this.rotationGroup = new Group();
      this.translationGroup = new Group();
      // Nesting root, translation group, rotation group and then the camera lets update shift and
      // roll the groups while the camera keeps its own pitch and offset.
      this.rootGroup.addChild(this.translationGroup);
      this.translationGroup.addChild(this.rotationGroup);
      this.rotationGroup.addChild(this);
      this.prevOffsetX = 0.0F;
      this.offsetX = 0.0F;
      this.offsetY = 0.0F;
      this.offsetZ = 0.0F;
      switch(GameConfig.difficulty) {
      case 0:
         orientationAngle = 85.0F;
         translationX = setZeroX;
         translationY = setZeroY;
         translationZ = setZeroZ;
         lastMode = 0;
         cropOffset = cropOffsetsA[GameConfig.trackIndex];
         break;
      case 1:
         orientationAngle = 86.0F;
         translationX = setOneX;
         translationY = setOneY;
         translationZ = setOneZ;
         lastMode = 0;
         // Also indexed by GameConfig.trackIndex, which must lie in 0 to 4 for these tables too.
         cropOffset = cropOffsetsB[GameConfig.trackIndex];
         break;
      case 2:
         orientationAngle = 89.0F;
         translationX = setTwoX;
         translationY = setTwoY;
         translationZ = setTwoZ;
         lastMode = 0;
         cropOffset = cropOffsetsC[GameConfig.trackIndex];
      }

      // Pitch and start offset stay fixed on the camera node; later frames only move the parent
      // groups.
      this.setOrientation(orientationAngle, 1.0F, 0.0F, 0.0F);
      this.setTranslation(translationX[0], translationY[0], translationZ[0]);
      this.imageWidth = this.background.getImage().getWidth();
      // Example: difficulty 2 on track 3 gives a crop height of getOffset() - 70.
      this.cropHeight = RaceTrack.getOffset() + cropOffset;
      this.cropY = RaceTrack.getTrackFlags();
      this.background.setCrop((int)this.scrollX, this.cropY, this.imageWidth, this.cropHeight);
   }

   public final void update() {
      float turn;
      float delta;
      // take the short way round when the heading wraps past 180 degrees
      if(Math.abs(turn = this.targetAngle - this.currentAngle) > 180.0F) {
         // Example: target 170 and current -170 give turn 340, so the target becomes -190 and
         // delta -20. This branch does not double the difference.
         this.targetAngle = this.targetAngle + (turn < 0.0F?360.0F:-360.0F);
         delta = this.targetAngle - this.currentAngle;
      } else {
         // Example: target 10 and current 4 give delta 12.
         delta = (this.targetAngle - this.currentAngle) * 2.0F;
      }

      // Ratio of speed to 0.6027778: a speed of 0.3 gives about 0.498.
      float speedRatio = this.speed / 0.6027778F;
      // With no turn the new shift is zero, though averaging with the previous frame still eases
      // it out.
      if(delta == 0.0F) {
         this.offsetX = 0.0F;
      } else {
         // Argument order is max then min: delta is held within plus or minus 11.46 degrees.
         delta = NumberFont.clamp(delta, 11.46F, -11.46F, false);
         // degrees to radians, weighted by speed
         if(this.speed > 0.3F) {
            // Above 0.3 the weight grows with speed; below it the weight is 1 - ratio. Example:
            // delta 10 at speed 0.6027778 gives 10 * 0.017453292 * 1, about 0.1745.
            this.offsetX = delta * 0.017453292F * speedRatio;
         } else {
            this.offsetX = delta * 0.017453292F * (1.0F - speedRatio);
         }
      }

      // Drop and forward offsets grow with speed: speed 0.5 gives -0.475 and 0.05.
      this.offsetY = -this.speed * 0.95F;
      this.offsetZ = this.speed * 0.10000001F;
      float roll;
      if(this.speed > 0.3F) {
         // Roll in degrees uses the same speed weighting as the sideways shift.
         roll = delta * speedRatio;
      } else {
         roll = delta * (1.0F - speedRatio);
      }

      // average with the previous frame to smooth the motion
      float smoothedRoll = (roll + this.prevAngle) * 0.5F;
      this.offsetX = (this.offsetX + this.prevOffsetX) * 0.5F;
      // Tiny values snap to zero so the repeated halving reaches an exact rest instead of
      // shrinking forever.
      if(Math.abs(smoothedRoll) < 1.0E-4F) {
         smoothedRoll = 0.0F;
      }

      if(Math.abs(this.offsetX) < 1.0E-4F) {
         this.offsetX = 0.0F;
      }

      // Roll about the view's Z axis, applied inside the translated frame.
      this.rotationGroup.setOrientation(smoothedRoll, 0.0F, 0.0F, 1.0F);
      this.translationGroup.setTranslation(this.offsetX, this.offsetY, this.offsetZ);
      this.scrollX += smoothedRoll * 3.0F;
      // Wraps by one width per frame, keeping the crop origin near the image.
      if(this.scrollX > (float)this.imageWidth) {
         this.scrollX -= (float)this.imageWidth;
      } else if(this.scrollX < (float)(-this.imageWidth)) {
         this.scrollX += (float)this.imageWidth;
      }

      this.background.setCrop((int)this.scrollX, this.cropY, this.imageWidth, this.cropHeight);
      // The next update sees the difference between this heading and the one setCurrentAngle
      // supplies before it; if none is supplied, the turn is zero.
      this.targetAngle = this.currentAngle;
      this.prevAngle = smoothedRoll;
      this.prevOffsetX = this.offsetX;
   }

   public final void release() {
      // update must not run after release, because the groups are null from here on.
      this.rootGroup.removeChild(this.translationGroup);
      this.translationGroup.removeChild(this.rotationGroup);
      this.rotationGroup.removeChild(this);
      this.rootGroup = null;
      this.translationGroup = null;
      this.rotationGroup = null;
      this.background = null;
   }

   public final float getCurrentAngle() {
      return this.currentAngle;
   }

   /**
    * Must be set before update, in the units of its 0.3 and 0.6027778 thresholds.
    */
   public final void setSpeed(float speed) {
      this.speed = speed;
   }

   /**
    * Degrees; the difference from the previous heading drives the next update.
    */
   public final void setCurrentAngle(float currentAngle) {
      this.currentAngle = currentAngle;
   }
}
