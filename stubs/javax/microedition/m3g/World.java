// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

import java.util.Vector;

public class World extends Group {
    Camera activeCamera;
    Background background;

    public void setActiveCamera(Camera camera) {
        activeCamera = camera;
    }

    public Camera getActiveCamera() {
        return activeCamera;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public Background getBackground() {
        return background;
    }

    void references(Vector out) {
        super.references(out);
        if (background != null) {
            out.addElement(background);
        }
    }
}
