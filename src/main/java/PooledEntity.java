/*
 * Base for up to four track entities that share static race state. init stores the track, lap
 * count and segment count and sizes the slot ring and pool to 4, so it must run before any
 * constructor. Each constructor links its slot into the ring, registers itself in the pool, has
 * the subclass create its node and compute its placement in move, then places the node.
 * releasePool clears the shared tables.
 */
import java.util.Random;

import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

abstract class PooledEntity {
	protected static int lapCount;

	protected static RaceTrack track;

	protected int lap;

	protected int previousSlot;

	protected float heading;

	protected float lastHeading;

	protected float posX;

	protected float posY;

	protected float posZ;

	protected float lateralOffset;

	protected int slot;

	protected float speed;

	/**
	 * Picked by speed: below 0.35 the first value, below 0.6 the second, otherwise the third.
	 */
	private static float accelerations[] = { 0.009488889F, 0.008694445F,
			0.0075833336F };

	protected float velocityX;

	protected float velocityY;

	protected float raceDistance;

	protected float lapDistance;

	protected float startDistance;

	/**
	 * nextSlot[s] is the slot that follows s in the ring, and pool[s] is the entity in slot s.
	 */
	protected static int nextSlot[];

	protected static PooledEntity pool[];

	protected static int segmentCount;

	protected int nextSegment;

	protected int currentSegment;

	protected int startSegment;

	protected boolean active;

	protected int state;

	protected int hitTimer;

	protected int blinkTimer;

	protected boolean timeAttack;

	protected boolean dead;

	protected static Random random;

	protected BackgroundCamera owner;

	Node node;

	public static void init(RaceTrack track, int laps) {
		PooledEntity.track = track;
		lapCount = laps;
		segmentCount = track.getSegmentCount();
		nextSlot = new int[4];
		pool = new PooledEntity[4];
		random = new Random();
	}

	public static void releasePool() {
		for (int i = 0; i < 4; i++) {
			pool[i] = null;
		}
		nextSlot = null;
		pool = null;
		track = null;
	}

	/**
	 * random is static, so releasing one entity clears it for every entity until init runs again.
	 */
	public void release() {
		this.owner = null;
		this.node = null;
		random = null;
	}

	public float getAcceleration() {
		if (speed < 0.35F) {
			return accelerations[0];
		}
		if (speed < 0.6F) {
			return accelerations[1];
		}
		return accelerations[2];
	}

	public final float getX() {
		return posX;
	}

	public final float getY() {
		return posY;
	}

	public PooledEntity(int _slot, World world, int _node, float positions[],
			float _heading) {
		// _slot must be below 4, the size init gives nextSlot and pool.
		slot = _slot;
		lapDistance = 0.0F;
		raceDistance = 0.0F;
		// Links slots in a ring. With carCount 4, slot 3 points to 0 and slot 0's setPreviousSlot
		// receives 3.
		nextSlot[_slot] = _slot != GameConfig.carCount - 1 ? _slot + 1 : 0;
		setPreviousSlot(_slot == 0 ? GameConfig.carCount - 1 : _slot - 1);
		pool[_slot] = this;
		active = false;
		state = 0;
		blinkTimer = 0;
		// createNode must set node here, since move and setTranslation below both use it.
		createNode(world, _node);
		setPosition(positions);
		heading = _heading;
		lastHeading = _heading;
		move();
		node.setTranslation(posX, posY, posZ);
		speed = 0.0F;
		hitTimer = 0;
	}

	public final void setOwner(BackgroundCamera carRuntime) {
		owner = carRuntime;
	}

	protected abstract void move();

	protected abstract void createNode(World world, int i);

	public void setPosition(float pos[]) {
		posX = pos[0];
		posY = pos[1];
		posZ = pos[2];
	}

	protected void setState(int _state) {
		state = _state;
	}

	public abstract void setPreviousSlot(int i);

	protected final void updateBlink() {
		// Counts down 65 per call and hides the node while the remainder modulo 500 is above 300.
		// From 1000, calls give 935, 870 and 805, all hidden, then 740, shown. The step that takes
		// the timer to zero or below always leaves the node visible.
		if (blinkTimer > 0) {
			blinkTimer -= 65;
			if (blinkTimer % 500 > 300) {
				node.setRenderingEnable(false);
			} else {
				node.setRenderingEnable(true);
			}
		}
	}

	public abstract int getRaceTime();
}
