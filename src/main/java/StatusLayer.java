/*
 * Menu layer that steers a RaceScene from the screen it shows. Each time a screen is loaded, the
 * first value of the view's listener picks the action: 1 shows the scene's first view, 2 its
 * second, -1 stops the animation and 0 does nothing. paint toggles element 16 on views of kind 27
 * by whether the selected car is past the last model, and handleSelect removes the scene and this
 * layer.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class StatusLayer extends MenuScreen {

	private RaceScene raceScene;

	StatusLayer(int param, Gumball parent, RaceScene scene, int host,
			int menuId) throws IOException {
		super(5, host, menuId);
		raceScene = scene;
		// Menu id 0 skips the initial scene setup.
		if (menuId != 0) {
			loadScreen(menuId);
		}
	}

	public final void enterScreen(int menuId) {
		super.enterScreen(menuId);
		loadScreen(menuId);
	}

	private void loadScreen(int menuId) {
		int driver;
		if (raceScene != null) {
			Sequence listener = currentView.getListener();
			if (listener != null) {
				switch ((driver = currentView.getListener().valueAt(0))) {
				case 1:
					int carIndex;
					if (GameConfig.mode == 1) {
						carIndex = GameConfig.nextCar();
					} else {
						carIndex = GameConfig.selectedCar;
					}
					raceScene.showViewOne(carIndex);
					break;

				case -1:
					// Animation keeps running only for menu 20 at status 7.
					if (menuId != 20 || GameConfig.getStatus() != 7) {
						raceScene.stopAnimation();
					}
					break;

				case 0:
					break;

				case 2:
					// On menu 26 the next car becomes GameConfig.selectedCar before it is shown.
					if (menuId == 26) {
						GameConfig.selectedCar = carIndex = GameConfig
								.nextCar();
					} else {
						carIndex = GameConfig.selectedCar;
					}
					raceScene.showViewTwo(carIndex);
					break;
				}
			}
		}
	}

	public final synchronized void paint(Graphics g) {
		if (currentView != null && currentView.kind == 27) {
			Widget button = currentView.getElement(16);
			button
					.setEnabled(GameConfig.selectedCar > GameConfig
							.getLastCarModel());
		}
		super.paint(g);
		needsRedraw = true;
	}

	public final void handleSelect() {
		raceScene.dispose();
		midlet.removeLayer(raceScene);
		midlet.removeLayer(this);
	}

	/**
	 * With raceScene dropped, later loadScreen calls do nothing.
	 */
	public final void pause() {
		raceScene = null;
		super.pause();
	}
}
