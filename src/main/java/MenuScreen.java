/*
 * Runs a menu screen. A LayoutReader reads layouts from /interface.db, the active ItemContainer
 * and two soft-key labels are painted, and each advance turns key input into focus moves,
 * confirmations or screen changes. The static InputListener set by init resolves screen
 * references, is told when a view is entered or left, and receives widget hits through getLoader.
 * init must run before any MenuScreen is built. The constructor then resets state, loads with view
 * index -1 and enters the requested screen.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen extends GameScreen implements ScreenListener {

	private static InputListener screenTable;

	private static LayoutReader screenFactory;

	private static DataInputStream interfaceStream;

	private Image background;

	private int bgX;

	private int bgY;

	protected boolean needsRedraw;

	private int screenId;

	private ItemContainer rootView;

	protected ItemContainer currentView;

	private int currentIndex;

	private int focusIndex;

	private boolean visible = true;

	private Font font;

	private int color;

	private int pendingSelect;

	private SoftKeyLabel leftSoftKey;

	private SoftKeyLabel rightSoftKey;

	private int pendingScreen = Integer.MIN_VALUE;

	private int lastItem;

	private static boolean pendingUp = false;

	private static boolean pendingDown = false;

	private static boolean pendingLeftKey = false;

	private static boolean pendingRightKey = false;

	public static void init(InputListener screenTable) {
		MenuScreen.screenTable = screenTable;
		interfaceStream = new DataInputStream(MenuScreen.class
				.getResourceAsStream("/interface.db"));
		Class factoryClass;
		// The literal is not empty, so this branch is taken. The reader class is looked up by
		// name; if it is missing, or instantiation fails below, screenFactory stays unset and
		// later loads fail silently.
		if ("Gumball".length() > 0) {
			try {
				factoryClass = Class.forName("ItemReader");
			} catch (ClassNotFoundException ex) {
				return;
			}
		} else {
			factoryClass = LayoutReader.class;
		}
		try {
			screenFactory = (LayoutReader) factoryClass.newInstance();
		} catch (Exception ex) {
		}
	}

	public static void releaseResources() {
		try {
			interfaceStream.close();
		} catch (Exception ex) {
		}
		interfaceStream = null;
		screenFactory = null;
	}

	public static InputListener getLoader() {
		return screenTable;
	}

	public MenuScreen(int j, int i, int k) {
		super(j);
		screenId = i;
		resetState();
		loadScreen(-1);
		enterScreen(k);
	}

	public final int getCurrentIndex() {
		return currentIndex;
	}

	public final ItemContainer getCurrentView() {
		return currentView;
	}

	public final SoftKeyLabel getRightSoftKey(int i) {
		return rightSoftKey;
	}

	public final void resetState() {
		background = null;
		needsRedraw = true;
		rootView = null;
		currentView = null;
		font = Font.getDefaultFont();
		color = 0;
		focusIndex = -1;
		currentIndex = -1;
		pendingSelect = 0;
	}

	public final int getScreenId() {
		return screenId;
	}

	public final void setEnabled(boolean enabled) {
		visible = enabled;
	}

	public final void setVisible(boolean visible) {
	}

	public final Font getFont() {
		return font;
	}

	public final void setFont(int face, int style, int size) {
		font = Font.getFont(face, style, size);
	}

	public final int getColor() {
		return color;
	}

	public final void setColor(int color) {
		this.color = color;
	}

	public final void setBackground(Image gameimage, int i, int j) {
		// Only a change of image or offset makes the next paint draw the background again.
		if (background != gameimage || bgX != i || bgY != j) {
			bgX = i;
			bgY = j;
			background = gameimage;
			needsRedraw = true;
		}
	}

	/**
	 * whichKey -1 is the left soft key and any other value is the right one. A color of
	 * Integer.MIN_VALUE keeps the label's own color.
	 */
	public final void addSoftKey(int whichKey, int x, int y,
			int anchor, int color) {
		SoftKeyLabel label = new SoftKeyLabel(this, x, y, "softkey",
				anchor);
		if (color != Integer.MIN_VALUE) {
			label.setColor(color);
		}
		if (whichKey == -1) {
			leftSoftKey = label;
		} else {
			rightSoftKey = label;
		}
	}

	public final void setSoftKeyLabel(int whichKey, String text, int command) {
		SoftKeyLabel label;
		if (whichKey == -1) {
			label = leftSoftKey;
		} else {
			label = rightSoftKey;
		}
		if (label != null) {
			label.setKey(whichKey);
			label.setText(text);
			label.setState(command);
		}
	}

	private void loadScreen(int viewIndex) {
		try {
			// The stream is reopened on every load so that the reader starts from the beginning of
			// the file. Any failure, including a null factory, is swallowed.
			interfaceStream.close();
			interfaceStream = new DataInputStream(
					MenuScreen.class.getResourceAsStream("/interface.db"));
			screenFactory.load(interfaceStream, this, screenId, viewIndex);
		} catch (Exception ex) {
		}
		if (midlet != null) {
			midlet.resetFrameTime();
		}
	}

	protected void enterScreen(int screenRef) {
		screenTable.onRelease(screenId, currentIndex, currentView);
		setSoftKeyLabel(-1, "", Integer.MIN_VALUE);
		setSoftKeyLabel(-2, "", Integer.MIN_VALUE);
		boolean done = false;
		int viewIndex;
		// When findItem returns Integer.MIN_VALUE the reference has no view, and the screen keeps
		// its view; only the onRelease call and the blanked soft keys take effect.
		if ((viewIndex = screenTable.findItem(screenId, screenRef)) == Integer.MIN_VALUE) {
			done = true;
		}
		if (!done) {
			if (currentView != null) {
				currentView.dispose();
				currentView = null;
			}
			loadScreen(viewIndex);
			currentIndex = viewIndex;
			// currentView was nulled above, so loading must have set it again or this line throws.
			// Focus starts at index 0.
			focusIndex = currentView.selectIndex(0);
			currentView.notifyListener();
			screenTable.onPress(screenId, currentIndex, currentView);
		}
	}

	public final void setCurrentView(ItemContainer cursor) {
		currentView = cursor;
	}

    @Override
	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		// The background is drawn only when flagged, while the view and soft keys are drawn on
		// every call.
		if (needsRedraw) {
			if (background != null) {
				g.drawImage(background, 0 + bgX, 0 + bgY, 20);
			}
			needsRedraw = false;
		}
		if (currentView != null) {
			currentView.paint(g);
		}
		if (leftSoftKey != null) {
			leftSoftKey.paint(g);
		}
		if (rightSoftKey != null) {
			rightSoftKey.paint(g);
		}
	}

    @Override
	public final int advance(int delta) {
		int result = Integer.MAX_VALUE;
		if (currentScene.changed) {
			int action = currentView.handleInput(0, 0);
			int selectedItem;
			if ((selectedItem = currentView.getSelection()) == lastItem) {
				if (action == 2) {
					handleSelect();
				}
			}
		}
		KeyState input;
		if ((input = currentScene).changed) {
			// A pending up or down becomes a pending left or right soft-key press, which is
			// handled below as if that key were held.
			if (pendingUp) {
				pendingUp = false;
				pendingLeftKey = true;
			} else if (pendingDown) {
				pendingDown = false;
				pendingRightKey = true;
			}
		}
		if (leftSoftKey != null && (input.isLeftSoftHeld() || pendingLeftKey)) {
			int command;
			if ((command = leftSoftKey.getCommand()) != Integer.MIN_VALUE) {
				changeScreen(command);
			} else {
				handleSelect();
			}
			pendingLeftKey = false;
		} else if (rightSoftKey != null
				&& (input.isRightSoftHeld() || pendingRightKey)) {
			int command;
			if ((command = rightSoftKey.getCommand()) != Integer.MIN_VALUE) {
				changeScreen(command);
			} else {
				handleSelect();
			}
			pendingRightKey = false;
		} else if (input.isFireHeld()) {
			handleSelect();
		} else if (input.hasDownOrRight()) {
			focusIndex = currentView.selectNext();
		} else if (input.hasLeftOrUp()) {
			focusIndex = currentView.selectPrevious();
		} else if (KeyState.rightSoftPressed) {
			((Focusable) currentView.getElement(focusIndex)).cancel();
			KeyState.lastKey = (char) 0;
			KeyState.rightSoftPressed = false;
		}
		if (pendingScreen != Integer.MIN_VALUE) {
			changeScreen(pendingScreen);
			pendingScreen = Integer.MIN_VALUE;
		}
		int tempDelay;
		if (currentView != null) {
			tempDelay = currentView.computeMinimum(delta, input);
			if (tempDelay < result) {
				result = tempDelay;
			}
		}
		if (leftSoftKey != null) {
			leftSoftKey.getPriority(delta);
		}
		if (rightSoftKey != null) {
			rightSoftKey.getPriority(delta);
		}
		input.reset();
		return result;
	}

	/**
	 * The focused element is confirmed first. If it offers exactly one command, the screen changes
	 * to it and the container is skipped. Otherwise a container command other than
	 * Integer.MIN_VALUE leads to a screen change. The container is confirmed only when the element
	 * was not.
	 */
	private void handleSelect() {
		int handled = 0;
		boolean confirmed = false;
		if (focusIndex != -1) {
			Focusable focusable;
			confirmed = (focusable = (Focusable) currentView
					.getElement(focusIndex)).confirm();
			if (focusable.getCommandCount() == 1) {
				changeScreen(focusable.getCommand());
				handled = 1;
			}
		}
		if (handled == 0) {
			int itemAction;
			if ((itemAction = currentView.getCommand()) != Integer.MIN_VALUE) {
				if (!confirmed) {
					currentView.confirm();
				}
				changeScreen(itemAction);
			} else if (!confirmed) {
				currentView.confirm();
			}
		}
	}

	private void changeScreen(int screenRef) {
		ItemContainer cursor = currentView;
		InputListener manager = screenTable;
		int currentScreenId = cursor.getOwner().screenId;
		int nextScreenRef;
		// indexAt maps the owner's screen id, the current index and the reference to the next
		// reference. A result of -1 terminates the MIDlet, -3 re-enters reference 0, and any other
		// value is entered directly.
		if ((nextScreenRef = manager.indexAt(currentScreenId, currentIndex,
				screenRef)) == -1) {
			this.midlet.terminate();
			return;
		} else if (nextScreenRef == -3) {
			enterScreen(0);
			return;
		}
		enterScreen(nextScreenRef);
		return;
	}

    @Override
	public void pause() {
		background = null;
		if (currentView != null) {
			currentView.dispose();
			currentView = null;
		}
		font = null;
		if (leftSoftKey != null) {
			leftSoftKey.detach();
			leftSoftKey = null;
		}
		if (rightSoftKey != null) {
			rightSoftKey.detach();
			rightSoftKey = null;
		}
		super.pause();
	}
}
