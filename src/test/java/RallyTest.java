/*
 * Plays the start of a rally on a running game, with the methods run in name order and each
 * continuing from the state the one before left. a_ starts a rally as AB and opens race 1. b_
 * drives the race and checks the standings. c_ reloads GameConfig from the store. d_ begins a new
 * rally over the saved one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A rally as a player drives it: a new rally with the driver's name, a race, the standings and
 * points, the saved progress, and a new rally replacing the saved one.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RallyTest extends GameHarness {

	private static String text(int element) {
		return ((TextLabel) GameHarness.game.interfaceLayer.getCurrentView().getElement(element)).text;
	}

	/**
	 * Adds GameConfig.getScore for drivers 0 to 3.
	 */
	private static int points() {
		int sum = 0;
		for (int driver = 0; driver < 4; driver++) {
			sum += GameConfig.getScore(driver);
		}
		return sum;
	}

	@Test
	public void a_aNewRallyTakesTheDriversNameAndLeadsToTheFirstRace() throws Exception {
		GameHarness.pressAction(Canvas.DOWN);
		GameHarness.fire();
		assertEquals(8, GameHarness.view());
		GameHarness.pressAction(Canvas.DOWN);
		GameHarness.fire();
		assertEquals(13, GameHarness.view());
		assertEquals(1, GameConfig.getStatus());
		assertEquals(0, GameConfig.getSeries());
		// Fire takes the first offered letter, RIGHT moves to the next and fire adds it, so driver
		// 0's name becomes AB.
		GameHarness.fire();
		GameHarness.pressAction(Canvas.RIGHT);
		GameHarness.fire();
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertEquals(15, GameHarness.view());
		assertEquals("AB", GameConfig.getDriverName(0));
		GameHarness.fire();
		assertEquals(25, GameHarness.view());
		assertEquals("Season 1", text(1));
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertEquals(26, GameHarness.view());
		GameHarness.press(GameHarness.RIGHT_SOFT);
		GameHarness.fire();
		assertEquals(7, GameHarness.view());
		GameHarness.fire();
		assertEquals(14, GameHarness.view());
		assertEquals("Season 1 - Race 1", text(1));
		assertEquals(0, GameConfig.trackIndex);
		GameHarness.fire();
		RaceLayer race = GameHarness.waitForRace();
		assertEquals(3, race.raceState);
		assertEquals(0, GameConfig.difficulty);
	}

	@Test
	public void b_eachRaceAddsToTheStandingsAndMovesTheStatusOn() throws Exception {
		RaceLayer race = GameHarness.race();
		// Drives with no keys held for up to 20000 frames; the race must be over by then, with
		// raceState 4.
		GameHarness.drive(race, 20000, new int[0]);
		assertEquals(4, race.raceState);
		assertTrue(GameHarness.waitForPauseScreen());
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertTrue(GameHarness.waitForView(18));
		assertEquals(2, GameConfig.getStatus());
		assertEquals(1, GameConfig.getUnlockedTrack());
		// One race hands out 10, 6, 3 and 1 points over the four drivers, 20 in all, moves the
		// status from 1 to 2 and unlocks track 1, which race 2 then uses.
		assertEquals(10 + 6 + 3 + 1, points());
		assertTrue(GameConfig.getTotalTime(0) > 0);
		SelectionMenu standings = (SelectionMenu) GameHarness.game.interfaceLayer.getCurrentView().getElement(1);
		ItemListPanel leader = (ItemListPanel) standings.items.elementAt(0);
		assertEquals(GameConfig.getDriverName(GameConfig.getStandingAt(0)),
				((TextLabel) leader.items.elementAt(1)).text);
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertEquals(19, GameHarness.view());
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertEquals(14, GameHarness.view());
		assertEquals("Season 1 - Race 2", text(1));
		assertEquals(1, GameConfig.trackIndex);
	}

	@Test
	public void c_theRallyIsSavedAndContinuesAfterARestart() throws Exception {
		// After release, the in-memory status and name are overwritten with 0 and x; init must
		// replace them with the stored status 2, the name AB and 20 points.
		GameConfig.release();
		GameConfig.setStatus(0);
		GameConfig.setPlayerName("x");
		GameConfig.init();
		assertEquals(2, GameConfig.getStatus());
		assertEquals("AB", GameConfig.getDriverName(0));
		assertEquals(20, points());
		GameHarness.press(GameHarness.LEFT_SOFT);
		assertEquals(8, GameHarness.view());
		GameHarness.fire();
		assertEquals(14, GameHarness.view());
		assertEquals("Season 1 - Race 2", text(1));
	}

	@Test
	public void d_aNewRallyResetsTheSavedOne() throws Exception {
		GameHarness.press(GameHarness.LEFT_SOFT);
		GameHarness.pressAction(Canvas.DOWN);
		GameHarness.fire();
		assertEquals(11, GameHarness.view());
		GameHarness.fire();
		assertEquals(13, GameHarness.view());
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertEquals(15, GameHarness.view());
		// Reloading from the store after the new rally must give status 1, series 0, no points and
		// a zero total time for driver 0, so the saved race 2 progress is gone.
		GameConfig.release();
		GameConfig.init();
		assertEquals(1, GameConfig.getStatus());
		assertEquals(0, GameConfig.getSeries());
		assertEquals(0, points());
		assertEquals(0, GameConfig.getTotalTime(0));
	}
}
