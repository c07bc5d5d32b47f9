/*
 * Shows one of a list of localized strings and cycles through them. The strings are read at
 * construction under keys made of the base ID plus 0, 1, 2 and so on. Each confirm shows the next
 * one, wrapping around, before the parent confirm runs.
 */
import java.util.Vector;

public final class RotatingTextItem extends LabelItem implements Focusable {
 
	private int index;
	private Vector items;

	public RotatingTextItem(int id, ItemContainer c, int x, int y, String stringID, int align) {
		super(id, c, x, y, null, align);
		items = new Vector(); 
		loadItems(stringID);

		index = 0; 
		setText((String)items.elementAt(index));
	}
	
	public final int getIndex() {
		return index;
	}

	public final void setIndex(int index) {
		this.index = index;
		setText((String)items.elementAt(this.index)); 
	}

	/// // this iterates the main string list via a postfixed counter until the item bundle is depleted
	private void loadItems(String stringID) {
		String text;
		int i = 0;
		// The first missing key ends the list, so strings after a gap are never loaded.
		do {
			text = LocalizedText.getString(stringID+i);
			if (text != null)
				items.addElement(text);
			i++;
		} while (text != null);
	}

	public final boolean confirm() {
		index++;
		// With three items, index 2 steps to 3 and wraps back to 0.
		if (index >= items.size())
			index = 0;

		setText((String)items.elementAt(index));

		return super.confirm();
	}

}
