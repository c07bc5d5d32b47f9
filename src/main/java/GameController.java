/**
 * Menu input handler that reads and writes the static state in GameConfig and drives screens
 * through GameFlow. Each callback receives a parent number, where only 0 and 1 have rules, and a
 * child or index number that picks the case. onWidgetHit reacts to a widget's action value,
 * onPress and onRelease fill or read a screen's widgets by fixed element positions, indexAt
 * returns a possibly different replacement for its flag argument, and findItem returns a possibly
 * different child, starting a race for some children. indexAt both sets and reads the pending
 * flag.
 */
public final class GameController implements InputListener {

    /**
     * Starts true, so a page-5 event in indexAt keeps its flag until a transition to 5 from a page
     * other than 27 clears this.
     */
    private boolean pending = true;

    /**
     * Returns true when the hit is handled. index picks the case, extra is the action value, and
     * event is used only as a direction in the cycling cases.
     */
    public final boolean onWidgetHit(int parent, int index, int extra, int event, Widget caller) {

        switch (parent) {

        case 0: {

            Widget widgetRef = caller;
            int flag = event;
            int actionValue = extra;
            int itemValue = index;
            boolean cls = false;

            switch (index) {
            case 0:
                if (actionValue == 0) {
                    // Any other action value leaves the mode unchanged but still returns false.
                    GameConfig.mode = 0;
                } else if (actionValue == 1) {
                    GameConfig.mode = 1;
                }
                cls = false;
                break;
            case 1:

                // event serves as the direction: 1 or 2 steps forward and 0 or 3 steps back. Any
                // other value moves nothing, yet action 7 still reports the hit as handled.
                int dir = flag;
                if (actionValue != 7)
                    cls = false;

                else {
                    // The track index cycles through 0..4 with wrap-around: forward from 4 gives 0,
                    // and back from 0 gives 4.
                    if (dir == 1 || dir == 2) {
                        // For trackIndex 4 stepping forward, n is 5 and wraps to 0. moveSelection
                        // gets 3 when stepping forward and 2 when stepping back.
                        int n = GameConfig.trackIndex + 1;
                        if (n >= 5) {
                            n = 0;
                        }
                        // moveSelection runs before the new index is stored, so during the call
                        // GameConfig.trackIndex still holds the previous entry.
                        GameFlow.moveSelection(n, 3);
                        GameConfig.trackIndex = n;
                    } else if (dir == 0 || dir == 3) {
                        int n = GameConfig.trackIndex - 1;
                        if (n < 0) {
                            n = 4;
                        }
                        GameFlow.moveSelection(n, 2);
                        GameConfig.trackIndex = n;
                    }
                    cls = true;
                }
                break;
            case 2:
                cls = false;
                break;
            case 3:
                cls = false;
                break;
            case 4:
                // isPause is false here, so a volume change on this page may also preload the
                // theme.
                applySetting(actionValue, widgetRef, false);
                cls = true;
                break;
            case 5:
                cls = false;
                break;
            case 6:
                if (actionValue == 7) {
                    // Direction 2 shifts the selection forward by one and every other direction
                    // back by one. The number returned by the menu selects the M11T text shown in
                    // element 4. The owner must hold a SelectionMenu at element 5 and a TextLabel
                    // at element 4, or the casts throw ClassCastException.
                    int dim = (flag == 2) ? 1 : -1;
                    ItemContainer owner = widgetRef.getParent();
                    SelectionMenu menu = (SelectionMenu) owner.getElement(5);
                    int res = menu.shiftSelection(dim);
                    TextLabel lbl = (TextLabel) owner.getElement(4);
                    lbl.setText(LocalizedText.getString("M11T" + res));
                }
                cls = true;
                break;
            case 7:
                // Actions 4 and 5 set autoDrive, and any other action leaves it as it is but still
                // returns true.
                if (actionValue == 4) {
                    GameConfig.autoDrive = true;
                } else if (actionValue == 5) {
                    GameConfig.autoDrive = false;
                }
                cls = true;
                break;
            case 8:
                cls = false;
                break;
            case 9:
                cls = false;
                break;
            case 10:
                cls = false;
                break;
            case 11:
            case 23:
                // Both pages restart from series 0 with status 1.
                GameConfig.setSeries(0);
                GameConfig.setStatus(1);
                cls = true;
                break;
            case 12:
                cls = false;
                break;
            case 13:
                cls = false;
                break;
            case 14:
                cls = false;
                break;
            case 15:
                cls = false;
                break;
            case 16:
                cls = false;
                break;
            case 17:
                cls = false;
                break;
            case 18:
                cls = false;
                break;
            case 19:
                cls = false;
                break;
            case 20:
                cls = false;
                break;
            case 21:
                cls = false;
                break;
            case 22:
                cls = false;
                break;
            case 24:
                cls = false;
                break;
            case 25:
                cls = false;
                break;
            case 26:
                cls = false;
                break;
            case 27:

                int dir1 = flag;
                // The season cycles through 0..2 on action 15, wrapping the same way as the track
                // index: forward from 2 gives 0. CameraRig.attachToWorld handles exactly these
                // three values.
                if (actionValue != 15)
                    cls = false;

                else {
                    if (dir1 == 1 || dir1 == 2) {
                        int n = GameConfig.difficulty + 1;
                        if (n >= 3) {
                            n = 0;
                        }
                        // showMenuPage runs before the new season is stored, so during the call
                        // GameConfig.difficulty still holds the previous value. For difficulty 0
                        // and direction 0, n becomes -1 and wraps to 2.
                        GameFlow.showMenuPage(n);
                        GameConfig.difficulty = n;
                    } else if (dir1 == 0 || dir1 == 3) {
                        int n = GameConfig.difficulty - 1;
                        if (n < 0) {
                            n = 2;
                        }
                        GameFlow.showMenuPage(n);
                        GameConfig.difficulty = n;
                    }
                    // Set for any direction, including ones that changed nothing.
                    cls = true;
                }
                break;
            default:
                cls = false;
                break;
            }
            return cls;
        }

        case 1: {

            Widget widgetRef = caller;
            int flag = event;
            int actionValue = extra;
            int itemValue = index;
            boolean cls = false;

            switch (index) {
            case 0:
                // Action 4 ends the pause and action 6 opens the main interface; any other action
                // is not handled.
                if (actionValue == 4) {
                    GameFlow.endPause();
                    cls = true;
                } else if (actionValue == 6) {
                    GameFlow.openMainInterface();
                    cls = true;
                } else {
                    cls = false;
                }
                break;
            case 1:
                // Only action -1 returns to the interface.
                if (actionValue == -1) {
                    GameFlow.returnToInterface();
                    cls = true;
                } else {
                    cls = false;
                }
                break;
            case 2:
                // isPause is true, so a volume change here never preloads the theme.
                applySetting(actionValue, widgetRef, true);
                cls = true;
                break;
            case 3:
                cls = false;
                break;
            default:
                cls = false;
                break;
            }
            return cls;
        }

        default:

            // Any parent other than 0 or 1 is never handled.
            return false;

        }
    }

    /**
     * Action 6 stores the widget's rotating index as the selection and applies the matching
     * volume. Action 7 switches vibration off when the index is 1 and on for any other index. Both
     * actions cast the widget to RotatingTextItem. Other actions do nothing.
     */
    private static void applySetting(int action, Widget widget,
            boolean isPause) {

        if (action == 6) {

            RotatingTextItem item = (RotatingTextItem) widget;
            GameConfig.setVolumeIndex(item.getIndex());
            // setVolumeIndex must come first so that getVolume reflects the new selection.
            Sound.setVolume(GameConfig.getVolume());

            // The theme is preloaded only outside the pause page, and only when Sound reports it
            // is ready.
            if (Sound.isReady() && !isPause) {
                GameFlow.preloadTheme();
            }

        } else if (action == 7) {

            RotatingTextItem item = (RotatingTextItem) widget;
            // Index 0 or 2 turns vibration on and index 1 turns it off, matching refreshStatus,
            // which shows 0 for on and 1 for off.
            boolean enabled = item.getIndex() != 1;
            GameConfig.setVibration(enabled);

            if (enabled) {
                // The call with 200 is made only when the setting is switched on.
                Sound.play(200);
            }
        }
    }

    /**
     * Returns the value to use instead of flag, or flag itself when no rule matches. Only ot 0 has
     * rules, and some branches also change GameConfig as a side effect, so a call is not free of
     * effects.
     */
    public final int indexAt(int ot, int i, int flag) {

        if (ot == 0) {

            // From page 13 toward 15, mode 0 goes to 18 and other modes keep 15.
            if (i == 13 && flag == 15) {

                if (GameConfig.mode == 0) {

                    return 18;
                }

            }

            else if (i == 8 && flag == 14) {

                // In mode 1, page 8 toward 14 is redirected by status: 1 gives 25 and 0 gives 23,
                // while other statuses, or any other mode, keep 14.
                if (GameConfig.mode == 1) {

                    int Index = GameConfig.getStatus();

                    if (Index == 1) {

                        return 25;

                    }
                    else if (Index == 0) {

                        return 23;
                    }
                }

            }

            else if (i == 19 && flag == 14) {

                int Index = GameConfig.getStatus();

                if (Index == 6) {

                    final int size = 4;

                    int index = -1;

                    if (GameConfig.getStatus() == 6) {

                        int[] indices = new int[size];
                        int[] remaining = new int[size];

                        // sortIndices fills both four-entry arrays, and the result counts as won
                        // only when remaining[0] is zero.
                        GameFlow.sortIndices(size, remaining, indices);

                        boolean won = remaining[0] == 0;

                        if (won) {

                            index = 20;

                            // completeSeason runs before the series is read, so the branch below
                            // sees the series as completeSeason leaves it.
                            GameConfig.completeSeason();

                            // Series 3 takes route 7. Any other series reloads its level and
                            // then takes route 1.
                            if (GameConfig.getSeries() == 3) {

                                GameConfig.setStatus(7);

                            } else {

                                GameConfig.startSeries(GameConfig.getSeries(), false);

                                GameConfig.setStatus(1);

                            }

                        } else {

                            index = 21;

                            GameConfig.setStatus(1);
                        }

                        // reset runs on both the win and loss paths, after the status has been
                        // set.
                        GameConfig.reset();

                    }

                    if (index != -1) {
                        return index;
                    }

                }
            }
            else if (i == 7) {

                // Page 7 is redirected only in mode 0: 26 becomes 27 and 14 becomes 1, and other
                // flags pass through.
                if (GameConfig.mode == 0) {

                    if (flag == 26) {
                        return 27;
                    }
                    else if (flag == 14) {
                        return 1;
                    }

                }

            }
            else if (i == 20 && flag == 0) {

                // From page 20 toward 0, any status other than 7 goes to 25. Status 7 resets
                // status and series to 0 and keeps 0.
                if (GameConfig.getStatus() != 7) {

                    return 25;

                } else {
                    GameConfig.setStatus(0);
                    GameConfig.setSeries(0);

                }

            }
            else if (flag == 5) {

                // Any transition toward 5 records whether it came from page 27. This test comes
                // before the page-5 test, so page 5 with flag 5 only updates pending.
                if (i == 27) {
                    pending = true;
                }
                else {
                    pending = false;
                }
            } else if (i == 5) {

                // While pending is false, events on page 5 go to 1 instead of their flag.
                if (!pending) {

                    return 1;
                }

            }
        }

        return flag;
    }

    /**
     * Returns child unless parent is 0 and child is 9, 11, 12 or 19 with its condition met.
     */
    public final int findItem(int parent, int child) {

        switch (parent) {
        case 0:
            switch (child) {
            case 9:
            case 12:
                // Pages 9 and 12 start the race and return 0x80000000, which is Integer.MIN_VALUE,
                // instead of a page number.
                GameFlow.startRace();
                return 0x80000000;
            case 11:

                // Page 11 with status 0 sets status 1 and series 0 and goes to 13; any other
                // status keeps 11.
                int is = GameConfig.getStatus();

                if (is == 0) {

                    GameConfig.setStatus(1);
                    GameConfig.setSeries(0);
                    return 13;
                }

                break;

            case 19:

                // Page 19 becomes 0 in mode 0 and stays 19 otherwise.
                if (GameConfig.mode == 0) {
                    return 0;
                }

                break;
            }
            break;

        }

        return child;
    }

    /**
     * Returns true when the page is handled. Widgets are read by fixed element positions and cast,
     * so each page's layout must hold the expected widget type at each position read.
     */
    public final boolean onPress(int parent, int child, ItemContainer screen) {

        switch (parent) {
        case 0:
            switch (child) {
            case 1:
                // The track choice restarts at 0 on this page, and moveSelection receives -1 as
                // its second argument.
                GameConfig.trackIndex = 0;
                GameFlow.moveSelection(0, -1);
                return true;
            case 2:

                {
                    ScrollingTextMenu menuItem = (ScrollingTextMenu) screen
                            .getElement(4);
                    // Pages 2 and 3 both show the application version as text in element 4; the
                    // empty-string concatenation turns the value into a String.
                    menuItem.setText("" + Gumball.APPLICATION_VERSION);
                    return true;
                }
            case 3:
                {
                    ScrollingTextMenu menuItem = (ScrollingTextMenu) screen
                            .getElement(4);
                    menuItem.setText("" + Gumball.APPLICATION_VERSION);
                    return true;
                }
            case 4:
                refreshStatus(screen);
                return true;
            case 5:

                return false;
            case 6:
                {
                    TextLabel label = (TextLabel) screen.getElement(4);
                    label.setText(LocalizedText.getString("M11T0"));
                }
                return true;
            case 7:
                return false;
            case 9:
                return false;
            case 10:
                return false;
            case 11:
                return false;
            case 12:
                return false;
            case 13:
                // Mode 1 pre-fills driver name 0, and other modes pre-fill the last record name.
                if (GameConfig.mode == 1) {

                    NameEntryMenu menuItem
                            = (NameEntryMenu) screen.getElement(4);
                    menuItem.appendText(GameConfig.getDriverName(0));
                    return true;

                } else {

                    NameEntryMenu menuItem
                            = (NameEntryMenu) screen.getElement(4);
                    menuItem.appendText(GameConfig.getLastRecordName());
                    return true;
                }

            case 14:
                if (GameConfig.mode == 1) {

                    // For status 3, trackIndex becomes 2 and the header is updated for track 2.
                    int Index = GameConfig.getStatus();

                    if (Index == 1) {

                        // Status 1..5 maps to track index 0..4. Any other status keeps the previous
                        // index, but the header is still refreshed.
                        GameConfig.trackIndex = 0;

                    }
                    else if (Index == 2) {

                        GameConfig.trackIndex = 1;
                    }
                    else if (Index == 3) {

                        GameConfig.trackIndex = 2;
                    }
                    else if (Index == 4) {

                        GameConfig.trackIndex = 3;
                    }
                    else if (Index == 5) {

                        GameConfig.trackIndex = 4;
                    }

                    GameFlow.updateRaceHeader(GameConfig.trackIndex);

                }
                return true;
            case 15:
                // Page 15 only resets GameConfig and is handled.
                GameConfig.reset();
                return true;
            case 16:
                return false;
            case 17:
                return false;
            case 18:
                return false;
            case 20:
                // Status 7 replaces elements 1 and 4 with the M160 and M161 texts; other statuses
                // keep the loaded text but still return true.
                if (GameConfig.getStatus() == 7) {
                    TextLabel playerLabel = (TextLabel) screen
                            .getElement(1);
                    playerLabel.setText(LocalizedText.getString("M160"));

                    ScrollingTextMenu levelMenu = (ScrollingTextMenu) screen
                            .getElement(4);
                    levelMenu.setText(LocalizedText.getString("M161"));
                }
                return true;
            case 21:
                return false;
            case 22:
                return false;
            case 24:
                return false;
            case 25:
                {
                    // For series 0, element 1 shows the M10S text followed by " 1", and element 4
                    // shows the text for key M151S0.
                    int levelIndex = GameConfig.getSeries();

                    TextLabel playerLabelText = (TextLabel) screen
                            .getElement(1);

                    // Series 0 is shown as "1" after the M10S text, while its label key is
                    // "M151S0".
                    playerLabelText.setText(LocalizedText.getString("M10S") + " " + (levelIndex + 1));

                    ScrollingTextMenu levelSelectMenu = (ScrollingTextMenu) screen
                            .getElement(4);
                    levelSelectMenu.setText(LocalizedText.getString(
                            "M151S" + levelIndex));

                    return true;
                }
            case 26:

                if (GameConfig.mode == 1) {

                    // Only series 1 and 2 replace these labels; other series keep the text
                    // loaded with the screen.
                    switch (GameConfig.getSeries()) {
                        case 1:

                            TextLabel level = (TextLabel) screen.getElement(2);
                            level.setText(LocalizedText.getString("M92"));

                            TextLabel name = (TextLabel) screen.getElement(8);
                            name.setText(LocalizedText.getString("M92A"));

                            TextLabel label = (TextLabel) screen.getElement(10);
                            label.setText(LocalizedText.getString("M92B"));

                            TextLabel menus = (TextLabel) screen.getElement(12);
                            menus.setText(LocalizedText.getString("M92C"));

                            TextLabel time = (TextLabel) screen.getElement(14);
                            time.setText(LocalizedText.getString("M92D"));

                            break;

                        case 2:

                            TextLabel level1 = (TextLabel) screen.getElement(2);
                            level1.setText(LocalizedText.getString("M93"));

                            TextLabel name1 = (TextLabel) screen.getElement(8);
                            name1.setText(LocalizedText.getString("M93A"));

                            TextLabel label1 = (TextLabel) screen.getElement(10);
                            label1.setText(LocalizedText.getString("M93B"));

                            TextLabel menus1 = (TextLabel) screen.getElement(12);
                            menus1.setText(LocalizedText.getString("M93C"));

                            TextLabel time1 = (TextLabel) screen.getElement(14);
                            time1.setText(LocalizedText.getString("M93D"));

                            break;

                    }

                }

                return true;
            case 27:

                GameFlow.showMenuPage(GameConfig.difficulty);
                return true;
            }
            break;
        case 1:
            switch (child) {
            case 1:
                {
                    TextLabel label1 = (TextLabel) screen.getElement(7);

                    // The current time always fills element 7, whether or not a best time exists.
                    label1.replacePlaceholder(SceneUtils
                            .formatTime(GameConfig.getTime()));

                    // With a best time, elements 5 and 8 show the M911 text and the formatted best
                    // time; without one, both are blanked.
                    if (GameConfig.hasBest) {
                        TextLabel label2 = (TextLabel) screen.getElement(5);
                        label2.setText(LocalizedText.getString("M911"));

                        TextLabel label3 = (TextLabel) screen.getElement(8);
                        label3.replacePlaceholder(SceneUtils
                                .formatTime(GameConfig.getBestTime()));
                    } else {
                        TextLabel label2 = (TextLabel) screen.getElement(5);
                        label2.setText("");

                        TextLabel label3 = (TextLabel) screen.getElement(8);
                        label3.setText("");
                    }

                    boolean isBestTime = GameConfig.mode == 1;
                    int time = GameConfig.getTime();

                    boolean isTime = false;
                    // Only a time strictly below the track's threshold counts, so an equal time
                    // does not. timeBeaten is set true here and never cleared by this method.
                    if (time < GameConfig.getThreshold(GameConfig.trackIndex)) {
                        GameConfig.timeBeaten = true;
                        isTime = true;

                        if (isBestTime) {
                            int menuIndex = GameConfig.trackIndex;

                            GameConfig.getDriverName(0);

                            // A beaten threshold records the time for the current track only in
                            // mode 1.
                            GameConfig.recordResult(menuIndex, time);
                        }
                    }

                    String msg = "";
                    if (isTime) {
                        msg = LocalizedText.getString("M913");
                    }

                    TextLabel lap = (TextLabel) screen.getElement(6);
                    // When the threshold was not beaten, the placeholder in element 6 is replaced
                    // with an empty string.
                    lap.replacePlaceholder(msg);
                }
                return true;
            case 2:
                refreshStatus(screen);
                return true;
            case 3:
                return false;
            }
            break;
        }

        return false;
    }

    /**
     * Sets the RotatingTextItems at elements 6 and 7 from the volume index and vibration setting,
     * with vibration on shown as index 0 and off as index 1.
     */
    private static void refreshStatus(ItemContainer screen) {

        RotatingTextItem soundButton;
        soundButton = (RotatingTextItem) screen.getElement(6);
        soundButton.setIndex(GameConfig.getVolumeIndex());

        soundButton = (RotatingTextItem) screen.getElement(7);
        soundButton.setIndex(GameConfig.isVibrationOn() ? 0 : 1);

        // move elements 5 and 7 off screen
        if (!Gumball.vibraTested) {
            // These moves come after setIndex, so element 7 still holds the current vibration
            // index.
            screen.getElement(5).setY(1000);
            screen.getElement(7).setY(1000);
            screen.enabled = false;
        }
    }

    /**
     * Only child 13 of parent 0 is consumed. In mode 0 the entered name is stored and the result
     * is recorded for the current track index; in other modes only the name text is stored.
     */
    public final boolean onRelease(int parent, int child, ItemContainer container) {

        switch (parent) {
        case 0:
            switch (child) {
            case 13: {
                    // Element 4 must be a NameEntryMenu; the name is read once and stored under
                    // the mode's setting.
                    NameEntryMenu menuItem
                            = (NameEntryMenu) container.getElement(4);
                    String playerName = menuItem.getName();

                    if (GameConfig.mode == 0) {
                        GameConfig.setRecordName(playerName);
                        // The record name is stored before recordResult runs for the current track
                        // and time.
                        GameConfig.recordResult(GameConfig.trackIndex, GameConfig.getTime());

                    } else {
                        GameConfig.setPlayerName(playerName);
                    }
                }
                return true;
            // All other pages, and every page of parent 1, are not consumed.
            case 14:
                return false;
            case 15:
                return false;
            case 16:
                return false;
            case 17:
                return false;
            case 18:
                return false;
            case 19:
                return false;
            case 20:
                return false;
            case 21:
                return false;
            }
            break;
        case 1:
            return false;
        }

        return false;
    }

}
