// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

/** The stand-in draws nothing, so it keeps none of the arrays it is given. */
public class VertexBuffer extends Object3D {
    public void setPositions(VertexArray positions, float scale, float[] bias) {
    }

    public void setTexCoords(int unit, VertexArray texCoords, float scale, float[] bias) {
    }
}
