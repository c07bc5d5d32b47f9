import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Builds menu widgets from a binary stream. Each record kind is identified by an integer tag.
 */
public class ItemReader extends LayoutReader {
    /**
     * Returns false for an unknown tag. Every field is read even when shouldCreate is false, so
     * the stream stays aligned for the next record.
     */
    protected final boolean readItem(DataInputStream dataInputStream, int i) throws IOException {
        switch (i) {
            case 100: {
                boolean verify2 = shouldCreate();
                // Record 100 holds int x, int y, UTF text and int alignment, followed by three
                // optional fields, each preceded by a boolean presence flag.
                int readInt = dataInputStream.readInt();
                int readInt2 = dataInputStream.readInt();
                String readUTF = dataInputStream.readUTF();
                int readInt3 = dataInputStream.readInt();
                String readUTF2 = dataInputStream.readBoolean() ? dataInputStream.readUTF() : null;
                String readUTF3 = dataInputStream.readBoolean() ? dataInputStream.readUTF() : null;
                // Integer.MIN_VALUE marks an absent state, so a stored state equal to it is
                // treated as absent.
                int readInt4 = dataInputStream.readBoolean() ? dataInputStream.readInt() : Integer.MIN_VALUE;
                LabelItem child = null;
                if (verify2) {
                    String text = resolveText(readUTF);
                    child = new LabelItem(this.root.getCount(), this.root, readInt, readInt2, text, readInt3);
                    if (readUTF2 != null) {
                        child.setNormalImage((Image) ResourceLoader.load(readUTF2));
                    }
                    if (readUTF3 != null) {
                        child.setFocusImage((Image) ResourceLoader.load(readUTF3));
                    }
                    if (readInt4 != Integer.MIN_VALUE) {
                        child.setState(readInt4);
                    }
                    // New text items join the active group when there is one, otherwise the root.
                    if (this.activeGroup != null) {
                        this.activeGroup.addElement(child);
                    } else {
                        this.root.addElement(child);
                    }
                }
                // When creation is skipped, the child is null and the false flag is passed on, so
                // nested records are consumed without being built.
                readChildren(dataInputStream, child, verify2);
                return true;
            }
            case 102: {
                int y2 = 0;
                boolean verify2 = shouldCreate();
                int readInt5 = dataInputStream.readInt();
                int readInt6 = dataInputStream.readInt();
                int readInt7 = dataInputStream.readInt();
                int readInt8 = dataInputStream.readInt();
                int readInt9 = dataInputStream.readInt();
                int readInt10 = dataInputStream.readInt();
                int[] iArr = null;
                // A count of 0 or less leaves the array null and reads no entries.
                if (readInt10 > 0) {
                    iArr = new int[readInt10];
                }
                while (y2 < readInt10) {
                    iArr[y2] = dataInputStream.readInt();
                    y2++;
                }
                SelectionMenu selectionMenu = null;
                if (verify2) {
                    SelectionMenu selectionMenu2 = new SelectionMenu(this.root.getCount(), this.root, readInt5, readInt6, readInt7, readInt8, readInt9, iArr);
                    selectionMenu = selectionMenu2;
                    this.root.addElement(selectionMenu2);
                }
                readChildren(dataInputStream, selectionMenu, verify2);
                return true;
            }
            case 103: {
                boolean verify2 = shouldCreate();
                int readInt11 = dataInputStream.readInt();
                int readInt12 = dataInputStream.readInt();
                int readInt13 = dataInputStream.readInt();
                int readInt14 = dataInputStream.readInt();
                int readInt15 = dataInputStream.readInt();
                int readInt16 = dataInputStream.readInt();
                int readInt17 = dataInputStream.readInt();
                int readInt18 = dataInputStream.readInt();
                int readInt19 = dataInputStream.readInt();
                NameEntryMenu nameEntryMenu = null;
                if (verify2) {
                    NameEntryMenu nameEntryMenu2 = new NameEntryMenu(this.root.getCount(), this.root, readInt11, readInt12, readInt13, readInt14, readInt15, readInt16, readInt17, readInt18, readInt19);
                    nameEntryMenu = nameEntryMenu2;
                    this.root.addElement(nameEntryMenu2);
                }
                readChildren(dataInputStream, nameEntryMenu, verify2);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * A container record is five ints followed by its children.
     */
    protected final void readContainer(DataInputStream dataInputStream, boolean verify) throws IOException {
        int i2 = dataInputStream.readInt();
        int i3 = dataInputStream.readInt();
        int i4 = dataInputStream.readInt();
        int i5 = dataInputStream.readInt();
        int i6 = dataInputStream.readInt();
        FadeBar fadeBar = null;
        if (verify) {
            FadeBar fadeBar2 = new FadeBar(this.root.getCount(), this.root, i2, i3, i4, i5, i6);
            fadeBar = fadeBar2;
            this.root.addElement(fadeBar2);
        }
        readChildren(dataInputStream, fadeBar, verify);
    }

    /**
     * The first int is read and discarded. The second is the duration, followed by exactly one
     * action value. The listener is installed only when verify is true, and the owner must be an
     * ItemContainer.
     */
    protected final void readAnimation(DataInputStream dataInputStream, boolean verify) throws IOException {
        int i2 = 0;
        dataInputStream.readInt();
        int readInt = dataInputStream.readInt();
        int[] iArr = new int[1];
        while (i2 <= 0) {
            iArr[i2] = dataInputStream.readInt();
            i2++;
        }
        if (verify) {

            ItemContainer itemContainer = (ItemContainer) this.owner;
            itemContainer.setListener(new AnimationTask(itemContainer, readInt, iArr));
        }
    }
}
