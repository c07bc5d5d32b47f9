// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

/** Keeps the size only: the stand-in draws nothing, so nothing reads the pixels. */
public class Image2D extends Object3D {
    public static final int RGBA = 100;
    int width;
    int height;

    public Image2D(int format, int width, int height, byte[] pixels) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
