import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator with no display, the way a player starts it, and presses its
 * keys. The MIDlet's worker thread runs the frames in real time; a race can also be stepped here
 * while the worker waits. A test class that extends it gets the game started at the main menu
 * before its tests and ended after them.
 */
public class GameHarness {

	public static final int LEFT_SOFT = -6;
	public static final int RIGHT_SOFT = -7;

	public static Gumball game;

	@BeforeClass
	public static void startGame() throws Exception {
		start();
	}

	@AfterClass
	public static void endGame() {
		stop();
	}

	/** Starts the MIDlet as MicroEmulator starts it, with the attributes of Gumball.jad. */
	public static Gumball launch() throws Exception {
		Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", "Gumball.jad",
				"Gumball"});
		game = (Gumball) MIDletBridge.getCurrentMIDlet();
		return game;
	}

	/** Starts the MIDlet and waits for the main menu after the intro. */
	public static Gumball start() throws Exception {
		launch();
		waitForView(0);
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

	/** Waits until the menus show this view of screen 0 and are taking keys. */
	public static boolean waitForView(final int view) throws Exception {
		return waitFor(new Condition() {
			public boolean holds() throws Exception {
				return game.interfaceLayer != null && game.interfaceLayer.getCurrentView() != null
						&& game.interfaceLayer.getCurrentIndex() == view && layers().contains(game.interfaceLayer);
			}
		}, 20000);
	}

	public static int view() {
		return game.interfaceLayer.getCurrentIndex();
	}

	/**
	 * Presses the key with this key code, holds it until a menu has taken it (a menu clears the
	 * keys it has read) or for a second, then releases it.
	 */
	public static void press(int key) throws Exception {
		GameCanvas canvas = game.getSurface();
		canvas.keyPressed(key);
		waitFor(new Condition() {
			public boolean holds() {
				return GameScreen.currentScene.keysDown == 0;
			}
		}, 1000);
		canvas.keyReleased(key);
		Thread.sleep(100);
	}

	public static void pressAction(int gameAction) throws Exception {
		press(game.getSurface().getKeyCode(gameAction));
	}

	public static void fire() throws Exception {
		pressAction(Canvas.FIRE);
	}

	public static Object field(Object owner, Class type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	public static java.util.Vector layers() throws Exception {
		return (java.util.Vector) field(game, GameMIDlet.class, "layers");
	}

	public static RaceLayer race() throws Exception {
		return (RaceLayer) field(game, Gumball.class, "raceLayer");
	}

	public static MenuScreen pauseLayer() throws Exception {
		return (MenuScreen) field(game, Gumball.class, "pauseLayer");
	}

	/** Waits for the pause layer, which also shows a race's results, to show its view. */
	public static boolean waitForPauseScreen() throws Exception {
		return waitFor(new Condition() {
			public boolean holds() throws Exception {
				return pauseLayer() != null && pauseLayer().getCurrentView() != null;
			}
		}, 5000);
	}

	/** Waits for the race to be running after its countdown. */
	public static RaceLayer waitForRace() throws Exception {
		waitFor(new Condition() {
			public boolean holds() throws Exception {
				return race() != null && race().raceState == 3;
			}
		}, 20000);
		return race();
	}

	/**
	 * Steps the race frame by frame, 65 ms each, with the keys of these game actions held, while
	 * the worker thread waits; stops after the given count or once the race is finished.
	 */
	public static int drive(RaceLayer race, int frames, int[] gameActions) throws Exception {
		GameCanvas canvas = game.getSurface();
		KeyState keys = GameScreen.currentScene;
		int frame = 0;
		synchronized (canvas) {
			for (int i = 0; i < gameActions.length; i++) {
				keys.keyPressed(canvas, canvas.getKeyCode(gameActions[i]));
			}
			while (frame < frames && race.raceState == 3) {
				keys.refreshKeys();
				race.advance(65);
				frame++;
			}
			for (int i = 0; i < gameActions.length; i++) {
				keys.keyReleased(canvas, canvas.getKeyCode(gameActions[i]));
			}
		}
		return frame;
	}

	public interface Condition {
		boolean holds() throws Exception;
	}
}
