// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

public class Camera extends Node {
    float fovy, aspectRatio, near, far;

    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        this.fovy = fovy;
        this.aspectRatio = aspectRatio;
        this.near = near;
        this.far = far;
    }

    /** Fills field of view, aspect ratio, near and far. */
    public void getProjection(float[] params) {
        params[0] = fovy;
        params[1] = aspectRatio;
        params[2] = near;
        params[3] = far;
    }
}
