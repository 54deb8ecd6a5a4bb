/*
 * Menu-driven front scene of the game. showScreen records the static currentScreen and builds the
 * shared ListMenu entry for it, either as item lists, scrolling text or a centred message. onKey
 * turns key codes into selection moves, scrolling or the two actions handleSelect and
 * handleAction, which ask ListMenu for the next screen and call showScreen again. render draws the
 * current screen and hands screens 6 and 7 to the ConnectingScreen slideshow or the high-score
 * screen. setPaused(false) loads fonts and calls ListMenu.init(8, 12) before its first showScreen.
 */
package unnamed;

import main.GameMIDlet;

public final class GameScreen extends Scene
{
    /**
     * Static, so the current screen outlives any one GameScreen; render copies it into
     * MainGame.menuType on every frame.
     */
    public static int currentScreen;
    public MainGame game;
    public GameView controller;
    public ListMenu screenManager;
    public ConnectingScreen slideshow;
    /**
     * Screen that was current before the last showScreen call; screens 1 and 11 stop sounds only
     * when arriving from screen 0.
     */
    public int previousScreen;
    public String babeName = null;
    public int[] slideIds;
    public int[] recentIds;
    
    public GameScreen() {
        final String babeURL = "http://203.0.113.10:8080/media_app_java/240_320/slideshow/Babes/" + this.babeName + ".png";
        // recentIds gets the same length as slideIds (six) and holds the latest key codes, oldest
        // first, shifted in by recordInput.
        this.slideIds = new int[] { 10, 17, 19, 23, 25, 3 };
        this.recentIds = new int[this.slideIds.length];
        // The cast throws ClassCastException if the monitor is not a MainGame.
        this.game = (MainGame)this.getMonitor();
        this.settings.frameDelay = 70L;
        this.settings.looping = true;
        this.controller = GameView.instance2;
        // Each new GameScreen resets the remembered selection to the first item; setPaused later
        // applies it to the current entry.
        MainGame.defaultIndex = 0;
        this.screenManager = new ListMenu(this.game);
        // The ScoreboardClient is built with the game, but no reference to it is kept.
        new ScoreboardClient(this.game);
        this.slideshow = new ConnectingScreen(this.game);
    }
    
    /**
     * Switches to targetScreen and rebuilds its ListMenu entry, resetting the entry first when
     * resetEntry is true. Screens 0, 1, 8 and 11 get item lists of label ids and item types.
     * Screens 2 and 3 get scrolling text, screens 4, 9 and 10 a centred message, and screens 6 and
     * 7 the slideshow or high-score view. A screen with no case, such as 5, only updates the
     * screen fields, menu mode and pending action.
     */
    private void showScreen(int targetScreen, boolean resetEntry) {
        // -1 falls back to the main menu with a fresh entry
        if (targetScreen == -1) {
            this.previousScreen = 0;
            GameScreen.currentScreen = 0;
            targetScreen = 0;
            resetEntry = true;
        }
        // After the -1 fallback currentScreen is already 0, so previousScreen also ends up 0;
        // otherwise it records the screen being left.
        this.previousScreen = GameScreen.currentScreen;
        GameScreen.currentScreen = targetScreen;
        this.screenManager.setMaxVisible(8);
        this.screenManager.setMode(0);
        if (resetEntry) {
            this.screenManager.entries[targetScreen].reset();
        }
        // The target goes into the static ConnectingScreen.pendingAction for every screen,
        // including ones with no case below.
        ConnectingScreen.pendingAction = targetScreen;
        switch (targetScreen) {
            case 0: {
                // With a catalog the main menu gains label 19 as its second item, seven items in
                // all; the initialized and uninitialized branches build the same six items.
                if (GameMIDlet.hasCatalog) {
                    final int[] ids = { 14, 19, MainGame.soundItem, 16, 18, 17, 20 };
                    // Slots not assigned below keep Java's default 0, so the sound item (index 2
                    // here, index 1 in the six-item lists) has type 0.
                    final int[] types = new int[7];
                    types[0] = -1;
                    types[1] = 10;
                    types[3] = 2;
                    types[4] = 8;
                    types[5] = 3;
                    types[6] = 4;
                    // The leaderboard item (label 18) gets type 8 only when leaderBoardEnabled is
                    // "true" and leaderBoardUrl is non-null and non-empty. For example, "true"
                    // with an empty URL gives type 6.
                    if (!GameMIDlet.leaderBoardEnabled.equals("true") || GameMIDlet.leaderBoardUrl == null || GameMIDlet.leaderBoardUrl.equals("")) {
                        types[4] = 6;
                    }
                    else {
                        types[4] = 8;
                    }
                    final int itemCount = ids.length;
                    this.screenManager.layoutMenu(itemCount);
                    this.screenManager.setEntryData(targetScreen, ids, types, -1, -1, itemCount, -1, -1, -1, -1);
                    this.screenManager.setEntryChoices(targetScreen, ids, itemCount);
                    // Only the main menu starts sound 0. Screens 2, 3, 4, 6, 7, 8 and 10 always
                    // stop sounds, 1 and 11 stop them only when coming from screen 0, and 9 leaves
                    // them playing.
                    this.controller.playSound((byte)0);
                    break;
                }
                if (GameMIDlet.initialized) {
                    final int[] ids = { 14, MainGame.soundItem, 16, 18, 17, 20 };
                    final int[] types = new int[6];
                    types[0] = -1;
                    types[2] = 2;
                    types[3] = 8;
                    types[4] = 3;
                    types[5] = 4;
                    if (!GameMIDlet.leaderBoardEnabled.equals("true") || GameMIDlet.leaderBoardUrl == null || GameMIDlet.leaderBoardUrl.equals("")) {
                        types[3] = 6;
                    }
                    else {
                        types[3] = 8;
                    }
                    final int itemCount = ids.length;
                    this.screenManager.layoutMenu(itemCount);
                    this.screenManager.setEntryData(targetScreen, ids, types, -1, -1, itemCount, -1, -1, -1, -1);
                    this.screenManager.setEntryChoices(targetScreen, ids, itemCount);
                    this.controller.playSound((byte)0);
                    break;
                }
                final int[] ids = { 14, MainGame.soundItem, 16, 18, 17, 20 };
                final int[] types = new int[6];
                types[0] = -1;
                types[2] = 2;
                types[3] = 8;
                types[4] = 3;
                types[5] = 4;
                if (!GameMIDlet.leaderBoardEnabled.equals("true") || GameMIDlet.leaderBoardUrl == null || GameMIDlet.leaderBoardUrl.equals("")) {
                    types[3] = 6;
                }
                else {
                    types[3] = 8;
                }
                final int itemCount = ids.length;
                this.screenManager.layoutMenu(itemCount);
                this.screenManager.setEntryData(targetScreen, ids, types, -1, -1, itemCount, -1, -1, -1, -1);
                this.screenManager.setEntryChoices(targetScreen, ids, itemCount);
                this.controller.playSound((byte)0);
                break;
            }
            case 1: {
                if (this.previousScreen == 0) {
                    this.controller.stopSounds();
                }
                final int[] ids = { MainGame.soundItem, 12 };
                final int[] types = { 1, 9 };
                final int itemCount = ids.length;
                this.screenManager.layoutMenu(itemCount);
                this.screenManager.setEntryData(targetScreen, ids, types, -1, -1, itemCount, -1, 0, -1, 1);
                this.screenManager.setEntryChoices(targetScreen, ids, itemCount);
                return;
            }
            case 2: {
                this.controller.stopSounds();
                // This is how many lines fit: screen height less 28, divided by a line pitch of
                // fontHeight plus a quarter. Example: height 320 and font 16 give 292 / 20 = 14.
                int scrollSteps = (MainGame.screenHeight - 28) / (MainGame.fontHeight + (MainGame.fontHeight >> 2));
                // The last paragraph depends on GameMIDlet.running, which picks string 27 or
                // string 82.
                final String scrollText = GameView.stringTable.getString(48) + "\n" + "\n" + ((GameMIDlet.running) ? GameView.stringTable.getString(27) : GameView.stringTable.getString(82));
                this.controller.scrollingText.setText(scrollText, scrollSteps, false);
                this.screenManager.setEntryData(targetScreen, null, null, 16, -1, 0, -1, 0, -1, 1);
                return;
            }
            case 3: {
                this.controller.stopSounds();
                final String scrollText2 = GameMIDlet.appName + "\n\n" + GameView.stringTable.getString(29) + GameMIDlet.appVersion + "\n" + GameView.stringTable.getString(30);
                final int scrollSteps2 = (MainGame.screenHeight - 28) / (MainGame.fontHeight + (MainGame.fontHeight >> 2));
                this.controller.scrollingText.setText(scrollText2, scrollSteps2, false);
                this.screenManager.setEntryData(targetScreen, null, null, 17, -1, 0, -1, 0, -1, 1);
                return;
            }
            case 4: {
                this.controller.stopSounds();
                // String 23 is laid out to the screen width and its height saved in
                // ListMenu.spare. textX then gets half of the height that is left after one font
                // line and the text. Example: 320, 16 and 64 give (320 - 16 - 64) >> 1 = 120,
                // since subtraction binds before the shift.
                GameView.textLayout.layout(GameView.textRenderer, GameView.stringTable.getString(23), MainGame.screenWidth);
                ListMenu.spare = GameView.textLayout.getHeight();
                ListMenu.textX = MainGame.screenHeight - MainGame.fontHeight - ListMenu.spare >> 1;
                this.screenManager.setEntryData(targetScreen, null, null, -1, -1, 0, -1, 0, 2, 3);
                return;
            }
            case 6: {
                this.controller.stopSounds();
                // Setting finished makes render draw the high-score screen instead of the
                // slideshow.
                this.slideshow.finished = true;
                // A null leaderBoardEnabled takes the same path as any value other than "true".
                if (GameMIDlet.leaderBoardEnabled != null) {
                    if (GameMIDlet.leaderBoardEnabled.equals("true")) {
                        this.screenManager.setEntryData(targetScreen, null, null, 44, -1, 0, -1, 8, -1, 1);
                        return;
                    }
                    this.screenManager.setEntryData(targetScreen, null, null, 18, -1, 0, -1, 0, -1, 1);
                    return;
                }
                else {
                    this.screenManager.setEntryData(targetScreen, null, null, 18, -1, 0, -1, 0, -1, 1);
                    return;
                }
            }
            case 7: {
                this.controller.stopSounds();
                // Unlike screen 6, the slideshow's finished flag is left alone and its worker is
                // started, so render shows the slideshow until finished is set; handleSelect
                // clears finished and worker before opening an extra screen.
                this.screenManager.setEntryData(targetScreen, null, null, 47, -1, 0, -1, 8, -1, 1);
                this.slideshow.startWorker();
                return;
            }
            case 8: {
                this.controller.stopSounds();
                final int[] ids = { 44, 47 };
                final int[] types = { 6, 7 };
                final int itemCount = ids.length;
                this.screenManager.layoutMenu(itemCount);
                this.screenManager.setEntryData(targetScreen, ids, types, 18, -1, itemCount, -1, 0, -1, 1);
                this.screenManager.setEntryChoices(targetScreen, ids, itemCount);
                return;
            }
            case 9: {
                GameView.textLayout.layout(GameView.textRenderer, GameView.stringTable.getString(13), MainGame.screenWidth);
                ListMenu.spare = GameView.textLayout.getHeight();
                ListMenu.textX = MainGame.screenHeight - MainGame.fontHeight - ListMenu.spare >> 1;
                this.screenManager.setEntryData(targetScreen, null, null, -1, 0, -1, 1, 1, 2, 3);
                return;
            }
            case 10: {
                this.controller.stopSounds();
                GameView.textLayout.layout(GameView.textRenderer, GameView.stringTable.getString(39), MainGame.screenWidth);
                // The height stays local here, so ListMenu.spare keeps the value from the last
                // screen 4 or 9.
                final int height = GameView.textLayout.getHeight();
                ListMenu.textX = MainGame.screenHeight - MainGame.fontHeight - height >> 1;
                this.screenManager.setEntryData(targetScreen, null, null, 19, -1, 0, -1, 0, 2, 3);
                return;
            }
            case 11: {
                if (this.previousScreen == 0) {
                    this.controller.stopSounds();
                }
                // Same six items as the main menu without a catalog, but types[3] stays 8 whatever
                // the leaderboard settings, and no sound is started.
                final int[] ids = { 14, MainGame.soundItem, 16, 18, 17, 20 };
                final int[] types = new int[6];
                types[0] = -1;
                types[2] = 2;
                types[3] = 8;
                types[4] = 3;
                types[5] = 4;
                final int itemCount = ids.length;
                this.screenManager.layoutMenu(itemCount);
                this.screenManager.setEntryData(targetScreen, ids, types, -1, -1, itemCount, -1, 0, -1, 1);
                this.screenManager.setEntryChoices(targetScreen, ids, itemCount);
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Shifts the window left by one and puts the key in the last slot. Example: [1,2,3,4,5,6] with
     * key 7 becomes [2,3,4,5,6,7].
     */
    private void recordInput(int key) {
        int i = 0;
        while (i < this.slideIds.length - 1) {
            this.recentIds[i] = this.recentIds[i + 1];
            ++i;
        }
        this.recentIds[this.slideIds.length - 1] = key;
    }
    
    /**
     * On screen 0, an entry whose softKeyLeft is not -1 leads to screen 4. Otherwise, if ListMenu
     * has an extra target for the screen, the connection step and slideshow state are cleared
     * first. That target is then shown without resetting its entry.
     */
    private void handleSelect() {
        if (this.screenManager.entries[GameScreen.currentScreen].softKeyLeft != -1 && GameScreen.currentScreen == 0) {
            this.showScreen(4, false);
        }
        else if (this.screenManager.hasExtra(GameScreen.currentScreen)) {
            MainGame.connectionStep = 0;
            this.slideshow.finished = false;
            this.slideshow.worker = null;
            this.showScreen(this.screenManager.getExtraKey(GameScreen.currentScreen), false);
        }
    }
    
    /**
     * Saves the highlighted item index into the current entry and runs the effect for the screen.
     * It then follows the entry's action target if ListMenu has one. Only label 14 on the main
     * menu returns early, after setScene(2, true), so no menu navigation follows it.
     */
    private void handleAction() {
        this.screenManager.entries[GameScreen.currentScreen].selected = (byte)GameView.selectedMenuItem;
        switch (GameScreen.currentScreen) {
            case 0: {
                // Items with labelId -1 or -2 perform no action here, but navigation by action
                // key below still runs.
                if (this.screenManager.items[this.screenManager.entries[GameScreen.currentScreen].selected].labelId == -1) {
                    break;
                }
                if (this.screenManager.items[this.screenManager.entries[GameScreen.currentScreen].selected].labelId == -2) {
                    break;
                }
                System.out.println(" StateCommonData.iTotal_Score>  " + MainGame.continueCoins);
                switch (this.screenManager.items[this.screenManager.entries[GameScreen.currentScreen].selected].labelId) {
                    // Labels 11 and 10 toggle each other. Choosing 11 sets soundItem to 10 and
                    // turns sound on; choosing 10 sets it to 11 and turns sound off. The next menu
                    // build then lists the other label in the sound slot.
                    case 11: {
                        MainGame.soundItem = 10;
                        GameView.soundOn = true;
                        this.controller.stopSounds();
                        this.controller.playSound((byte)4);
                        break;
                    }
                    case 10: {
                        MainGame.soundItem = 11;
                        GameView.soundOn = false;
                        this.controller.stopSounds();
                        break;
                    }
                    case 14: {
                        // Screen id 41 is chosen if either GameCanvasScreen.coins or
                        // MainGame.continueCoins is positive, and 23 otherwise.
                        if (GameCanvasScreen.coins > 0 || MainGame.continueCoins > 0) {
                            this.controller.stopSounds();
                            MainGame.screenId = 41;
                        }
                        else {
                            this.controller.stopSounds();
                            MainGame.screenId = 23;
                        }
                        this.setScene(2, true);
                        return;
                    }
                }
                break;
            }
            case 4: {
                MainGame.highScoreScreen.shutdown();
                // currentScreen becomes 0 before the action lookup below, so hasAction and
                // getActionKey then read the main menu's entry.
                GameScreen.currentScreen = 0;
                GameView.destroy();
                break;
            }
            case 9: {
                MainGame.highScoreScreen.clearState();
                MainGame.highScoreScreen.shutdown();
                break;
            }
            case 10: {
                new Thread(new NoOpRunnable(this)).start();
                break;
            }
            default: {
                break;
            }
        }
        if (this.screenManager.hasAction(GameScreen.currentScreen)) {
            final int nextScreen = this.screenManager.getActionKey(GameScreen.currentScreen);
            // The target entry is reset only when it differs from the current screen, so an action
            // that stays on the same screen keeps its entry state.
            this.showScreen(nextScreen, nextScreen != GameScreen.currentScreen);
        }
    }
    
    /**
     * Screens 6 and 7 draw the slideshow until its finished flag is set and the high-score screen
     * after that. Every other screen, including 0 and 5, draws the selected ListMenu entry.
     */
    @Override
    public final void render(final Graphics g) {
        switch (GameScreen.currentScreen) {
            default: {
                this.screenManager.paintSelected(g, GameScreen.currentScreen);
                break;
            }
            case 6:
            case 7: {
                if (!this.slideshow.finished) {
                    this.slideshow.paint(g);
                    break;
                }
                MainGame.highScoreScreen.paintScreen(g, GameScreen.currentScreen);
                break;
            }
            case 0:
            case 5: {
                this.screenManager.paintSelected(g, GameScreen.currentScreen);
                break;
            }
        }
        MainGame.menuType = GameScreen.currentScreen;
    }
    
    @Override
    public final void setActive(final boolean active) {
    }
    
    /**
     * Only a false argument does anything: it loads the popup and menu fonts and initialises
     * ListMenu. It then reshows the current screen without a reset and restores the default
     * selection index.
     */
    @Override
    public final void setPaused(final boolean resuming) {
        if (!resuming) {
            GameView.popupFont = Resources.getGobs(5121);
            GameView.menuFont = Resources.getGobs(5120);
            this.screenManager.init(8, 12);
            this.showScreen(GameScreen.currentScreen, false);
            this.screenManager.entries[GameScreen.currentScreen].selected = MainGame.defaultIndex;
        }
    }
    
    /**
     * Every key is recorded first. Code 15 is treated as 29, so both run handleSelect. Codes 1/18
     * and 6/24 move the selection, or scroll the text on screens 2 and 3. Code 21 runs
     * handleAction except on screens 4, 9 and 10, where only 27 does.
     */
    @Override
    public final void onKey(int keyCode) {
        this.recordInput(keyCode);
        if (keyCode == 15) {
            keyCode = 29;
        }
        switch (keyCode) {
            case 29: {
                this.handleSelect();
                break;
            }
            case 27: {
                this.handleAction();
                break;
            }
            case 1:
            case 18: {
                if (GameScreen.currentScreen == 2 || GameScreen.currentScreen == 3) {
                    this.controller.scrollingText.scroll(true);
                }
                else {
                    this.screenManager.selectPrevious(GameScreen.currentScreen);
                }
                break;
            }
            case 6:
            case 24: {
                if (GameScreen.currentScreen == 2 || GameScreen.currentScreen == 3) {
                    this.controller.scrollingText.scroll(false);
                    return;
                }
                this.screenManager.selectNext(GameScreen.currentScreen);
                break;
            }
            case 21: {
                if (GameScreen.currentScreen == 9) {
                    return;
                }
                if (GameScreen.currentScreen == 4) {
                    return;
                }
                if (GameScreen.currentScreen == 10) {
                    return;
                }
                this.handleAction();
                break;
            }
            default: {
                break;
            }
        }
    }
}
