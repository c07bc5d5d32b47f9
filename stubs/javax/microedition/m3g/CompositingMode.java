// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

/** The stand-in draws nothing, so it keeps none of the blending settings it is given. */
public class CompositingMode extends Object3D {
    public void setBlending(int mode) {
    }

    public void setAlphaThreshold(float threshold) {
    }

    public void setAlphaWriteEnable(boolean enable) {
    }

    public void setColorWriteEnable(boolean enable) {
    }

    public void setDepthOffset(float factor, float units) {
    }

    public void setDepthWriteEnable(boolean enable) {
    }
}
