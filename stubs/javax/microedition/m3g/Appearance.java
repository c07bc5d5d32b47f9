// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

import java.util.Vector;

public class Appearance extends Object3D {
    Material material;
    Texture2D[] textures = new Texture2D[2];

    /**
     * Ignores the mode, unlike M3G, whose Appearance keeps it for getCompositingMode and
     * rendering.
     */
    public void setCompositingMode(CompositingMode mode) {
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public Material getMaterial() {
        return material;
    }

    public void setTexture(int unit, Texture2D texture) {
        textures[unit] = texture;
    }

    public Texture2D getTexture(int unit) {
        return textures[unit];
    }

    void references(Vector out) {
        if (material != null) {
            out.addElement(material);
        }
        for (int i = 0; i < textures.length; i++) {
            if (textures[i] != null) {
                out.addElement(textures[i]);
            }
        }
    }
}
