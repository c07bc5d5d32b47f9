/*
 * Draws the in-race head-up display and keeps its timers. The constructor loads the images and
 * number fonts, then reads every screen position from the first six blank widgets of a temporary
 * MenuScreen, which it pauses once read. Callers feed state through setSpeed, setPosition,
 * setBestSplit, showCrash and showWrongWay, then call update with the frame time before paint,
 * since paint reads the trail arrays that update fills. The static background is repainted only
 * after construction or invalidate, while the clock, speed line, messages, marker and progress
 * square are drawn every frame.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class LapTimer {

	private Image backgroundImage;

	private Image bottomImage;

	private Image topImage;

	private Image arrowsImage;

	private int backgroundHeight;

	private NumberFont numbersLarge;

	private NumberFont numbersSmall;

	/**
	 * Value printed in the large font at needleX/needleY; setSpeed derives it from the speed,
	 * while the drawn line uses needleDx/needleDy instead.
	 */
	private int needleAngle;

	/**
	 * Set by setSpeed and invalidate; paint redraws the numeric readout only while this is true,
	 * then clears it.
	 */
	private boolean needsNeedleUpdate;

	/**
	 * End offset of the red line from (markerX, markerY); paint draws to the marker point minus
	 * these two values.
	 */
	private int needleDx;

	private int needleDy;

	private int position;

	/**
	 * Highest split index accepted by setBestSplit, counted from zero; paint shows it plus one.
	 */
	private int bestSplit;

	private int displayTime;

	private int bestSplitLabel;

	private int maxSplit;

	/**
	 * Milliseconds left for the split flash; while positive it takes priority over message in
	 * paint.
	 */
	private int splitTimer = 0;

	private int countdownTime;

	private int timer;

	private int sampleCount;

	/**
	 * Static, so it is shared by all instances; each constructor sets it true, and the first full
	 * redraw clears the area below the bar once.
	 */
	private static boolean needsClear = true;

	private boolean needsRedraw;

	private String message;

	/**
	 * Milliseconds the message stays visible; counted down in update and drawn only while
	 * positive.
	 */
	private int messageTimer;

	/**
	 * -1 hides the arrow marker; clearMarker sets it.
	 */
	private int markerColor;

	/**
	 * The sign picks a plain or mirrored arrow and the magnitude picks the frame in arrowsImage;
	 * zero draws only nothing.
	 */
	private int markerDirection;

	/**
	 * Pixel offsets along the progress line, one per sample, recomputed in each update;
	 * previousTrail keeps the last frame's values so paint can erase the old square.
	 */
	private int[] currentTrail;

	private int[] previousTrail;

	/**
	 * Distance that maps onto the full trailLength; invScale is its reciprocal so update
	 * multiplies instead of dividing.
	 */
	private float scale;

	private float invScale;

	private PooledEntity[] samples;

	private String lapPrefix;

	public int barTop;

	public int barHeight;

	private int largeX;

	private int largeY;

	private int smallX;

	private int smallY;

	private int needleX;

	private int needleY;

	private int trailX;

	private int trailY;

	private int trailLength;

	private int arrowSize;

	private int needleLength;

	private int markerX;

	private int markerY;

	public LapTimer(int sampleCount, PooledEntity[] samples,
			RaceTrack raceTrack, int maxSplit, float dnfTime, int timeLimit) {
		needsClear = true;
		this.maxSplit = maxSplit;
		this.samples = samples;
		this.sampleCount = sampleCount;

		// Time attack scales the bar to dnfTime times maxSplit, cut to a whole number; other modes
		// use the race length stored for the timeLimit index.
		if (GameConfig.timeAttack) {
			scale = (int) (dnfTime * maxSplit);
		} else {
			scale = RaceTrack.raceLengths[timeLimit];
		}
		invScale = 1 / scale;

		currentTrail = new int[this.sampleCount];
		previousTrail = new int[this.sampleCount];

		needsRedraw = true;
		needsNeedleUpdate = true;
		backgroundImage = (Image) ResourceLoader
				.load("interfaceBackground.png");
		bottomImage = (Image) ResourceLoader
				.load("reloj_bot.png");
		topImage = (Image) ResourceLoader
				.load("reloj_top.png");
		backgroundHeight = backgroundImage.getHeight();
		
		numbersLarge = new NumberFont("numeros1.png");
		numbersSmall = new NumberFont("numeros2.png");
		arrowsImage = (Image) ResourceLoader.load("arrows.png");
		arrowSize = arrowsImage.getHeight();
		message = null;
		messageTimer = 0;
		lapPrefix = LocalizedText.getString("GLapTime") + " ";

		// Layout source only: element 0 gives the bar, 1 the trail, 2 and 3 the two clocks, 4 the
		// numeric readout and 5 the origin of the speed line.
		MenuScreen gameHud = new MenuScreen(0, 0, 10);
		BlankWidget scaleStart = (BlankWidget) gameHud.getCurrentView()
				.getElement(0);
		barTop = scaleStart.getY();
		barHeight = scaleStart.getContentHeight();

		BlankWidget scaleEnd = (BlankWidget) gameHud.getCurrentView()
				.getElement(1);
		trailX = scaleEnd.getX();
		trailY = scaleEnd.getY();
		trailLength = scaleEnd.getContentWidth();

		BlankWidget mainClock = (BlankWidget) gameHud.getCurrentView()
				.getElement(2);
		largeX = mainClock.getX();
		largeY = mainClock.getY();

		BlankWidget subClock = (BlankWidget) gameHud.getCurrentView()
				.getElement(3);
		smallX = subClock.getX();
		smallY = subClock.getY();

		BlankWidget speedDisplay = (BlankWidget) gameHud.getCurrentView()
				.getElement(4);
		needleX = speedDisplay.getX();
		needleY = speedDisplay.getY();

		BlankWidget zeroMark = (BlankWidget) gameHud.getCurrentView()
				.getElement(5);
		markerX = zeroMark.getX();
		markerY = zeroMark.getY();
		// The width of element 5 becomes the speed line length in pixels.
		needleLength = zeroMark.getContentWidth();
		gameHud.pause();
	}

	public final void showCrash() {
		messageTimer = 2300;
		message = LocalizedText.getString("GCrashed");
	}

	public final void showWrongWay() {
		messageTimer = 130;
		message = LocalizedText.getString("GWrongWay");
	}

	/**
	 * Only a changed place starts the message, so repeated calls with the same place don't restart
	 * its 2300 ms display.
	 */
	public final void setPosition(int place) {
		if (position != place) {
			position = place;
			messageTimer = 2300;
			message = LocalizedText.getString("GPosition") + " "
					+ position + "/" + GameConfig.carCount;
		}
	}

	/**
	 * Frees both number fonts and drops every reference; the object must not be painted or updated
	 * afterward.
	 */
	public final void release() {
		numbersLarge.release();
		numbersLarge = null;
		numbersSmall.release();
		numbersSmall = null;
		backgroundImage = null;
		bottomImage = null;
		topImage = null;
		arrowsImage = null;
		message = null;
		previousTrail = null;
		currentTrail = null;
		samples = null;
		lapPrefix = null;
	}

	public final void setSpeed(float speedKph) {
		needleAngle = (int) (speedKph * 360.0F * 1.4285715F * 0.62136F);
		// speedNorm reaches 1 at a speed of 0.6027778 and is clamped there, so higher speeds pin
		// the line at its end position.
		float speedNorm = speedKph / 0.6027778F;
		if (speedNorm > 1F) {
			speedNorm = 1F;
		}
		// maps the clamped speed onto a half circle, in radians
		float rad = (speedNorm * 180.0F - 90.0F) * 0.017453292F;
		// At speedNorm 0 the angle is -90 degrees, so needleDx is needleLength and needleDy 0 and
		// the line points left from the marker; at 0.5 it points straight up and at 1 straight
		// right.
		needleDx = (int) ((float) Math.sin(rad) * (-needleLength));
		needleDy = (int) ((float) Math.cos(rad) * needleLength);
		needsNeedleUpdate = true;
	}

	/**
	 * Accepts a split only if it is higher than the current one and below maxSplit, so lower,
	 * repeated or out-of-range values are ignored without restarting the 2300 ms flash.
	 */
	public final void setBestSplit(int newSplit, int bestSplitLabel) {
		if (newSplit > bestSplit && newSplit < maxSplit) {
			bestSplit = newSplit;
			this.bestSplitLabel = bestSplitLabel;
			splitTimer = 2300;
		}
	}

	/**
	 * Counts the three timers down by dt, letting them drop below zero, and copies each trail
	 * value to previousTrail before recomputing it.
	 */
	public final void update(int dt, int displayTime) {
		this.displayTime = displayTime;
		if (messageTimer > 0) {
			messageTimer -= dt;
		}
		if (splitTimer > 0) {
			splitTimer -= dt;
		}
		if (timer > 0) {
			timer -= dt;
		}
		for (int i = 0; i < sampleCount; i++) {
			previousTrail[i] = currentTrail[i];
			// Example: 500 units past the start, trailLength 120 and scale 2000 give 500 * 120 /
			// 2000 = 30 pixels.
			currentTrail[i] = (int) ((samples[i].raceDistance - samples[i].startDistance)
					* trailLength * invScale);
		}
	}

	/**
	 * Shows CountDown3 on the first call, then each later text as the running total crosses 1000,
	 * 2000 and 3000 ms; the else-if chain handles at most one crossing per call, so a 1200 ms step
	 * from zero replaces CountDown3 with CountDown2 at once. Returns true once 3000 ms have
	 * passed, and keeps messageTimer at 1500 so the text stays up between calls.
	 */
	public final boolean countDown(int dt) {
		if (countdownTime == 0) {
			message = LocalizedText.getString("CountDown3");
			Sound.play(70, 150);
		}
		if ((countdownTime < 1000) && (countdownTime + dt >= 1000)) {
			message = LocalizedText.getString("CountDown2");
			Sound.play(70, 150);
		} else if ((countdownTime < 2000) && (countdownTime + dt >= 2000)) {
			message = LocalizedText.getString("CountDown1");
			Sound.play(70, 150);
		} else if ((countdownTime < 3000) && (countdownTime + dt >= 3000)) {
			message = LocalizedText.getString("CountDown0");
			Sound.play(70, 300);
		}
		countdownTime += dt;
		messageTimer = 1500;
		if (countdownTime >= 3000) {
			return true;
		}
		return false;
	}

	public final void setMarker(int color, int direction) {
		markerColor = color;
		markerDirection = direction;
	}

	public final void clearMarker() {
		markerColor = -1;
	}

	public final void paint(Graphics g) {
		// The static parts are drawn only after construction or invalidate; the clear below the
		// bar runs only while the shared needsClear flag is set.
		if (needsRedraw) {
			if (needsClear) {
				g.setColor(0);
				g.fillRect(0, barTop + barHeight, 240, 320 - (barTop + barHeight));
				needsClear = false;
			}
			g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			g.drawImage(bottomImage, 240,320,
					Graphics.RIGHT | Graphics.BOTTOM);
			g.setColor(0xc34e01);
			// Orange strip four pixels high along the bottom edge of the bar.
			g.fillRect(0, barTop + barHeight, 240, 4);
			if (GameConfig.timeAttack) {
				numbersSmall.drawSeparatedPair(bestSplit + 1, maxSplit, g,
						smallX, smallY);
			}
			needsRedraw = false;
		}
		g.drawImage(topImage, 240, 320 - bottomImage.getHeight(),
				Graphics.RIGHT | Graphics.BOTTOM);
		g.drawImage(topImage, 240, 320 - bottomImage.getHeight(),
				Graphics.RIGHT | Graphics.BOTTOM);
		g.setColor(0xff0000);
		g.drawLine(markerX, markerY, markerX - needleDx, markerY - needleDy);
		numbersLarge.drawClock(displayTime, g, largeX, largeY, Graphics.LEFT
				| Graphics.TOP);
		if (needsNeedleUpdate) {
			numbersLarge.drawNumber(needleAngle, g, needleX, needleY);
			needsNeedleUpdate = false;
		}
		if (splitTimer > 0) {
			// Blinks the split: for splitTimer 2150, 2150 % 500 is 150, so the small font is used;
			// remainders above 300 switch to the large font.
			NumberFont font = splitTimer % 500 > 300 ? numbersLarge : numbersSmall;
			font.drawDigit(bestSplit + 1, g, smallX, smallY);
			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
					Font.SIZE_SMALL));
			g.drawString(lapPrefix + SceneUtils.formatTime(bestSplitLabel),
					0, 0 + backgroundHeight + 15, Graphics.LEFT
							| Graphics.TOP);
		} else if (messageTimer > 0) {
			g.setColor(messageTimer % 500 > 300 ? 0xffff00 : 0xff0000);
			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_MEDIUM));
			g.drawString(message, 120, 0 + backgroundHeight + 15,
					Graphics.HCENTER | Graphics.TOP);
		}
		if (markerColor != -1) {
			// left is used as the y and top as the x coordinate: the box sits 7 pixels below the
			// background image, ending at x 235.
			int left = 0 + backgroundHeight + 7;
			int top = 235 - (arrowSize);
			g.setColor(markerColor);
			if (markerDirection > 0) {
				g.fillRect(top, left, arrowSize, arrowSize);
				// Frames sit side by side in arrowsImage, so direction 2 reads from x = arrowSize;
				// negative directions use the same frames mirrored.
				g.drawRegion(arrowsImage, (markerDirection - 1) * arrowSize, 0,
						arrowSize, arrowSize, Sprite.TRANS_NONE, top, left,
						Graphics.LEFT | Graphics.TOP);
			} else if (markerDirection < 0) {
				g.fillRect(top, left, arrowSize, arrowSize);
				g.drawRegion(arrowsImage, (-markerDirection - 1) * arrowSize, 0,
						arrowSize, arrowSize, Sprite.TRANS_MIRROR, top, left,
						Graphics.LEFT | Graphics.TOP);
			}
		}
		// Order matters: the old square is erased in black, the white line is redrawn over the
		// erased gap, and then the new red square is drawn; only sample 0 is shown.
		g.setColor(0);
		g.fillRect(trailX - 3 + previousTrail[0], trailY - 3, 6, 6);
		g.setColor(0xffffff);
		g.drawLine(trailX, trailY, trailX + trailLength, trailY);
		g.setColor(0xff0000);
		g.fillRect(trailX - 3 + currentTrail[0], trailY - 3, 6, 6);
	}

	/**
	 * Forces the next paint to redraw the background, bar and numeric readout.
	 */
	public final void invalidate() {
		needsNeedleUpdate = true;
		needsRedraw = true;
	}
}
