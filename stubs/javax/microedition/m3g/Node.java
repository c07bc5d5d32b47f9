// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

public abstract class Node extends Transformable {
    Group parent;
    boolean renderingEnabled = true;
    float alphaFactor = 1;

    public void setRenderingEnable(boolean enable) {
        renderingEnabled = enable;
    }

    public void setAlphaFactor(float alphaFactor) {
        this.alphaFactor = alphaFactor;
    }
}
