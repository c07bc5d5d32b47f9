/*
 * Walks one quick race through the menus of a running game, with the methods run in name order and
 * each picking up where the one before left the game. a_ chooses the settings and starts the race,
 * b_ drives it to the results, c_ stores the record, d_ reads it back in the records view, and e_
 * starts a second race to pause, resume and quit it. Keys are pressed through GameHarness, and the
 * checks cover view numbers, GameConfig's fields and the texts of menu elements.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A quick race as a player drives it: set-up, race, pause, results, record and records table.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuickRaceTest extends GameHarness {

	/**
	 * Casts the element to TextLabel, so it throws ClassCastException if the current view holds
	 * another type there.
	 */
	private static String text(MenuScreen screen, int element) {
		return ((TextLabel) screen.getCurrentView().getElement(element)).text;
	}

	@Test
	public void a_setUpLeadsThroughCarSeasonDrivingAndTrackToTheRace() throws Exception {
		GameHarness.fire();
		assertEquals(26, GameHarness.view());
		assertEquals(0, GameConfig.mode);
		// the car viewer shows the chosen car's model
		RaceScene viewer = (RaceScene) GameHarness.layers().elementAt(0);
		assertEquals(new Integer(GameConfig.selectedCar), GameHarness.field(viewer, RaceScene.class, "currentCar"));
		assertNotNull(GameHarness.field(viewer, RaceScene.class, "carNode"));
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertEquals(27, GameHarness.view());
		GameHarness.pressAction(Canvas.RIGHT);
		assertEquals(1, GameConfig.difficulty);
		// the second season is locked: the right soft key offers help, which fire opens
		assertEquals("Help", GameHarness.game.interfaceLayer.getRightSoftKey(-2).text);
		GameHarness.fire();
		assertEquals(5, GameHarness.view());
		GameHarness.press(GameHarness.LEFT_SOFT);
		assertEquals(27, GameHarness.view());
		// Coming back from view 5 leaves difficulty at 1 until LEFT lowers it; only at 0 does the
		// soft key read Select and fire move on to view 7.
		GameHarness.pressAction(Canvas.LEFT);
		assertEquals(0, GameConfig.difficulty);
		assertEquals("Select", GameHarness.game.interfaceLayer.getRightSoftKey(-2).text);
		GameHarness.fire();
		assertEquals(7, GameHarness.view());
		// DOWN then fire picks the second choice of view 7, which must clear GameConfig.autoDrive
		// and open view 1; as with difficulty, track 1 makes the soft key read Help, so the race
		// is started on track 0.
		GameHarness.pressAction(Canvas.DOWN);
		GameHarness.fire();
		assertFalse(GameConfig.autoDrive);
		assertEquals(1, GameHarness.view());
		GameHarness.pressAction(Canvas.RIGHT);
		assertEquals(1, GameConfig.trackIndex);
		assertEquals("Help", GameHarness.game.interfaceLayer.getRightSoftKey(-2).text);
		GameHarness.pressAction(Canvas.LEFT);
		assertEquals(0, GameConfig.trackIndex);
		GameHarness.fire();
		// Starting the race leaves raceState at 3 and removes the interface layer, so
		// GameHarness.game.interfaceLayer is null until the menus return.
		RaceLayer race = GameHarness.waitForRace();
		assertEquals(3, race.raceState);
		assertNull(GameHarness.game.interfaceLayer);
	}

	@Test
	public void b_raceDrivenWithTheKeysToItsFinishOpensTheResults() throws Exception {
		RaceLayer race = GameHarness.race();
		// Holds DOWN for at most 20000 frames and gets back how many frames were driven; by then
		// the race must be finished, with raceState 4.
		int frames = GameHarness.drive(race, 20000, new int[] {Canvas.DOWN});
		assertEquals(4, race.raceState);
		Car car = (Car) GameHarness.field(race, RaceLayer.class, "car");
		assertEquals(car.getRaceTime(), GameConfig.getTime());
		// Worked example: if 1000 frames were driven, the stored time must be at least 1000 × 65 −
		// 3000 = 62000.
		assertTrue(GameConfig.getTime() >= frames * 65 - 3000);
		assertTrue(GameHarness.waitForPauseScreen());
		// The results come up on the pause layer as screen 1, index 1, with the formatted time in
		// element 7 and the record notice in element 6.
		MenuScreen results = GameHarness.pauseLayer();
		assertEquals(1, results.getScreenId());
		assertEquals(1, results.getCurrentIndex());
		assertEquals("Time: " + SceneUtils.formatTime(GameConfig.getTime()), text(results, 7));
		assertEquals("New record!", text(results, 6));
		assertTrue(GameConfig.timeBeaten);
	}

	@Test
	public void c_theRecordIsEnteredWithANameAndStored() throws Exception {
		int time = GameConfig.getTime();
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertTrue(GameHarness.waitForView(13));
		NameEntryMenu names = (NameEntryMenu) GameHarness.game.interfaceLayer.getCurrentView().getElement(4);
		assertEquals("Max", names.getName());
		GameHarness.fire(); // "A" replaces the proposed name
		// RIGHT between the two fires moves the letter choice on, so the second fire adds B and
		// the name reads AB.
		GameHarness.pressAction(Canvas.RIGHT);
		GameHarness.fire(); // "B"
		assertEquals("AB", names.getName());
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertEquals(18, GameHarness.view());
		// the standings list the race's cars by their times
		SelectionMenu standings = (SelectionMenu) GameHarness.game.interfaceLayer.getCurrentView().getElement(1);
		// Each standings row is an ItemListPanel whose item 2 shows the formatted total time. The
		// leader's total must not exceed the player's time. The record for track 0, slot 0 holds
		// the name AB and the time, and it is not marked automatic.
		TextLabel leader = (TextLabel) ((ItemListPanel) standings.items.elementAt(0)).items.elementAt(2);
		assertEquals(SceneUtils.formatTime(GameConfig.getTotalTime(GameConfig.getStandingAt(0))), leader.text);
		assertTrue(GameConfig.getTotalTime(GameConfig.getStandingAt(0)) <= time);
		assertEquals("AB", GameConfig.getRecordName(0, 0));
		assertEquals(time, GameConfig.getRecordTime(0, 0));
		assertFalse(GameConfig.isRecordAutomatic(0, 0));
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertEquals(0, GameHarness.view());
	}

	@Test
	public void d_recordsShowFiveTimesATrackAndLeftRightChangeTheTrack() throws Exception {
		GameHarness.pressAction(Canvas.DOWN);
		GameHarness.pressAction(Canvas.DOWN);
		GameHarness.fire();
		assertEquals(6, GameHarness.view());
		ItemContainer view = GameHarness.game.interfaceLayer.getCurrentView();
		SelectionMenu table = (SelectionMenu) view.getElement(5);
		// Six rows hold five times a track: row 1 holds the first record, with the name in item 1,
		// M in item 2 and the time in item 3.
		assertEquals(6, table.size());
		ItemListPanel first = (ItemListPanel) table.items.elementAt(1);
		assertEquals("AB", ((TextLabel) first.items.elementAt(1)).text);
		assertEquals("M", ((TextLabel) first.items.elementAt(2)).text);
		// the table drops the time's first character
		assertEquals(SceneUtils.formatTime(GameConfig.getRecordTime(0, 0)).substring(1), ((TextLabel) first.items.elementAt(3)).text);
		// RIGHT switches the table to the next track, whose title is shown in element 4; with no
		// time stored there, the first row's name is a dash.
		GameHarness.pressAction(Canvas.RIGHT);
		assertEquals("Harbour Loop", ((TextLabel) view.getElement(4)).text);
		first = (ItemListPanel) table.items.elementAt(1);
		assertEquals("-", ((TextLabel) first.items.elementAt(1)).text);
		GameHarness.press(GameHarness.LEFT_SOFT);
		assertEquals(0, GameHarness.view());
	}

	@Test
	public void e_theLeftSoftKeyPausesTheRaceWhichResumesOrQuitsToTheMenu() throws Exception {
		// Fire, the right soft key and three more fires lead from view 0 through the set-up views
		// to a new race.
		GameHarness.fire();
		GameHarness.press(GameHarness.RIGHT_SOFT);
		GameHarness.fire();
		GameHarness.fire();
		GameHarness.fire();
		RaceLayer race = GameHarness.waitForRace();
		assertNotNull(race);
		GameHarness.press(GameHarness.LEFT_SOFT);
		MenuScreen pause = GameHarness.pauseLayer();
		assertNotNull(pause);
		assertEquals(1, pause.getScreenId());
		assertEquals(0, pause.getCurrentIndex());
		// While the pause layer is shown the race is not updatable; resuming removes the layer and
		// makes it updatable again.
		assertFalse(race.updatable);
		GameHarness.fire(); // resume
		assertNull(GameHarness.pauseLayer());
		assertTrue(race.updatable);
		GameHarness.press(GameHarness.LEFT_SOFT);
		GameHarness.pressAction(Canvas.DOWN);
		GameHarness.fire(); // options, showing the settings
		// The options entry opens index 2 of the pause screen, whose volume element shows
		// GameConfig's current volume index; the left soft key returns to index 0.
		assertEquals(2, GameHarness.pauseLayer().getCurrentIndex());
		assertEquals(GameConfig.getVolumeIndex(),
				((RotatingTextItem) GameHarness.pauseLayer().getCurrentView().getElement(6)).getIndex());
		GameHarness.press(GameHarness.LEFT_SOFT);
		assertEquals(0, GameHarness.pauseLayer().getCurrentIndex());
		GameHarness.pressAction(Canvas.DOWN);
		GameHarness.pressAction(Canvas.DOWN);
		GameHarness.fire(); // quit
		// Quitting returns to view 0, leaves GameHarness.race() null and removes the race layer
		// from the layer list.
		assertTrue(GameHarness.waitForView(0));
		assertNull(GameHarness.race());
		assertFalse(GameHarness.layers().contains(race));
	}
}
