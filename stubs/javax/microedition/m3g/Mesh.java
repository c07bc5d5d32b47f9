// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

import java.util.Vector;

/** A node with an appearance for each submesh; the stand-in keeps no vertices or strips. */
public class Mesh extends Node {
    Appearance[] appearances;

    public Mesh(VertexBuffer vertices, TriangleStripArray submesh, Appearance appearance) {
        this(new Appearance[] {appearance});
    }

    Mesh(Appearance[] appearances) {
        this.appearances = appearances;
    }

    public Appearance getAppearance(int index) {
        return appearances[index];
    }

    void references(Vector out) {
        for (int i = 0; i < appearances.length; i++) {
            if (appearances[i] != null) {
                out.addElement(appearances[i]);
            }
        }
    }
}
