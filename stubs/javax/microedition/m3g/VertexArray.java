// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

/** The stand-in draws nothing, so it keeps none of the vertex components it is given. */
public class VertexArray extends Object3D {
    public VertexArray(int vertexCount, int componentCount, int componentSize) {
    }

    public void set(int firstVertex, int count, byte[] source) {
    }
}
