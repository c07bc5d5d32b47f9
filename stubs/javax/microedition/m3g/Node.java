// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

/** Rendering enable and alpha factor are not kept: the stand-in draws nothing. */
public abstract class Node extends Transformable {
    Group parent;

    public void setRenderingEnable(boolean enable) {
    }

    public void setAlphaFactor(float alphaFactor) {
    }
}
