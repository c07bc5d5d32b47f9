// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

public class Camera extends Node {
    public static final int GENERIC = 48;
    public static final int PERSPECTIVE = 50;
    int projection = GENERIC;
    float fovy, aspectRatio, near, far;

    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        projection = PERSPECTIVE;
        this.fovy = fovy;
        this.aspectRatio = aspectRatio;
        this.near = near;
        this.far = far;
    }

    /** Fills field of view, aspect ratio, near and far; returns the projection type. */
    public int getProjection(float[] params) {
        if (params != null) {
            params[0] = fovy;
            params[1] = aspectRatio;
            params[2] = near;
            params[3] = far;
        }
        return projection;
    }
}
