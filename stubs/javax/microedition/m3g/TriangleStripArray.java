// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

/** The stand-in draws nothing, so it keeps none of the strips it is given. */
public class TriangleStripArray extends Object3D {
    public TriangleStripArray(int firstIndex, int[] stripLengths) {
    }
}
