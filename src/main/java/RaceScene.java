/*
 * Shows a 3D car model inside one of three screen rectangles. The constructor reads the rectangles
 * from the first three elements of a temporary MenuScreen into static fields, replacing any width
 * or height that is zero, negative or not smaller than the 240 by 320 screen. createScene loads
 * the world and each car model up to the last index; showViewOne and showViewTwo swap the selected
 * car into the world and choose the viewport, advance animates the world, and paint renders it.
 * dispose detaches the car and drops the world.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

public final class RaceScene extends Scene3DScreen {

	/**
	 * Static, so every instance shares one layout; each constructor overwrites it.
	 */
	private static int hudHeight;
	private static int viewOneX;
	private static int viewOneY;
	private static int viewOneWidth;
	private static int viewOneHeight;
	private static int viewTwoX;
	private static int viewTwoY;
	private static int viewTwoWidth;
	private static int viewTwoHeight;
	private static int viewThreeX;
	private static int viewThreeY;
	private static int viewThreeWidth;
	private static int viewThreeHeight;
	private boolean backgroundDrawn;
	private boolean animating;
	/**
	 * 0 before any show call, so paint renders nothing; 1 uses the second rectangle and 2 the
	 * third.
	 */
	private int viewState;
	/**
	 * -1 until a car is shown; compared with the requested car so a model is loaded only when the
	 * car changes.
	 */
	private int currentCar;
	private Node carNode;

    private World world;
    /**
     * Public flag: paint draws the M120 text once at the bottom centre and clears it, so each
     * setting lasts one frame.
     */
    public static boolean showMessage = false;

	public RaceScene(int param, boolean fullDraw) {
		super(0);
		animating = true;
		backgroundDrawn = false;
		viewState = 0;
		currentCar = -1;
		carNode = null;

		MenuScreen menu = new MenuScreen(0, 0, 24);
		ItemContainer view = menu.getCurrentView();
		BlankWidget viewOne = (BlankWidget) view.getElement(0);
		hudHeight = menu.getFont().getHeight();
		viewOneX = viewOne.getX();
		viewOneY = viewOne.getY();
		viewOneWidth = viewOne.getContentWidth();
		// Example: x 10 and width 0 give width 230; y 40 with a 16-pixel font gives height 320 -
		// 40 - 16 - 3 = 261, leaving a font-height strip plus 3 pixels at the bottom.
		if (viewOneWidth <= 0 || viewOneWidth >= 240) {
			viewOneWidth = 240 - viewOneX;
		}
		viewOneHeight = viewOne.getContentHeight();
		if (viewOneHeight <= 0 || viewOneHeight >= 320) {
			viewOneHeight = 320 - viewOneY - hudHeight - 3;
		}

		BlankWidget viewTwo = (BlankWidget) menu.getCurrentView().getElement(1);
		viewTwoX = viewTwo.getX();
		viewTwoY = viewTwo.getY();
		viewTwoWidth = viewTwo.getContentWidth();
		if (viewTwoWidth <= 0 || viewTwoWidth >= 240) {
			viewTwoWidth = 240 - viewTwoX;
		}
		viewTwoHeight = viewTwo.getContentHeight();
		if (viewTwoHeight <= 0 || viewTwoHeight >= 320) {
			viewTwoHeight = 320 - viewTwoY - hudHeight - 3;
		}

		BlankWidget viewThree = (BlankWidget) menu.getCurrentView().getElement(
				2);
		viewThreeX = viewThree.getX();
		viewThreeY = viewThree.getY();
		viewThreeHeight = viewThree.getContentHeight();
		if (viewThreeHeight <= 0 || viewThreeHeight >= 320) {
			viewThreeHeight = 320 - viewThreeY - hudHeight - 3;
		}
		viewThreeWidth = viewThree.getContentWidth();
		if (viewThreeWidth <= 0 || viewThreeWidth >= 240) {
			viewThreeWidth = 240 - viewThreeX;
		}
		menu.pause();
	}

	public final void init(GameMIDlet midlet) {
		super.init(midlet);
	}

	protected final World createScene() {
		world = (World) ResourceLoader.load("car_interface.m3g", false);
		int carCount = GameConfig.getLastCarModel();

		// Loads car0 up to the last model index inclusive; the returned objects are not kept here.
		for (int i = 0; i < carCount + 1; i++) {
			ResourceLoader.load("car" + i + ".m3g", false);
		}
		return world;
	}

	public final void stopAnimation() {
		animating = false;
	}

	public final void showViewOne(int selectedCar) {
		animating = true;
		if (currentCar != selectedCar) {
			loadCarModel(selectedCar);
			currentCar = selectedCar;
		}
		if (viewState != 1) {
			scene = world;
			// The aspect ratio matches the rectangle that paint uses for state 1.
			SceneUtils.applyFov(world, (float) viewTwoWidth / viewTwoHeight);
			viewState = 1;
		}
	}

	public final void showViewTwo(int selectedCar) {
		// For an index past the last model nothing is loaded and the animation stops, but
		// currentCar is recorded so advance does not retry every frame.
		if (selectedCar > GameConfig.getLastCarModel()) {
			animating = false;
			currentCar = selectedCar;
		} else {
			animating = true;
			if (currentCar != selectedCar) {
				loadCarModel(selectedCar);
				currentCar = selectedCar;
			}
		}
		if (viewState != 2) {
			scene = world;
			SceneUtils.applyFov(world, (float) viewThreeWidth / viewThreeHeight);
			viewState = 2;
		}
	}

	/**
	 * Places the new model at the translation of the world node with user id 69470250, turns it 90
	 * degrees about the z axis, hides its node 987672214 if present, and replaces the previous car
	 * under node 390578151. Any exception is swallowed, and carNode is updated only when all steps
	 * succeed.
	 */
	private void loadCarModel(int carIndex) {
		try {
			Group newCar = (Group) ResourceLoader.load("car" + carIndex
					+ ".m3g", false);
			float[] position = new float[3];
			Group carGroup = (Group) world.find(69470250);
			carGroup.getTranslation(position);
			newCar.setTranslation(position[0], position[1], position[2]);
			newCar.setOrientation(90.0F, 0.0F, 0.0F, 1.0F);
			Node mirror = (Node) newCar.find(987672214);
			if (mirror != null) {
				mirror.setRenderingEnable(false);
			}
			Group parent = (Group) world.find(390578151);
			if (carNode != null) {
				parent.removeChild(carNode);
			}
			parent.addChild(newCar);
			carNode = newCar;
		} catch (Exception e) {
		}
	}

	/**
	 * Follows a change of GameConfig.selectedCar while in state 2, unless mode is 1. Steps above
	 * 100 ms are cut to 100, so a 250 ms stall advances the animation by only 100; returns the
	 * world's next animation time, or Integer.MAX_VALUE when stopped.
	 */
	public final int advance(int dt) {
		if (viewState == 2 && GameConfig.mode != 1
				&& currentCar != GameConfig.selectedCar) {
			showViewTwo(GameConfig.selectedCar);
		}
		if (dt > 100) {
			dt = 100;
		}
		super.advance(dt);
		int nextTime = Integer.MAX_VALUE;
		if (animating) {
			nextTime = scene.animate(elapsed);
		}
		return nextTime;
	}

	public final synchronized void paint(Graphics g) {
		if (!backgroundDrawn) {
			g.setColor(0);
			g.fillRect(0, 0, 240, 320);
		}
		// Nothing is rendered before a show call or after stopAnimation.
		if (animating && scene != null && viewState != 0) {
			graphics3D.bindTarget(g);
			if (viewState == 0) {
				graphics3D.setViewport(viewOneX, viewOneY, viewOneWidth,
						viewOneHeight);
			} else if (viewState == 1) {
				graphics3D.setViewport(viewTwoX, viewTwoY, viewTwoWidth,
						viewTwoHeight);
			} else if (viewState == 2) {
				graphics3D.setViewport(viewThreeX, viewThreeY, viewThreeWidth,
						viewThreeHeight);
			}
			try {
				graphics3D.render(scene);
			} catch (Exception e) {
			} finally {
				// releaseTarget sits in finally so the Graphics target is released even when
				// render throws.
				graphics3D.releaseTarget();
			}
		}
        if (showMessage) {
            int y = 320;
            g.setColor(0xffffff);
            g.drawString(LocalizedText.getString("M120"), 120, y,
                    Graphics.BOTTOM | Graphics.HCENTER);
            showMessage = false;
        }

	}

	/**
	 * Needs world still set while a car is attached, since the parent node is looked up there.
	 */
	public final void dispose() {
		if (carNode != null) {
			Group parent = (Group) world.find(390578151);
			parent.removeChild(carNode);
			carNode = null;
		}
		world = null;
	}

	public final void pause() {
		dispose();
		super.pause();
	}
}
