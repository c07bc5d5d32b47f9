// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
// It is not a renderer: it keeps the bound target and viewport and, for a World, fills the
// viewport with the background colour so the screen shows where the 3D view is.
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    private static Graphics3D instance;
    private Graphics target;
    private int viewportX, viewportY, viewportWidth, viewportHeight;

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target) {
        this.target = (Graphics) target;
        setViewport(this.target.getClipX(), this.target.getClipY(), this.target.getClipWidth(),
                this.target.getClipHeight());
    }

    public void releaseTarget() {
        target = null;
    }

    public void setViewport(int x, int y, int width, int height) {
        viewportX = x;
        viewportY = y;
        viewportWidth = width;
        viewportHeight = height;
    }

    public void clear(Background background) {
        fill(background == null ? 0 : background.getColor());
    }

    public void resetLights() {
    }

    public void setCamera(Camera camera, Transform transform) {
    }

    public void render(World world) {
        clear(world.getBackground());
    }

    public void render(Node node, Transform transform) {
    }

    private void fill(int argb) {
        target.setColor(argb & 0xFFFFFF);
        target.fillRect(viewportX, viewportY, viewportWidth, viewportHeight);
    }
}
