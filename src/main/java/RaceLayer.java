import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.World;

/**
 * The race screen. It builds the track, the player's car, the computer cars, the camera and the
 * HUD, runs the countdown and the race, and opens the results when the player's car finishes.
 * raceState is 0 during the countdown, 3 while racing and 4 once finished.
 */
public final class RaceLayer extends Scene3DScreen {

	public static final int LAPS = 3;

	public int raceState;

	private RaceTrack track;

	private Car car;

	private CarSprite[] sprites;

	private BackgroundCamera camera;

	private LapTimer hud;

	private KeyState keys;

	public RaceLayer(int kind) {
		super(kind);
	}

	/**
	 * The aspect ratio of the 240x320 view, which the cars' chase cameras take.
	 */
	public final float getAspectRatio() {
		return 240F / 320F;
	}

	protected final World createScene() {
		World world = new World();
		int trackIndex = GameConfig.trackIndex;
		// A track whose distance is 0 has no distance race, so it is raced over laps.
		GameConfig.timeAttack = RaceTrack.raceLengths[trackIndex] == 0.0F;
		raceState = 0;
		track = new RaceTrack();
		track.loadTrack(world, trackIndex);
		Background background = (Background) ResourceLoader.load(RaceTrack.getModelName());
		world.setBackground(background);
		int laps = LAPS;
		if (!GameConfig.timeAttack) {
			laps = (int) (RaceTrack.raceLengths[trackIndex] / track.totalLength + 0.5F);
			if (laps < 1) {
				laps = 1;
			}
		}
		PooledEntity.init(track, laps);
		hud = new LapTimer(Gumball.NUMCARS, PooledEntity.pool, track, laps, track.totalLength,
				trackIndex);
		keys = currentScene;
		float[] place = new float[3];
		float angle = track.readGridTransform(0, place);
		car = new Car(0, world, GameConfig.selectedCar, place, angle, keys, hud, this, laps);
		sprites = new CarSprite[Gumball.NUMCARS - 1];
		for (int i = 1; i < Gumball.NUMCARS; i++) {
			place = new float[3];
			angle = track.readGridTransform(i, place);
			sprites[i - 1] = new CarSprite(i, world, (i - 1) % 2, place, angle);
		}
		camera = new BackgroundCamera(car.getCarGroup(), car.getAngle(), background,
				getAspectRatio());
		car.setOwner(camera);
		CarSprite.setHeadingSource(camera);
		world.setActiveCamera(camera);
		return world;
	}

	public final int advance(int dt) {
		super.advance(dt);
		// A long stall, such as a pause, counts as one 100 ms step.
		if (dt > 100) {
			dt = 100;
		}
		if (raceState != 4 && keys.isLeftSoftHeld()) {
			keys.clearSoftKeys();
			GameFlow.pauseRace();
			return 1;
		}
		if (raceState == 0) {
			if (hud.countDown(dt)) {
				raceState = 3;
			}
			hud.update(dt, 0);
			return 65;
		}
		car.update(dt);
		for (int i = 0; i < sprites.length; i++) {
			sprites[i].update(dt);
		}
		camera.setSpeed(car.getSpeed());
		camera.update();
		hud.update(dt, car.getRaceTime());
		int position = 1;
		for (int i = 0; i < sprites.length; i++) {
			if (sprites[i].raceDistance - sprites[i].startDistance > car.raceDistance - car.startDistance) {
				position++;
			}
		}
		hud.setPosition(position);
		if (raceState == 3 && car.isFinished()) {
			raceState = 4;
			int[] times = new int[Gumball.NUMCARS];
			times[0] = car.getRaceTime();
			for (int i = 0; i < sprites.length; i++) {
				times[i + 1] = sprites[i].getRaceTime();
			}
			GameConfig.finishRace(times);
			GameFlow.showPauseMenu();
		}
		return 65;
	}

	public final synchronized void paint(Graphics g) {
		if (scene == null) {
			return;
		}
		super.paint(g);
		// The view is drawn over the whole screen each frame, so the HUD's fixed parts are too.
		hud.invalidate();
		hud.paint(g);
	}

	/**
	 * Releases the race and takes the layer out of the MIDlet's list.
	 */
	public final void dispose() {
		if (car == null) {
			return;
		}
		updatable = false;
		drawable = false;
		car.release();
		for (int i = 0; i < sprites.length; i++) {
			sprites[i].release();
		}
		CarSprite.releasePool();
		PooledEntity.releasePool();
		camera.release();
		hud.release();
		track.release();
		car = null;
		sprites = null;
		camera = null;
		hud = null;
		track = null;
		midlet.removeLayer(this);
	}
}
