/*
 * Each test starts its own race on a chosen track through GameFlow.startRace and drives it frame
 * by frame with GameHarness.drive. Its private car, track, sprite and HUD state is read by
 * reflection. Work on the game's objects is done while holding game.getSurface()'s lock. quitRace
 * runs after every test to bring the menus back to view 0 before the next race starts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

/**
 * The rules a race rests on: the countdown, laps counted at the start segment, crash and respawn,
 * and the wrong-way warning.
 */
public class RaceRulesTest extends GameHarness {

	/** Quits the race to the menus, as the pause screen's quit does. */
	@After
	public void quitRace() throws Exception {
		synchronized (GameHarness.game.getSurface()) {
			GameFlow.openMainInterface();
		}
		GameHarness.waitForView(0);
	}

	/**
	 * Writes mode 0, the track and autoDrive into GameConfig, then starts the race under the
	 * surface lock and returns the RaceLayer that GameHarness.waitForRace gives.
	 */
	private static RaceLayer startRace(int track, boolean automatic) throws Exception {
		GameConfig.mode = 0;
		GameConfig.trackIndex = track;
		GameConfig.autoDrive = automatic;
		synchronized (GameHarness.game.getSurface()) {
			GameFlow.startRace();
		}
		return GameHarness.waitForRace();
	}

	/**
	 * Reads the race's private hud object and then the named LapTimer field of it, so hud(race,
	 * "message") gives the text shown.
	 */
	private static Object hud(RaceLayer race, String field) throws Exception {
		return GameHarness.field(GameHarness.field(race, RaceLayer.class, "hud"), LapTimer.class, field);
	}

	private static Car car(RaceLayer race) throws Exception {
		return (Car) GameHarness.field(race, RaceLayer.class, "car");
	}

	@Test
	public void theCountdownShowsThreeTwoOneGoAndEndsAtThreeSeconds() throws Exception {
		RaceLayer race = startRace(0, true);
		LapTimer timer;
		synchronized (GameHarness.game.getSurface()) {
			timer = new LapTimer(4, PooledEntity.pool, (RaceTrack) GameHarness.field(race, RaceLayer.class, "track"),
					3, 100F, 0);
		}
		String[] shown = new String[4];
		boolean[] ended = new boolean[4];
		// The steps add up to 0, 1000, 2000 and 3000; countDown must still return false at 2000
		// and true at 3000.
		int[] steps = {0, 1000, 1000, 1000};
		for (int i = 0; i < 4; i++) {
			ended[i] = timer.countDown(steps[i]);
			shown[i] = (String) GameHarness.field(timer, LapTimer.class, "message");
		}
		assertEquals("3", shown[0]);
		assertEquals("2", shown[1]);
		assertEquals("1", shown[2]);
		assertEquals("GO!", shown[3]);
		assertFalse(ended[2]);
		assertTrue(ended[3]);
		// one step over two boundaries shows only the earlier message
		timer = new LapTimer(4, PooledEntity.pool, (RaceTrack) GameHarness.field(race, RaceLayer.class, "track"),
				3, 100F, 0);
		timer.countDown(0);
		timer.countDown(2500);
		assertEquals("2", GameHarness.field(timer, LapTimer.class, "message"));
	}

	@Test
	public void aLapRaceCountsItsLapsAtTheStartSegment() throws Exception {
		RaceLayer race = startRace(3, true);
		assertTrue(GameConfig.timeAttack);
		Car car = car(race);
		assertEquals(-1, car.lap);
		int frames = 0;
		// lap starts at -1 and becomes 0 on the first pass of the start segment; the caps of 500
		// and 5000 frames end the loop for a car that never gets there, and the assert then fails.
		while (car.lap < 0 && frames < 500) {
			frames += GameHarness.drive(race, 1, new int[0]);
		}
		assertEquals(0, car.lap);
		// the start segment of track 3 is segment 0: the car has just left the last one
		assertEquals(RaceTrack.getStartSegment(), car.currentSegment);
		while (car.lap < 1 && frames < 5000) {
			frames += GameHarness.drive(race, 1, new int[0]);
		}
		assertEquals(1, car.lap);
		assertTrue(car.lapTimes[0] > 0);
		assertEquals(1, ((Integer) hud(race, "bestSplit")).intValue());
		assertEquals(3, race.raceState);
		// the computer cars count theirs too, one segment past the start segment 0
		float lapLength = ((RaceTrack) GameHarness.field(race, RaceLayer.class, "track")).totalLength;
		CarSprite[] sprites = (CarSprite[]) GameHarness.field(race, RaceLayer.class, "sprites");
		for (int i = 0; i < sprites.length; i++) {
			// A computer car must have counted a lap once it has covered more than the lap length
			// plus 4: with a totalLength of 1000, a car 1005 past its start must show lap 1 or
			// more, while one 1003 past may still show 0.
			assertTrue(sprites[i].lap >= (sprites[i].raceDistance - sprites[i].startDistance > lapLength + 4F ? 1 : 0));
		}
	}

	/** Puts the car, stopped, halfway along the segment that starts at this track point. */
	private static void placeOnSegment(Car car, int segment) {
		// The next point wraps with the modulo, so with 10 segments the last segment's midpoint
		// lies between points 9 and 0.
		float[] start = new float[2];
		float[] end = new float[2];
		PooledEntity.track.getPoint(0, segment, start);
		PooledEntity.track.getPoint(0, (segment + 1) % PooledEntity.segmentCount, end);
		car.posX = (start[0] + end[0]) / 2F;
		car.posY = (start[1] + end[1]) / 2F;
		car.speed = 0F;
	}

	@Test
	public void aDistanceRaceCountsSegmentZeroOnceWhenTheCarBacksOverIt() throws Exception {
		// the track file's header is found after a partial match of it
		DataInputStream file = new DataInputStream(new ByteArrayInputStream("AAJTrackBin_v01*".getBytes()));
		// The stream starts with an extra A, so skipPast must restart its match after the second A
		// breaks the first attempt; the next byte read must be the one right after the header.
		SceneUtils.skipPast(file, "AJTrackBin_v01");
		assertEquals('*', file.readByte());
		RaceLayer race = startRace(1, true);
		assertFalse(GameConfig.timeAttack);
		Car car = car(race);
		int frames = 0;
		while (car.lap < 1 && frames < 5000) {
			frames += GameHarness.drive(race, 1, new int[0]);
		}
		assertEquals(0, car.currentSegment);
		float driven = car.raceDistance - car.startDistance;
		// Backing onto the last segment must take the lap back to 0, and returning to segment 0
		// must count lap 1 once more, with the distance driven within 5 of what it was.
		placeOnSegment(car, PooledEntity.segmentCount - 1);
		GameHarness.drive(race, 1, new int[0]);
		assertEquals(0, car.lap);
		placeOnSegment(car, 0);
		GameHarness.drive(race, 1, new int[0]);
		assertEquals(1, car.lap);
		assertEquals(driven, car.raceDistance - car.startDistance, 5F);
	}

	@Test
	public void aCarHittingTheWallSteeplyCrashesAndIsPutBackOnTheTrack() throws Exception {
		RaceLayer race = startRace(0, false);
		Car car = car(race);
		GameHarness.drive(race, 5, new int[] {Canvas.DOWN});
		int frames = 0;
		// After 5 frames of DOWN, LEFT is held for up to 200 frames until state leaves 0, which
		// must show CRASHED! on the HUD.
		while (car.state == 0 && frames < 200) {
			frames += GameHarness.drive(race, 1, new int[] {Canvas.LEFT});
		}
		assertTrue(car.state != 0);
		assertEquals("CRASHED!", hud(race, "message"));
		frames = 0;
		while (car.state != 0 && frames < 500) {
			frames += GameHarness.drive(race, 1, new int[0]);
		}
		assertEquals(0, car.state);
		assertEquals(3000, car.hitTimer);
		// back on the line it left, heading along the track
		GameHarness.drive(race, 1, new int[0]);
		assertTrue(Math.abs(car.lateralOffset) < 0.01F);
		assertEquals(0, car.state);
		// the chase camera turns back to the car's heading the short way, also across 180 degrees
		CameraRig camera = new CameraRig(0.75F);
		camera.attachToWorld(new javax.microedition.m3g.World());
		camera.setPosition(0F, 0F, 0F, 170F);
		// The camera takes 170 as 170 − 360 = −190, which is 15 from −175 rather than 345, and
		// moveTowards(30, …) must leave the angle near −189.7, about 0.3 nearer −175.
		camera.moveTowards(30, 0F, 0F, -175F);
		assertEquals(-189.7F, ((Float) GameHarness.field(camera, CameraRig.class, "angle")).floatValue(), 0.1F);
	}

	@Test
	public void theHudShowsTimeSpeedPlaceProgressAndCurveWarnings() throws Exception {
		RaceLayer race = startRace(1, true);
		Car car = car(race);
		boolean warned = false;
		int lastPlace = 0;
		for (int frame = 0; frame < 600; frame++) {
			GameHarness.drive(race, 1, new int[0]);
			warned |= ((Integer) hud(race, "markerColor")).intValue() != -1;
			lastPlace = ((Integer) hud(race, "position")).intValue();
		}
		assertTrue(warned);
		assertEquals(car.getRaceTime(), ((Integer) hud(race, "displayTime")).intValue());
		assertTrue(((Integer) hud(race, "needleAngle")).intValue() > 0);
		assertTrue(((int[]) hud(race, "currentTrail"))[0] > 0);
		// The expected place is 1 plus each computer car with more distance from its own start
		// than the player: two cars ahead gives 3 and the message Position 3/4.
		int ahead = 1;
		CarSprite[] sprites = (CarSprite[]) GameHarness.field(race, RaceLayer.class, "sprites");
		for (int i = 0; i < sprites.length; i++) {
			if (sprites[i].raceDistance - sprites[i].startDistance > car.raceDistance - car.startDistance) {
				ahead++;
			}
		}
		assertEquals(ahead, lastPlace);
		assertEquals("Position " + lastPlace + "/4", hud(race, "message"));
	}

	@Test
	public void drivingAgainstTheTrackShowsTheWrongWayWarning() throws Exception {
		RaceLayer race = startRace(0, true);
		Car car = car(race);
		GameHarness.drive(race, 20, new int[0]);
		assertTrue(hud(race, "message") == null || !"WRONG WAY!".equals(hud(race, "message"))
				|| ((Integer) hud(race, "messageTimer")).intValue() <= 0);
		// Turns the car round by 180 degrees toward zero, so a heading in -180..180 stays in that
		// range: 90 becomes -90, and -30 becomes 150.
		car.heading += car.heading > 0 ? -180F : 180F;
		GameHarness.drive(race, 1, new int[0]);
		assertEquals("WRONG WAY!", hud(race, "message"));
		assertTrue(((Integer) hud(race, "messageTimer")).intValue() > 0);
	}
}
