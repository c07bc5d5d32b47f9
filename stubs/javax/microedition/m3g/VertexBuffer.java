// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

/** Holds the position and texture-coordinate arrays it is given. */
public class VertexBuffer extends Object3D {
    VertexArray positions;
    float positionScale;
    float[] positionBias;
    VertexArray[] texCoords = new VertexArray[2];

    public void setPositions(VertexArray positions, float scale, float[] bias) {
        this.positions = positions;
        positionScale = scale;
        positionBias = bias;
    }

    public void setTexCoords(int unit, VertexArray texCoords, float scale, float[] bias) {
        this.texCoords[unit] = texCoords;
    }
}
