import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Reads the menu layout stream. The stream holds a count of screens, each with its id, its own
 * records and a count of views, each view with its index and its records. A record is an int tag,
 * its fields, and for a widget an int count of child records that apply to that widget; a
 * button (LabelItem) is ItemReader's record 100. Records
 * that are not asked for are read with shouldCreate false, so every field is consumed and the
 * stream stays aligned.
 */
public abstract class LayoutReader {
	public static final int FONT = 1;
	public static final int COLOR = 2;
	public static final int BACKGROUND = 3;
	public static final int ENABLED = 4;
	public static final int VISIBLE = 5;
	public static final int SOFTKEY = 6;
	public static final int SOFTKEY_LABEL = 7;
	public static final int ACTION = 8;
	public static final int FOCUS_COLOR = 10;
	public static final int TEXT_LABEL = 20;
	public static final int IMAGE_SPRITE = 22;
	public static final int FRAME_ANIMATION = 23;
	public static final int PROGRESS_BAR = 24;
	public static final int WRAPPED_TEXT = 25;
	public static final int SCROLLING_TEXT = 26;
	public static final int ROTATING_TEXT = 27;
	public static final int DUAL_PART = 28;
	public static final int BLANK = 29;
	public static final int ANIMATION = 30;
	public static final int CONTAINER = 31;

	/**
	 * The view being built.
	 */
	protected ItemContainer root;

	/**
	 * A group that new text items join instead of the root; no record kind opens one.
	 */
	protected ItemContainer activeGroup;

	/**
	 * What the property records apply to: the screen, the view or the widget just read.
	 */
	protected ScreenListener owner;

	private MenuScreen menuScreen;

	private boolean creating;

	/**
	 * viewIndex -1 reads the screen's own records onto menuScreen; any other index builds that
	 * view and hands it to menuScreen with setCurrentView.
	 */
	public final void load(DataInputStream stream, MenuScreen menuScreen, int screenId,
			int viewIndex) throws IOException {
		this.menuScreen = menuScreen;
		root = null;
		activeGroup = null;
		int screens = stream.readInt();
		for (int screen = 0; screen < screens; screen++) {
			boolean asked = stream.readInt() == screenId;
			owner = menuScreen;
			readRecords(stream, asked && viewIndex == -1);
			int views = stream.readInt();
			for (int view = 0; view < views; view++) {
				int index = stream.readInt();
				boolean build = asked && index == viewIndex;
				if (build) {
					root = new ItemContainer(menuScreen, viewIndex);
					owner = root;
				}
				readRecords(stream, build);
				if (build) {
					menuScreen.setCurrentView(root);
					return;
				}
			}
			if (asked) {
				return;
			}
		}
	}

	protected final boolean shouldCreate() {
		return creating;
	}

	protected final String resolveText(String key) {
		return LocalizedText.getString(key);
	}

	/**
	 * Reads the child records of a widget; while they are read they apply to that widget.
	 */
	protected final void readChildren(DataInputStream stream, ScreenListener parent,
			boolean create) throws IOException {
		ScreenListener previousOwner = owner;
		if (create) {
			owner = parent;
		}
		readRecords(stream, create);
		owner = previousOwner;
	}

	private void readRecords(DataInputStream stream, boolean create) throws IOException {
		boolean previous = creating;
		creating = create;
		int count = stream.readInt();
		for (int i = 0; i < count; i++) {
			readRecord(stream, stream.readInt());
		}
		creating = previous;
	}

	private void readRecord(DataInputStream stream, int tag) throws IOException {
		boolean create = creating;
		switch (tag) {
		case FONT: {
			int face = stream.readInt();
			int style = stream.readInt();
			int size = stream.readInt();
			if (create) {
				owner.setFont(face, style, size);
			}
			return;
		}
		case COLOR: {
			int color = stream.readInt();
			if (create) {
				owner.setColor(color);
			}
			return;
		}
		case BACKGROUND: {
			String name = stream.readUTF();
			int x = stream.readInt();
			int y = stream.readInt();
			if (create) {
				owner.setBackground((Image) ResourceLoader.load(name), x, y);
			}
			return;
		}
		case ENABLED: {
			boolean value = stream.readBoolean();
			if (create) {
				owner.setEnabled(value);
			}
			return;
		}
		case VISIBLE: {
			boolean value = stream.readBoolean();
			if (create) {
				owner.setVisible(value);
			}
			return;
		}
		case SOFTKEY: {
			int which = stream.readInt();
			int x = stream.readInt();
			int y = stream.readInt();
			int anchor = stream.readInt();
			int color = stream.readInt();
			if (create) {
				menuScreen.addSoftKey(which, x, y, anchor, color);
			}
			return;
		}
		case SOFTKEY_LABEL: {
			int which = stream.readInt();
			String key = stream.readUTF();
			int command = stream.readInt();
			if (create) {
				menuScreen.setSoftKeyLabel(which, resolveText(key), command);
			}
			return;
		}
		case ACTION: {
			int action = stream.readInt();
			if (create) {
				((ItemContainer) owner).setTag(action);
			}
			return;
		}
		case FOCUS_COLOR: {
			int color = stream.readInt();
			if (create) {
				((ItemContainer) owner).setFocusColor(color);
			}
			return;
		}
		case ANIMATION:
			readAnimation(stream, create);
			return;
		case CONTAINER:
			readContainer(stream, create);
			return;
		}
		if (tag >= TEXT_LABEL && tag <= BLANK) {
			readWidget(stream, tag, create);
		} else if (!readItem(stream, tag)) {
			throw new IOException("unknown record " + tag);
		}
	}

	private void readWidget(DataInputStream stream, int tag, boolean create) throws IOException {
		int x = stream.readInt();
		int y = stream.readInt();
		Widget widget = null;
		int id = create ? root.getCount() : 0;
		switch (tag) {
		case TEXT_LABEL:
		case ROTATING_TEXT: {
			String key = stream.readUTF();
			int anchor = stream.readInt();
			if (create) {
				if (tag == TEXT_LABEL) {
					widget = new TextLabel(id, root, x, y, resolveText(key), anchor);
				} else {
					widget = new RotatingTextItem(id, root, x, y, key, anchor);
				}
			}
			break;
		}
		case IMAGE_SPRITE:
		case FRAME_ANIMATION:
		case PROGRESS_BAR: {
			String name = stream.readUTF();
			int anchor = stream.readInt();
			int[] extra = new int[tag == FRAME_ANIMATION ? 4 : tag == PROGRESS_BAR ? 2 : 0];
			for (int i = 0; i < extra.length; i++) {
				extra[i] = stream.readInt();
			}
			if (create) {
				Image image = (Image) ResourceLoader.load(name);
				if (tag == IMAGE_SPRITE) {
					widget = new ImageSprite(id, root, x, y, image, anchor);
				} else if (tag == FRAME_ANIMATION) {
					FrameAnimation animation = new FrameAnimation(id, root, x, y, image, anchor);
					animation.setRegion(extra[0], extra[1], extra[2], extra[3]);
					widget = animation;
				} else {
					widget = new ProgressBar(id, root, x, y, image, anchor, extra[0], extra[1]);
				}
			}
			break;
		}
		case WRAPPED_TEXT:
		case SCROLLING_TEXT: {
			String key = stream.readUTF();
			int anchor = stream.readInt();
			int width = stream.readInt();
			int rows = stream.readInt();
			int height = tag == SCROLLING_TEXT ? stream.readInt() : 0;
			if (create) {
				if (tag == WRAPPED_TEXT) {
					widget = new WrappedTextArea(id, root, x, y, resolveText(key), anchor, width, rows);
				} else {
					widget = new ScrollingTextMenu(id, root, x, y, resolveText(key), anchor, width,
							rows, height);
				}
			}
			break;
		}
		case DUAL_PART: {
			int anchor = stream.readInt();
			int orientation = stream.readInt();
			int gap = stream.readInt();
			int listener = stream.readInt();
			String normalImage = stream.readUTF();
			String focusImage = stream.readUTF();
			if (create) {
				DualPartWidget dual = new DualPartWidget(id, root, x, y, anchor, orientation, gap,
						listener < 0 ? null : (Lifecycle) root.getElement(listener));
				dual.setImages(true, (Image) ResourceLoader.load(normalImage));
				dual.setImages(false, (Image) ResourceLoader.load(focusImage));
				widget = dual;
			}
			break;
		}
		case BLANK: {
			int width = stream.readInt();
			int height = stream.readInt();
			int anchor = stream.readInt();
			if (create) {
				widget = new BlankWidget(id, root, x, y, width, height, anchor);
			}
			break;
		}
		}
		if (create) {
			root.addElement(widget);
		}
		readChildren(stream, widget, create);
	}

	/**
	 * Reads a record kind of the concrete reader; false for a tag it does not know.
	 */
	protected abstract boolean readItem(DataInputStream stream, int tag) throws IOException;

	protected abstract void readContainer(DataInputStream stream, boolean create) throws IOException;

	protected abstract void readAnimation(DataInputStream stream, boolean create) throws IOException;
}
