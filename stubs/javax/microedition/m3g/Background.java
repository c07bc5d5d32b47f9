// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

import java.util.Vector;

public class Background extends Object3D {
    int color;
    Image2D image;

    public void setColor(int argb) {
        color = argb;
    }

    public int getColor() {
        return color;
    }

    public void setImage(Image2D image) {
        this.image = image;
    }

    public Image2D getImage() {
        return image;
    }

    public void setCrop(int x, int y, int width, int height) {
    }

    void references(Vector out) {
        if (image != null) {
            out.addElement(image);
        }
    }
}
