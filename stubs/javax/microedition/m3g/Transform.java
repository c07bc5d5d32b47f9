// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

/** Holds no matrix: the stand-in draws nothing, so nothing reads one. */
public class Transform {
    public void setIdentity() {
    }

    public void postScale(float x, float y, float z) {
    }

    public void postTranslate(float x, float y, float z) {
    }

    public void postRotate(float angle, float ax, float ay, float az) {
    }
}
