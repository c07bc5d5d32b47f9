/*
 * Launches the game and waits up to 8000 ms for the intro layer's private phase to reach 1. It
 * then expects the main menu at view 0 with focus on item 0 and the intro layer gone. The game is
 * stopped after the class's test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.Test;

public class StartTest {

	@AfterClass
	public static void endGame() {
		GameHarness.stop();
	}

	@Test
	public void theIntroWithItsThemeLeadsToTheMainMenu() throws Exception {
		GameHarness.launch();
		final IntroScene intro = (IntroScene) GameHarness.layers().elementAt(0);
		assertNotNull(Gumball.mInterfaceTheme);
		assertTrue(GameHarness.waitFor(new GameHarness.Condition() {
			public boolean holds() throws Exception {
				return ((Integer) GameHarness.field(intro, IntroScene.class, "phase")).intValue() == 1;
			}
		}, 8000));
		assertTrue(GameHarness.waitForView(0));
		assertFalse(GameHarness.layers().contains(intro));
		assertEquals(0, GameHarness.game.interfaceLayer.getScreenId());
		assertEquals(0, GameHarness.game.interfaceLayer.getCurrentView().getSelection());
	}
}
