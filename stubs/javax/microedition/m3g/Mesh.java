// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

import java.util.Vector;

/** A node with a vertex buffer and one submesh (index buffer and appearance) or more. */
public class Mesh extends Node {
    VertexBuffer vertices;
    TriangleStripArray[] submeshes;
    Appearance[] appearances;

    public Mesh(VertexBuffer vertices, TriangleStripArray submesh, Appearance appearance) {
        this(vertices, new TriangleStripArray[] {submesh}, new Appearance[] {appearance});
    }

    Mesh(VertexBuffer vertices, TriangleStripArray[] submeshes, Appearance[] appearances) {
        this.vertices = vertices;
        this.submeshes = submeshes;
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
