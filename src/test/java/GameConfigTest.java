/*
 * Checks GameConfig's static state through its public calls while the game runs under GameHarness,
 * so each test first sets the mode and status it needs. Track 2 records are built up across
 * several calls, then reloaded from the record store by release and init. The rally tests feed
 * finishing times per driver to finishRace, where index 0 is the player. The end of a season is
 * read through GameController.indexAt, which both returns the next view and moves the rally on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules of the game's state: the records per track, the rally's standings, the end of a
 * season, unlocking, and the record store round trip.
 */
public class GameConfigTest extends GameHarness {

	/**
	 * The name is set first so that the result on track 2 is kept under it.
	 */
	private static void record(String name, int time) {
		GameConfig.setRecordName(name);
		GameConfig.recordResult(2, time);
	}

	@Test
	public void recordsKeepTheFiveBestTimesInOrderWithTheirNamesAndAreStored() {
		GameConfig.mode = 0;
		GameConfig.autoDrive = true;
		record("A", 5000);
		record("B", 3000);
		record("C", 5000);
		assertEquals("B", GameConfig.getRecordName(2, 0));
		assertEquals("A", GameConfig.getRecordName(2, 1));
		// an equal time goes after the one already kept
		assertEquals("C", GameConfig.getRecordName(2, 2));
		// With only three times kept, the threshold is 599999; once five are kept, it is the fifth
		// time.
		assertEquals(599999, GameConfig.getThreshold(2));
		GameConfig.autoDrive = false;
		record("D", 4000);
		record("E", 6000);
		assertEquals(6000, GameConfig.getThreshold(2));
		assertEquals("D", GameConfig.getRecordName(2, 1));
		assertFalse(GameConfig.isRecordAutomatic(2, 1));
		assertTrue(GameConfig.isRecordAutomatic(2, 0));
		// F's 6000 equals E's and so falls to sixth place, as does G's 7000; the list stays B, D,
		// A, C, E.
		record("F", 6000);
		record("G", 7000);
		assertEquals("E", GameConfig.getRecordName(2, 4));
		// in a rally the record takes the driver's name
		GameConfig.mode = 1;
		GameConfig.setPlayerName("R");
		// X's 1000 takes first place under R and pushes E out, leaving C's 5000 as the fifth time.
		record("X", 1000);
		assertEquals("R", GameConfig.getRecordName(2, 0));
		assertEquals(5000, GameConfig.getThreshold(2));

		// The reload also keeps D's manual flag at place 2.
		GameConfig.release();
		GameConfig.init();
		assertEquals("R", GameConfig.getRecordName(2, 0));
		assertEquals(1000, GameConfig.getRecordTime(2, 0));
		assertEquals("C", GameConfig.getRecordName(2, 4));
		assertFalse(GameConfig.isRecordAutomatic(2, 2));
	}

	@Test
	public void rallyRacesAddTimesAndPointsToTheStandingsAndUnlockTracks() {
		GameConfig.mode = 1;
		GameConfig.setStatus(1);
		GameConfig.reset();
		// Points go 10, 6, 3, 1 by time order: driver 1 wins this race and driver 3 is last.
		GameConfig.finishRace(new int[] {3000, 1000, 2000, 4000});
		GameConfig.advance();
		GameConfig.finishRace(new int[] {1000, 2000, 4000, 3000});
		GameConfig.advance();
		assertEquals(3 + 10, GameConfig.getScore(0));
		assertEquals(10 + 6, GameConfig.getScore(1));
		assertEquals(6 + 1, GameConfig.getScore(2));
		assertEquals(1 + 3, GameConfig.getScore(3));
		GameConfig.sortStandings();
		assertEquals(1, GameConfig.getStandingAt(0));
		assertEquals(0, GameConfig.getStandingAt(1));
		assertEquals(3, GameConfig.getStandingAt(3));
		assertEquals(7000, GameConfig.getTotalTime(3));
		// Two advances from status 1 give 3, and status stops at 6.
		assertEquals(3, GameConfig.getStatus());
		assertEquals(2, GameConfig.getUnlockedTrack());
		GameConfig.advance();
		GameConfig.advance();
		GameConfig.advance();
		assertEquals(6, GameConfig.getStatus());
		assertEquals(4, GameConfig.getUnlockedTrack());
		GameConfig.advance();
		assertEquals(6, GameConfig.getStatus());
	}

	/**
	 * A single race stands for the season, then status 6 marks its last race before the controller
	 * decides.
	 */
	private static int endOfSeason(int series, int[] times) {
		GameConfig.mode = 1;
		GameConfig.setSeries(series);
		GameConfig.setStatus(1);
		GameConfig.reset();
		GameConfig.finishRace(times);
		GameConfig.setStatus(6);
		return new GameController().indexAt(0, 19, 14);
	}

	@Test
	public void theEndOfASeasonIsWonOnPointsAndOpensTheNextSeason() {
		// Driver 0 comes second here, so the season restarts as view 21; a win gives view 20.
		assertEquals(21, endOfSeason(0, new int[] {2000, 1000, 3000, 4000}));
		assertEquals(0, GameConfig.getSeries());
		assertEquals(1, GameConfig.getStatus());
		assertEquals(0, GameConfig.getUnlockedSeries());
		assertEquals(0, GameConfig.getScore(1));

		assertEquals(20, endOfSeason(0, new int[] {1000, 2000, 3000, 4000}));
		assertEquals(1, GameConfig.getSeries());
		assertEquals(1, GameConfig.difficulty);
		assertEquals(1, GameConfig.getStatus());
		assertEquals(1, GameConfig.getUnlockedSeries());

		assertEquals(20, endOfSeason(1, new int[] {1000, 2000, 3000, 4000}));
		assertEquals(2, GameConfig.getUnlockedSeries());
		assertEquals(20, endOfSeason(2, new int[] {1000, 2000, 3000, 4000}));
		assertEquals(7, GameConfig.getStatus());
		assertEquals(2, GameConfig.getUnlockedSeries());
		// the end of the rally leads back to the main menu and clears the rally
		assertEquals(0, new GameController().indexAt(0, 20, 0));
		assertEquals(0, GameConfig.getStatus());
		assertEquals(0, GameConfig.getSeries());
	}
}
