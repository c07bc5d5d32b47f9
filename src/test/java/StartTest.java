import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {

	@BeforeClass
	public static void startGame() throws Exception {
		GameHarness.start();
	}

	@AfterClass
	public static void endGame() {
		GameHarness.stop();
	}

	@Test
	public void introLeadsToTheMainMenu() throws Exception {
		assertTrue(GameHarness.waitFor(new GameHarness.Condition() {
			public boolean holds() {
				return GameHarness.game.interfaceLayer != null
						&& GameHarness.game.interfaceLayer.getCurrentView() != null;
			}
		}, 20000));
		assertEquals(0, GameHarness.game.interfaceLayer.getScreenId());
		assertEquals(0, GameHarness.game.interfaceLayer.getCurrentIndex());
		System.out.println("keys " + GameHarness.keyCode(1) + " " + GameHarness.keyCode(6) + " " + GameHarness.keyCode(8));
	}
}
