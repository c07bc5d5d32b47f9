/*
 * Camera held inside two nested scene-graph groups. The outer group carries position and a heading
 * about the z axis, and the inner pivot group carries a fixed tilt about the x axis. attachToWorld
 * must run before setPosition, moveTowards or detachFromWorld, since all three use the groups it
 * creates; detachFromWorld removes them and clears the references. setPosition places the camera
 * and arms a 1500-unit countdown, which moveTowards then spends easing position and heading toward
 * a target; it returns true once the countdown has run out.
 */
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.World;

public final class CameraRig extends Camera {

    private Group rootGroup;
    private Group pivotGroup;

    private float posX, posY, posZ;
    private float angle;
    private int remainingFrames;

    private World world;

    public CameraRig(float pixelAspectRatio) {

        // 39 degrees of vertical field of view, with near and far clipping planes at 0.2 and 20.
        setPerspective(39.0f, pixelAspectRatio, 0.2f, 20.0f);
    }

    public final void attachToWorld(World world) {
        this.world = world;

        rootGroup = new Group();
        pivotGroup = new Group();

        // The camera hangs under the pivot and the pivot under the root, so the root's translation
        // and z rotation carry the tilted pivot as a whole.
        pivotGroup.addChild(this);
        rootGroup.addChild(pivotGroup);
        world.addChild(rootGroup);

        // Seasons 0..2 each set their own tilt and starting point from the first entry of their
        // data. Any other season leaves the camera untilted at the origin.
        switch (GameConfig.difficulty) {
            case 0:
                pivotGroup.preRotate(85f, 1f, 0f, 0f);
                translate(BackgroundCamera.setZeroX[0], BackgroundCamera.setZeroZ[0], -BackgroundCamera.setZeroY[0]);
                break;

            case 1:
                pivotGroup.preRotate(86f, 1f, 0f, 0f);
                translate(BackgroundCamera.setOneX[0], BackgroundCamera.setOneZ[0], -BackgroundCamera.setOneY[0]);
                break;

            case 2:
                pivotGroup.preRotate(89f, 1f, 0f, 0f);
                translate(BackgroundCamera.setTwoX[0], BackgroundCamera.setTwoZ[0], -BackgroundCamera.setTwoY[0]);
                break;

            default:

                break;
        }
    }

    public final void detachFromWorld() {
        pivotGroup.removeChild(this);
        rootGroup.removeChild(pivotGroup);
        world.removeChild(rootGroup);

        world = null;
        rootGroup = null;
        pivotGroup = null;
    }

    public final void setPosition(float x, float y, float z, float angle) {

        posX = x;
        posY = y;
        posZ = z;

        this.angle = angle;

        rootGroup.setTranslation(x, y, z);
        rootGroup.setOrientation(angle, 0f, 0f, 1f);

        // Arms the countdown over which moveTowards spreads the remaining motion.
        remainingFrames = 1500;
    }

    public final boolean moveTowards(
            int elapsed,
            float targetX,
            float targetY,
            float targetAngle) {

        if (remainingFrames <= 0) {
            return true;
        }

        // Each call covers the fraction elapsed / remainingFrames of the gap that is left. With
        // 1500 left, elapsed 30 and a gap of 100, the step is 2, and a call in which elapsed
        // equals remainingFrames lands exactly on the target. posZ is never eased.
        posX += (targetX - posX) / remainingFrames * elapsed;
        posY += (targetY - posY) / remainingFrames * elapsed;

        // A gap over 180 degrees is first wrapped by 360 toward the target, so the camera turns
        // the short way.
        if (Math.abs(targetAngle - angle) > 180f) {
            // With angle 350 and target 10, angle becomes -10 and then eases up to 10 across a gap
            // of 20 degrees.
            if (targetAngle > angle) {
                angle += 360f;
            }
            else {
                angle -= 360f;
            }
        }

        angle += (targetAngle - angle) / remainingFrames * elapsed;

        rootGroup.setTranslation(posX, posY, posZ);
        rootGroup.setOrientation(angle, 0f, 0f, 1f);

        // The countdown can fall below zero when elapsed exceeds it. The check at the top treats
        // any value at or below zero as finished.
        remainingFrames -= elapsed;

        return false;
    }
}
