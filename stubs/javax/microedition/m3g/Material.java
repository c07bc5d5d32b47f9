// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

public class Material extends Object3D {
    public static final int AMBIENT = 1024;
    public static final int DIFFUSE = 2048;
    public static final int EMISSIVE = 4096;
    public static final int SPECULAR = 8192;
    int ambient = 0x333333, diffuse = 0xFFCCCCCC, emissive, specular;

    /** target is one of the colour constants or several of them or-ed together. */
    public void setColor(int target, int argb) {
        if ((target & AMBIENT) != 0) {
            ambient = argb;
        }
        if ((target & DIFFUSE) != 0) {
            diffuse = argb;
        }
        if ((target & EMISSIVE) != 0) {
            emissive = argb;
        }
        if ((target & SPECULAR) != 0) {
            specular = argb;
        }
    }

    public int getColor(int target) {
        switch (target) {
            case AMBIENT:
                return ambient;
            case DIFFUSE:
                return diffuse;
            case EMISSIVE:
                return emissive;
            default:
                return specular;
        }
    }
}
