// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

/** Holds the vertex components it is given. */
public class VertexArray extends Object3D {
    int vertexCount;
    int componentCount;
    int componentSize;
    byte[] values;

    public VertexArray(int vertexCount, int componentCount, int componentSize) {
        this.vertexCount = vertexCount;
        this.componentCount = componentCount;
        this.componentSize = componentSize;
        values = new byte[vertexCount * componentCount];
    }

    public void set(int firstVertex, int count, byte[] source) {
        System.arraycopy(source, 0, values, firstVertex * componentCount, count * componentCount);
    }
}
