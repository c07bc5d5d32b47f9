// Stand-in for the JSR-184 (M3G) API, which no registry serves: only the members the game calls.
package javax.microedition.m3g;

/** Holds the strips it is given: implicit indices from firstIndex on. */
public class TriangleStripArray extends Object3D {
    int firstIndex;
    int[] stripLengths;

    public TriangleStripArray(int firstIndex, int[] stripLengths) {
        this.firstIndex = firstIndex;
        this.stripLengths = stripLengths;
    }
}
