/**
 * An element that can be confirmed or cancelled; getCommandCount is 1 when getCommand names a
 * screen.
 */
public interface Focusable {

	int getCommandCount();

	int getCommand();

	boolean confirm();

	boolean cancel();
}
