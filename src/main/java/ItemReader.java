/*
 * Reads widget records from a layout stream and adds the resulting widgets to the root container.
 * Each tag's fields are read in full before the create or verify flag is checked, so a skipped
 * record still moves the stream on to its children, and readChildren then receives a null widget.
 * readItem returns false for any other tag without reading from the stream. readAnimation attaches
 * an AnimationTask as listener of the owner container.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ItemReader extends LayoutReader {
    protected final boolean readItem(DataInputStream dataInputStream, int tag) throws IOException {
        switch (tag) {
            case 100: {
                boolean create = shouldCreate();
                int x = dataInputStream.readInt();
                int y = dataInputStream.readInt();
                String textKey = dataInputStream.readUTF();
                int alignment = dataInputStream.readInt();
                // Each optional field is prefixed by a boolean. A missing state is kept as
                // Integer.MIN_VALUE, so setState is skipped and the label keeps its default.
                String normalImage = dataInputStream.readBoolean() ? dataInputStream.readUTF() : null;
                String focusImage = dataInputStream.readBoolean() ? dataInputStream.readUTF() : null;
                int state = dataInputStream.readBoolean() ? dataInputStream.readInt() : Integer.MIN_VALUE;
                LabelItem child = null;
                if (create) {
                    String text = resolveText(textKey);
                    // The id is the root's current count even when the label is added to the
                    // active group instead of the root.
                    child = new LabelItem(this.root.getCount(), this.root, x, y, text, alignment);
                    if (normalImage != null) {
                        child.setNormalImage((Image) ResourceLoader.load(normalImage));
                    }
                    if (focusImage != null) {
                        child.setFocusImage((Image) ResourceLoader.load(focusImage));
                    }
                    if (state != Integer.MIN_VALUE) {
                        child.setState(state);
                    }
                    if (this.activeGroup != null) {
                        this.activeGroup.addElement(child);
                    } else {
                        this.root.addElement(child);
                    }
                }
                readChildren(dataInputStream, child, create);
                return true;
            }
            case 102: {
                int column = 0;
                boolean create = shouldCreate();
                int x = dataInputStream.readInt();
                int y = dataInputStream.readInt();
                // Read and passed on to SelectionMenu unchanged.
                int unused = dataInputStream.readInt();
                int itemCount = dataInputStream.readInt();
                int mode = dataInputStream.readInt();
                int columnCount = dataInputStream.readInt();
                int[] columnWidths = null;
                // A zero or negative column count reads no widths and leaves columnWidths null; a
                // count of 3 reads three ints.
                if (columnCount > 0) {
                    columnWidths = new int[columnCount];
                }
                while (column < columnCount) {
                    columnWidths[column] = dataInputStream.readInt();
                    column++;
                }
                SelectionMenu selectionMenu = null;
                if (create) {
                    selectionMenu = new SelectionMenu(this.root.getCount(), this.root, x, y, unused, itemCount, mode, columnWidths);
                    // Unlike labels, selection menus always go into the root, never the active
                    // group.
                    this.root.addElement(selectionMenu);
                }
                readChildren(dataInputStream, selectionMenu, create);
                return true;
            }
            case 103: {
                boolean create = shouldCreate();
                int width = dataInputStream.readInt();
                int height = dataInputStream.readInt();
                int textAnchor = dataInputStream.readInt();
                int visibleRows = dataInputStream.readInt();
                int columns = dataInputStream.readInt();
                int nameX = dataInputStream.readInt();
                int nameY = dataInputStream.readInt();
                int labelX = dataInputStream.readInt();
                int labelY = dataInputStream.readInt();
                NameEntryMenu nameEntryMenu = null;
                if (create) {
                    // Nine ints are read in order: width, height, text anchor, visible rows,
                    // columns, then the name and label positions.
                    nameEntryMenu = new NameEntryMenu(this.root.getCount(), this.root, width, height, textAnchor, visibleRows, columns, nameX, nameY, labelX, labelY);
                    this.root.addElement(nameEntryMenu);
                }
                readChildren(dataInputStream, nameEntryMenu, create);
                return true;
            }
            default:
                return false;
        }
    }

    protected final void readContainer(DataInputStream dataInputStream, boolean verify) throws IOException {
        int widgetType = dataInputStream.readInt();
        int x = dataInputStream.readInt();
        int y = dataInputStream.readInt();
        int width = dataInputStream.readInt();
        int height = dataInputStream.readInt();
        FadeBar fadeBar = null;
        if (verify) {
            // The widget type read from the stream goes to FadeBar as its own argument.
            fadeBar = new FadeBar(this.root.getCount(), this.root, widgetType, x, y, width, height);
            this.root.addElement(fadeBar);
        }
        readChildren(dataInputStream, fadeBar, verify);
    }

    protected final void readAnimation(DataInputStream dataInputStream, boolean verify) throws IOException {
        int action = 0;
        // The first int is read and discarded.
        dataInputStream.readInt();
        int duration = dataInputStream.readInt();
        // The loop body runs exactly once, so a single action value is read.
        int[] actions = new int[1];
        while (action <= 0) {
            actions[action] = dataInputStream.readInt();
            action++;
        }
        if (verify) {

            // The owner must be an ItemContainer. The task is built over that container and set as
            // its listener.
            ItemContainer itemContainer = (ItemContainer) this.owner;
            itemContainer.setListener(new AnimationTask(itemContainer, duration, actions));
        }
    }
}
