import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator with no display, the way a player starts it, and presses its
 * keys. The MIDlet's worker thread runs the frames in real time.
 */
public final class GameHarness {

	public static Gumball game;

	public static Gumball start() throws Exception {
		Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", "Gumball.jad",
				"Gumball"});
		game = (Gumball) MIDletBridge.getCurrentMIDlet();
		return game;
	}

	/** Ends the MIDlet: its worker thread stops and its sound is shut down. */
	public static void stop() {
		if (game != null) {
			game.terminate();
			game = null;
		}
	}

	public static boolean waitFor(Condition condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (condition.holds()) {
				return true;
			}
			Thread.sleep(20);
		}
		return condition.holds();
	}

	/** Presses and releases the key with this game action or key code (negative: soft keys). */
	public static void press(int key) throws InterruptedException {
		GameCanvas canvas = game.getSurface();
		canvas.keyPressed(key);
		Thread.sleep(120);
		canvas.keyReleased(key);
		Thread.sleep(80);
	}

	public static int keyCode(int gameAction) {
		return game.getSurface().getKeyCode(gameAction);
	}

	public interface Condition {
		boolean holds() throws Exception;
	}
}
