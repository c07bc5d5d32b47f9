/*
 * Drives the menus of a running game through GameHarness and checks views built straight from the
 * interface.db resource. The methods run in name order and share one game. a_ builds views on a
 * separate MenuScreen. b_ and c_ press keys on the live interface and expect to end on view 0. d_
 * exits, ending the game these tests have used. Private fields, such as a widget's arrow or the
 * MIDlet's flags, are read by reflection through GameHarness.field.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The menus read from interface.db: the views' elements, navigation by keys, the about and help
 * texts, and exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends GameHarness {

	/**
	 * Reads one view of one screen from a fresh stream of interface.db into host and returns
	 * host's current view, so each call loads only the view asked for; the test calls it again for
	 * every check instead of reusing a result.
	 */
	private static ItemContainer build(MenuScreen host, int screen, int view) throws Exception {
		new ItemReader().load(new DataInputStream(MenuTest.class.getResourceAsStream("/interface.db")),
				host, screen, view);
		return host.getCurrentView();
	}

	/**
	 * Fails with the view's kind and the element index in the message when a listed element is not
	 * an instance of type; an empty array checks nothing.
	 */
	private static void assertTypes(ItemContainer view, Class type, int[] elements) {
		for (int i = 0; i < elements.length; i++) {
			assertTrue("view " + view.getKind() + " element " + elements[i],
					type.isInstance(view.getElement(elements[i])));
		}
	}

	/** The colour that this label paints at its own position. */
	private static int paintedColor(LabelItem label) {
		// Paints the label on a blank 240×320 image and samples the single pixel at (x, y + 2);
		// masking with 0xFFFFFF drops the alpha byte so only the RGB value is compared.
		Image screen = Image.createImage(240, 320);
		label.paint(screen.getGraphics());
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, label.x, label.y + 2, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	@Test
	public void a_everyViewHoldsTheElementsTheCodeCastsEvenAfterSkippingTheViewsBeforeIt()
			throws Exception {
		// Builds views while holding game.getSurface()'s lock, so this work cannot interleave with
		// any code that synchronizes on the same object.
		synchronized (GameHarness.game.getSurface()) {
			MenuScreen host = new MenuScreen(0, 0, 24);
			// A view built without the ones before it must still report its own number as its
			// kind, for views 0 to 27 of screen 0 and, further down, 0 to 3 of screen 1.
			for (int view = 0; view <= 27; view++) {
				assertEquals(view, build(host, 0, view).getKind());
			}
			assertTypes(build(host, 0, 1), TextLabel.class, new int[] {3, 8});
			assertTypes(build(host, 0, 1), FrameAnimation.class, new int[] {5});
			assertTypes(build(host, 0, 1), WrappedTextArea.class, new int[] {6});
			assertTypes(build(host, 0, 1), DualPartWidget.class, new int[] {7});
			// the track choice's arrow shows arrowOn.png while pressed and arrowOff.png after
			LabelItem arrow = (LabelItem) GameHarness.field(build(host, 0, 1).getElement(7),
					DualPartWidget.class, "rightPart");
			// Focus gained and focus lost must paint the arrow in two different colours at the
			// sampled pixel.
			arrow.onFocusGained();
			assertEquals(0xF0C000, paintedColor(arrow));
			arrow.onFocusLost();
			assertEquals(0x806000, paintedColor(arrow));
			assertTypes(build(host, 0, 2), ScrollingTextMenu.class, new int[] {4});
			assertTypes(build(host, 0, 3), ScrollingTextMenu.class, new int[] {4});
			assertTypes(build(host, 0, 4), RotatingTextItem.class, new int[] {6, 7});
			assertTypes(build(host, 0, 6), SelectionMenu.class, new int[] {5});
			assertTypes(build(host, 0, 6), TextLabel.class, new int[] {4});
			assertTypes(build(host, 0, 10), BlankWidget.class, new int[] {0, 1, 2, 3, 4, 5});
			assertTypes(build(host, 0, 13), NameEntryMenu.class, new int[] {4});
			assertTypes(build(host, 0, 14), TextLabel.class, new int[] {1, 3});
			assertTypes(build(host, 0, 14), FrameAnimation.class, new int[] {5});
			assertTypes(build(host, 0, 14), WrappedTextArea.class, new int[] {6});
			assertTypes(build(host, 0, 20), ScrollingTextMenu.class, new int[] {4});
			assertTypes(build(host, 0, 24), BlankWidget.class, new int[] {0, 1, 2});
			assertTypes(build(host, 0, 25), ScrollingTextMenu.class, new int[] {4});
			assertTypes(build(host, 0, 26), TextLabel.class, new int[] {2, 8, 10, 12, 14});
			assertTypes(build(host, 0, 27), TextLabel.class, new int[] {2, 8, 10, 12, 14, 17});
			assertTypes(build(host, 0, 27), FrameAnimation.class, new int[] {16});
			for (int view = 0; view <= 3; view++) {
				assertEquals(view, build(host, 1, view).getKind());
			}
			assertTypes(build(host, 1, 1), TextLabel.class, new int[] {5, 6, 7, 8});
			assertTypes(build(host, 1, 2), RotatingTextItem.class, new int[] {6, 7});
			host.pause();
		}
	}

	@Test
	public void b_upDownMoveTheFocusFireSelectsAndTheSoftKeyLeadsBack() throws Exception {
		// Expects the main view with focus on item 0 when b_ starts; two DOWNs and one UP leave it
		// on item 1, which fire opens as view 8 with GameConfig.mode set to 1.
		ItemContainer main = GameHarness.game.interfaceLayer.getCurrentView();
		assertEquals(0, main.getSelection());
		GameHarness.pressAction(Canvas.DOWN);
		GameHarness.pressAction(Canvas.DOWN);
		assertEquals(2, main.getSelection());
		GameHarness.pressAction(Canvas.UP);
		assertEquals(1, main.getSelection());
		GameHarness.fire();
		assertEquals(8, GameHarness.view());
		assertEquals(1, GameConfig.mode);
		GameHarness.press(GameHarness.LEFT_SOFT);
		assertEquals(0, GameHarness.view());
	}

	@Test
	public void c_aboutAndHelpShowTheMidletsVersion() throws Exception {
		// Element 4 of both the view 2 and the view 3 text must equal this application property,
		// which must also be 1.0.0.
		String version = GameHarness.game.getAppProperty("MIDlet-Version");
		assertEquals("1.0.0", version);
		// The DOWN presses count from the focus the main view has when the left soft key shows it
		// again.
		for (int i = 0; i < 5; i++) {
			GameHarness.pressAction(Canvas.DOWN);
		}
		GameHarness.fire();
		assertEquals(2, GameHarness.view());
		assertEquals(version, ((TextLabel) GameHarness.game.interfaceLayer.getCurrentView().getElement(4)).text);
		GameHarness.press(GameHarness.LEFT_SOFT);
		for (int i = 0; i < 4; i++) {
			GameHarness.pressAction(Canvas.DOWN);
		}
		GameHarness.fire();
		assertEquals(3, GameHarness.view());
		assertEquals(version, ((TextLabel) GameHarness.game.interfaceLayer.getCurrentView().getElement(4)).text);
		GameHarness.press(GameHarness.LEFT_SOFT);
		assertEquals(0, GameHarness.view());
	}

	@Test
	public void d_exitEndsTheMidlet() throws Exception {
		final Gumball game = GameHarness.game;
		GameHarness.pressAction(Canvas.UP);
		GameHarness.fire();
		// Polls for up to 3000 ms until GameMIDlet's terminated flag is true and its running flag
		// is false.
		assertTrue(GameHarness.waitFor(new GameHarness.Condition() {
			public boolean holds() throws Exception {
				return ((Boolean) GameHarness.field(game, GameMIDlet.class, "terminated")).booleanValue()
						&& !((Boolean) GameHarness.field(game, GameMIDlet.class, "running")).booleanValue();
			}
		}, 3000));
		// The ended MIDlet is dropped from GameHarness.game, so later code finds no game rather
		// than a stopped one.
		GameHarness.game = null;
	}
}
