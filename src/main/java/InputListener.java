/**
 * Pointer callbacks: widget hits, coordinate-to-item lookups, and press and release events on
 * containers.
 */
public interface InputListener {

	boolean onWidgetHit(int x, int y, int key, int prev, Widget target);

	int indexAt(int x, int y, int items);

	int findItem(int x, int y);

	boolean onPress(int x, int y, ItemContainer parent);

	boolean onRelease(int x, int y, ItemContainer parent);
}
