/**
 * Static facade that drives screen changes and fills in menu widgets through one shared Gumball
 * instance, so setGame must run before any other method. Race start and end move control between
 * the interface layer and the race, with GameConfig supplying the mode, series, unlock limits and
 * scores. The page helpers reach into the current view's elements by fixed index and cast them to
 * the widget types they expect there. They also set the view's tag, which the container hands back
 * as its command.
 */
public final class GameFlow {
	private static Gumball game;

	public static void setGame(Gumball game) {
		GameFlow.game = game;
	}

	/**
	 * The message flag is set and the interface torn down before the race launches; in mode 1 the
	 * difficulty is taken from the current series index first.
	 */
	public static void startRace() {
		RaceScene.showMessage = true;
		game.terminateInterface();
		if (GameConfig.mode == 1) {
			GameConfig.difficulty = GameConfig.getSeries();
		}
		game.launchRace();
	}

	public static void openMainInterface() {
		GameConfig.reset();
		game.releaseRace();
		game.launchInterface();
	}

	/**
	 * Element 5's frame follows the position. Both numbers are shown 1-based, so series 0 and
	 * position 2 produce the M10S text, " 1 - ", the M10T text and " 3". The keys for elements 3
	 * and 6 append the raw position, for example "M11T2".
	 */
	public static void updateRaceHeader(int position) {
		ItemContainer container = game.interfaceLayer.getCurrentView();
		FrameAnimation animation = (FrameAnimation) container.getElement(5);
		animation.setFrame(position, true);
		((TextLabel) container.getElement(1)).setText(new StringBuffer().append(LocalizedText.getString("M10S")).append(" ").append(GameConfig.getSeries() + 1).append(" - ").append(LocalizedText.getString("M10T")).append(" ").append(position + 1).toString());
		((TextLabel) container.getElement(3)).setText(LocalizedText.getString(new StringBuffer().append("M11T").append(position).toString()));
		((WrappedTextArea) container.getElement(6)).setText(LocalizedText.getString(new StringBuffer().append("M12T").append(position).toString()));
	}

	/**
	 * Direction 3 moves the animation one vertical frame forward and direction 2 one frame back,
	 * wrapping at the ends; any other direction leaves the frame as it is.
	 */
	public static void moveSelection(int position, int direction) {
		ItemContainer container = game.interfaceLayer.getCurrentView();
		FrameAnimation animation = (FrameAnimation) container.getElement(5);
		if (direction == 3) {
			animation.onCreate();
		} else if (direction == 2) {
			animation.onUpdate();
		}
		((TextLabel) container.getElement(3)).setText(LocalizedText.getString(new StringBuffer().append("M11T").append(position).toString()));
		((WrappedTextArea) container.getElement(6)).setText(LocalizedText.getString(new StringBuffer().append("M12T").append(position).toString()));
		boolean locked = false;
		// A track is locked only when its position is above the highest unlocked track. A locked
		// track shows the M13 notice and a help soft key and sets tag 5; an open track gets tag 9.
		if (position > GameConfig.getUnlockedTrack()) {
			locked = true;
		}
		SoftKeyLabel rightSoftKey = container.getOwner().getRightSoftKey(-2);
		if (locked) {
			((TextLabel) container.getElement(8)).setText(LocalizedText.getString("M13"));
			rightSoftKey.setText(LocalizedText.getString("SKHelp"));
			container.setTag(5);
		} else {
			((TextLabel) container.getElement(8)).setText("");
			rightSoftKey.setText(LocalizedText.getString("SKSelect"));
			container.setTag(9);
		}
	}

	/**
	 * Only indexes 0 to 2 fill texts; any other index still runs the lock handling below. Series 1
	 * and 2 replace their title with M14 when locked.
	 */
	public static void showMenuPage(int index) {
		ItemContainer container = game.interfaceLayer.getCurrentView();
		boolean locked = false;
		if (index > GameConfig.getUnlockedSeries()) {
			locked = true;
		}
		switch (index) {
			case 0:
				((TextLabel) container.getElement(2)).setText(LocalizedText.getString("M91"));
				((TextLabel) container.getElement(8)).setText(LocalizedText.getString("M91A"));
				((TextLabel) container.getElement(10)).setText(LocalizedText.getString("M91B"));
				((TextLabel) container.getElement(12)).setText(LocalizedText.getString("M91C"));
				((TextLabel) container.getElement(14)).setText(LocalizedText.getString("M91D"));
				break;
			case 1:
				if (locked) {
					((TextLabel) container.getElement(2)).setText(LocalizedText.getString("M14"));
				} else {
					((TextLabel) container.getElement(2)).setText(LocalizedText.getString("M92"));
				}
				((TextLabel) container.getElement(8)).setText(LocalizedText.getString("M92A"));
				((TextLabel) container.getElement(10)).setText(LocalizedText.getString("M92B"));
				((TextLabel) container.getElement(12)).setText(LocalizedText.getString("M92C"));
				((TextLabel) container.getElement(14)).setText(LocalizedText.getString("M92D"));
				break;
			case 2:
				if (locked) {
					((TextLabel) container.getElement(2)).setText(LocalizedText.getString("M14"));
				} else {
					((TextLabel) container.getElement(2)).setText(LocalizedText.getString("M93"));
				}
				((TextLabel) container.getElement(8)).setText(LocalizedText.getString("M93A"));
				((TextLabel) container.getElement(10)).setText(LocalizedText.getString("M93B"));
				((TextLabel) container.getElement(12)).setText(LocalizedText.getString("M93C"));
				((TextLabel) container.getElement(14)).setText(LocalizedText.getString("M93D"));
				break;
		}
		SoftKeyLabel rightSoftKey = container.getOwner().getRightSoftKey(-2);
		// On a locked page, element 16 shows frame index - 1, so series 1 uses frame 0. A locked
		// page sets tag 5 and an open one sets tag 7.
		if (locked) {
			((FrameAnimation) container.getElement(16)).setFrame(index - 1, true);
			((TextLabel) container.getElement(17)).setText(LocalizedText.getString("M13"));
			rightSoftKey.setText(LocalizedText.getString("SKHelp"));
			container.setTag(5);
		} else {
			((TextLabel) container.getElement(17)).setText("");
			rightSoftKey.setText(LocalizedText.getString("SKSelect"));
			container.setTag(7);
		}
	}

	/**
	 * pauseRace and showPauseMenu differ only in the arguments they pass to launchPause.
	 */
	public static void pauseRace() {
		game.launchPause(0, true);
	}

	public static void showPauseMenu() {
		game.launchPause(1, false);
	}

	public static void endPause() {
		game.terminatePause();
	}

	/**
	 * Page 18 is the default, and page 13 is used in mode 0 once the time beat a record. In mode 1,
	 * progress is advanced and saved before the interface relaunches.
	 */
	public static void returnToInterface() {
		game.releaseRace();
		int page = 18;
		if (GameConfig.mode == 0) {
			if (GameConfig.timeBeaten) {
				page = 13;
			}
		} else if (GameConfig.mode == 1) {
			GameConfig.advance();
			GameConfig.save();
		}
		game.launchInterface(0, page);
	}

	/**
	 * Both arrays must hold at least count entries. indices starts as 0..count-1 and keys holds
	 * each slot's score before SceneUtils reorders them together.
	 */
	public static void sortIndices(int count, int[] indices, int[] keys) {
		for (int i = 0; i < count; i++) {
			indices[i] = i;
			keys[i] = GameConfig.getScore(i);
		}
		SceneUtils.sortIndices(count, true, keys, indices);
	}

	public static void preloadTheme() {
		game.loadThemeSound();
	}
}
