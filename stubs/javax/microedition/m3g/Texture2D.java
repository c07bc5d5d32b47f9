// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

import java.util.Vector;

public class Texture2D extends Transformable {
    Image2D image;

    public Texture2D(Image2D image) {
        this.image = image;
    }

    public void setImage(Image2D image) {
        this.image = image;
    }

    void references(Vector out) {
        if (image != null) {
            out.addElement(image);
        }
    }
}
