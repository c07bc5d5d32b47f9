import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The MIDlet's full-screen surface. It draws the MIDlet's layers and hands key presses and
 * releases to the current key state, waking the worker thread for each. A key event or a paint
 * waits for the frame in progress, which holds this canvas, so no frame clears a key it has not
 * read and no paint walks the layers while they are cleared.
 */
public final class GameCanvas extends Canvas {

	private GameMIDlet midlet;

	public GameCanvas(GameMIDlet midlet) {
		this.midlet = midlet;
	}

	protected final synchronized void paint(Graphics g) {
		midlet.paintLayers(g);
	}

	protected final synchronized void keyPressed(int key) {
		if (GameScreen.currentScene != null) {
			GameScreen.currentScene.keyPressed(this, key);
		}
		midlet.kick();
	}

	protected final synchronized void keyReleased(int key) {
		if (GameScreen.currentScene != null) {
			GameScreen.currentScene.keyReleased(this, key);
		}
		midlet.kick();
	}
}
