// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

/** Pixel data of a given format and size. */
public class Image2D extends Object3D {
    public static final int RGBA = 100;
    int format;
    int width;
    int height;
    byte[] pixels;

    public Image2D(int format, int width, int height, byte[] pixels) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
