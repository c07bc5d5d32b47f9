/**
 * A list with a current selection that can be confirmed or cancelled.
 */
public interface Focusable {

	int getSelectedIndex();

	int getItemCount();

	boolean confirm();

	boolean cancel();
}
