/*
 * Opens the options view from the main menu and steps its volume and vibration choices with fire.
 * After each step it checks the text shown, GameConfig's value and Sound's private static fields,
 * read by reflection. GameConfig.release followed by init then reloads the settings from the
 * record store, and reopening the view must show the stored indexes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The options view: the volume and vibration choices reach Sound and are kept in the record store.
 */
public class OptionsTest extends GameHarness {

	/**
	 * Passes null as the instance because volume is a static field of Sound.
	 */
	private static int soundVolume() throws Exception {
		return ((Integer) GameHarness.field(null, Sound.class, "volume")).intValue();
	}

	private static boolean soundVibration() throws Exception {
		return ((Boolean) GameHarness.field(null, Sound.class, "vibration")).booleanValue();
	}

	@Test
	public void volumeAndVibrationReachSoundAndAreKept() throws Exception {
		for (int i = 0; i < 3; i++) {
			GameHarness.pressAction(Canvas.DOWN);
		}
		GameHarness.fire();
		assertEquals(4, GameHarness.view());
		ItemContainer view = GameHarness.game.interfaceLayer.getCurrentView();
		RotatingTextItem volume = (RotatingTextItem) view.getElement(6);
		RotatingTextItem vibration = (RotatingTextItem) view.getElement(7);
		assertEquals("High", volume.text);
		assertEquals(100, soundVolume());
		// Each fire moves the volume one step: High with volume 100, then Medium with index 1 and
		// volume 60, then two more fires reach Off, with index 3, volume 0 and Sound not ready.
		GameHarness.fire();
		assertEquals("Medium", volume.text);
		assertEquals(1, GameConfig.getVolumeIndex());
		assertEquals(60, soundVolume());
		GameHarness.fire();
		GameHarness.fire();
		assertEquals("Off", volume.text);
		assertEquals(0, soundVolume());
		assertFalse(Sound.isReady());

		GameHarness.pressAction(Canvas.DOWN);
		assertEquals("On", vibration.text);
		assertTrue(soundVibration());
		GameHarness.fire();
		assertEquals("Off", vibration.text);
		assertFalse(GameConfig.isVibrationOn());
		assertFalse(soundVibration());

		// the store keeps both: a new load gives them back, and the view shows them again
		GameConfig.release();
		GameConfig.init();
		assertEquals(3, GameConfig.getVolumeIndex());
		assertFalse(GameConfig.isVibrationOn());
		GameHarness.press(GameHarness.LEFT_SOFT);
		for (int i = 0; i < 3; i++) {
			GameHarness.pressAction(Canvas.DOWN);
		}
		GameHarness.fire();
		view = GameHarness.game.interfaceLayer.getCurrentView();
		assertEquals(3, ((RotatingTextItem) view.getElement(6)).getIndex());
		assertEquals(1, ((RotatingTextItem) view.getElement(7)).getIndex());
	}
}
