// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

/** Holds the blending settings it is given; the stand-in draws nothing with them. */
public class CompositingMode extends Object3D {
    int blending;
    float alphaThreshold;
    boolean alphaWrite, colorWrite = true, depthWrite = true;
    float depthOffsetFactor, depthOffsetUnits;

    public void setBlending(int mode) {
        blending = mode;
    }

    public void setAlphaThreshold(float threshold) {
        alphaThreshold = threshold;
    }

    public void setAlphaWriteEnable(boolean enable) {
        alphaWrite = enable;
    }

    public void setColorWriteEnable(boolean enable) {
        colorWrite = enable;
    }

    public void setDepthOffset(float factor, float units) {
        depthOffsetFactor = factor;
        depthOffsetUnits = units;
    }

    public void setDepthWriteEnable(boolean enable) {
        depthWrite = enable;
    }
}
