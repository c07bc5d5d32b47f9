/*
 * Lets the player spell a name by picking characters from a grid. buildGrid fills the panel with
 * rows of one-character buttons for the current character range, followed by a backspace cell and
 * a space cell. Moving past the last row or above the first row switches to the next or previous
 * range and rebuilds the grid while keeping the column. confirm reads the id of the selected
 * button and edits the name buffer that nameField shows; cancel deletes or appends a zero
 * character depending on the right soft key.
 */
import javax.microedition.lcdui.Graphics;

public final class NameEntryMenu extends ItemListPanel implements Focusable {

	private TextLabel nameField;

	private TextLabel letterField;

	private int columns;

	private String spaceLabel;

	private String backspaceLabel;

	private StringBuffer name;

	private int letterIndex;

	/**
	 * Number of ranges cycled by onCreate and onUpdate: indices 0 to 3 of the tables below.
	 */
	private int alphabetCount;

	/**
	 * Paired with rangeEnds and rangeLabels by index; each range includes both ends.
	 */
	private static final char[] rangeStarts = { 'A', 'a', '0', '!', 'ぁ', 'ア' };

	private static final char[] rangeEnds = { 'Z', 'z', '9', '/', 'ゐ', 'ヿ' };

	private static final String[] rangeLabels = {
			LocalizedText.getString("CS0"),
			LocalizedText.getString("CS1"),
			LocalizedText.getString("CS2"),
			LocalizedText.getString("CS3"),
			LocalizedText.getString("CS4"),
			LocalizedText.getString("CS5") };

	public NameEntryMenu(int id, ItemContainer parent, int width, int height,
			int textAnchor, int visibleRows, int columns, int nameX, int nameY,
			int labelX, int labelY) {
		super(id, parent, width, height, visibleRows, true);
		name = new StringBuffer();
		this.columns = columns;
		spaceLabel = LocalizedText.getString("ENSpace");
		backspaceLabel = LocalizedText.getString("ENBackSpace");
		letterIndex = 0;
		alphabetCount = 4;
		nameField = new TextLabel(0, this.parent, nameX,
				nameY, name.toString(), textAnchor);
		nameField.resetFontStyle(0);
		nameField.setColor(0xff0000);
		letterField = new TextLabel(0, this.parent, labelX,
				labelY, rangeLabels[letterIndex], textAnchor);
		letterField.setColor(0xffff00);
		buildGrid();
	}

	public final void appendText(String suffix) {
		name.append(suffix);
		updateName();
	}

	public final String getName() {
		return name.toString();
	}

	private void buildGrid() {
		// Serves as both column width and row height, e.g. 240 / (5 + 1) = 40 pixels for five
		// columns.
		int columnWidth = 240 / (columns + 1);
		int rowY = height;
		items.removeAllElements();
		selected = 0;
		// Room for 15 rows; A to Z plus the two extra cells makes 28 cells, which fills six rows
		// at five columns.
		ItemListPanel[] rows = new ItemListPanel[15];
		int count = 0;
		// two extra cells after the range hold backspace and space
		for (char c = rangeStarts[letterIndex]; c <= rangeEnds[letterIndex] + 2; count++) {
			rows[count] = new ItemListPanel(count + 1, parent, columnWidth,
					rowY, columns, true);
			rows[count].setRowHeight(columnWidth);
			// The inner loop also advances c, so each outer pass consumes one row of characters
			// and count numbers the rows.
			for (int col = 0; col < columns && c <= rangeEnds[letterIndex] + 2; col++, c++) {
				if (c <= rangeEnds[letterIndex]) {
					// The button id is the character code itself, which confirm appends; backspace
					// gets id -10 and space id 32.
					LabelItem button = new LabelItem(c, parent, width, height,
							c + "", 17);
					rows[count].visit(button);
				} else if (c == rangeEnds[letterIndex] + 1) {
					rows[count].visit(new LabelItem(-10, parent, width,
							height, backspaceLabel, 17));
				} else if (c == rangeEnds[letterIndex] + 2) {
					rows[count].visit(new LabelItem(32, parent, width,
							height, spaceLabel, 17));
				}
			}
			visit(rows[count]);
			rowY += getFont().getHeight();
		}
	}

	public final void paint(Graphics g) {
		nameField.paint(g);
		letterField.paint(g);
		super.paint(g);
	}

	/**
	 * When the last row is selected, switches to the next range, wrapping to 0, rebuilds the grid
	 * and selects row 0; otherwise defers to the panel. Either way the column saved first is
	 * re-applied to the row now selected.
	 */
	public final void onCreate() {
		ItemListPanel currentRow = (ItemListPanel) items.elementAt(selected);
		int rowIndex = currentRow.getSelected();

		if (getSelected() == size() - 1) {
			letterIndex++;
			if (letterIndex == alphabetCount) {
				letterIndex = 0;
			}
			letterField.setText(rangeLabels[letterIndex]);
			buildGrid();
			select(0);
			topIndex = 0;
		} else {
			super.onCreate();
		}
		currentRow = (ItemListPanel) items.elementAt(selected);
		currentRow.select(rowIndex);
	}

	/**
	 * Mirror of onCreate for the first row: switches to the previous range, wrapping from 0 to
	 * alphabetCount - 1, and selects row visibleCount - 1.
	 */
	public final void onUpdate() {
		ItemListPanel currentRow = (ItemListPanel) items.elementAt(selected);
		int rowIndex = currentRow.getSelected();

		if (getSelected() == 0) {
			letterIndex--;
			if (letterIndex < 0) {
				letterIndex = alphabetCount - 1;
			}
			letterField.setText(rangeLabels[letterIndex]);
			buildGrid();
			select(visibleCount - 1);
			topIndex = 0;
		} else {
			super.onUpdate();
		}
		currentRow = (ItemListPanel) items.elementAt(selected);
		currentRow.select(rowIndex);
	}

	public final void onHide() {
		super.onHide();
	}

	public final void onDestroy() {
		super.onDestroy();
	}

	public final boolean confirm() {
		ItemListPanel currentRow = (ItemListPanel) items.elementAt(selected);
		LabelItem buttonItem = (LabelItem) currentRow.getSelectedItem();
		int charCode = buttonItem.getId();

		// A name equal to "Max" is cleared before this edit is applied.
		if (name.toString().compareTo("Max") == 0) {
			name.setLength(0);
		}

		if (charCode == -10) {
			if (name.length() > 0) {
				name.deleteCharAt(name.length() - 1);
			}
		} else {
			// The name holds at most six characters: at that length a new character replaces the
			// last one instead of growing the buffer.
			if (name.length() >= 6) {
				name.setCharAt(name.length() - 1, (char) charCode);
			} else {
				name.append((char) charCode);
			}
		}

		updateName();
		return super.confirm();
	}

	public final boolean cancel() {
		if (name.toString().compareTo("Max") == 0) {
			name.setLength(0);
		}

		// With the right soft key down, cancel acts as backspace; otherwise it adds a zero
		// character under the same six-character rule.
		if (KeyState.rightSoftPressed) {
			if (name.length() > 0) {
				name.deleteCharAt(name.length() - 1);
			}
		} else {
			if (name.length() >= 6) {
				name.setCharAt(name.length() - 1, (char) 0);
			} else {
				name.append((char) 0);
			}
		}

		updateName();
		return super.cancel();
	}

	private void updateName() {
		nameField.setText(name.toString());
	}
}
