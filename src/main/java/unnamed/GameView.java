/*
 * Runs the game's view: each paint during loading performs one numbered setup step and draws a
 * progress bar, and after 25 steps painting is handed to a SequenceAnimator holding three screens.
 * Every update compares the view width with the width stored at load time; on a mismatch, input is
 * blocked and paint shows a rotate message. Touch presses and releases become sequencer flags,
 * chosen from the shared MainGame mode, screen id and menu type. Lifecycle states stop or
 * re-enable the sound bank and suspend or resume the sequencer. Most state is static and shared
 * with MainGame and GameCanvasScreen.
 */
package unnamed;

import main.GameMIDlet;

public final class GameView extends GameEngine {
	/**
	 * When loadMode holds this value, every loading pass loads the splash image if it is missing.
	 */
	private static final byte STAGE_SPLASH    = 1;

	public static GameView instance2;
	public static TextRenderer textRenderer;
	public static boolean initialized;
	public static byte loadMode;
	/**
	 * Read by hitMenuItem and by the tap loops; its length sets how many menu rows are tested. It
	 * is not filled here.
	 */
	public static int[] menuItemY;
	/**
	 * Filled by initButtonLayout at load step 6 and indexed by the btn* constants.
	 */
	public static int[] buttonX, buttonY;
	/**
	 * While true, paintGame draws only text 8 on white instead of the sequencer, and only keys 21
	 * or 8 clear it in updateGame.
	 */
	public static boolean paused;
	public static boolean suspendedWhileLoading;
	public static Gob[] mainFont;
	public static Gob[] popupFont;
	public static Gob[] menuFont;
	public static StringTable stringTable;
	public static TextLayout textLayout;
	public static boolean soundOn;
	/**
	 * True while the view width differs from MainGame.screenWidth; it lets updateGame fire each
	 * rotation transition only once.
	 */
	public static boolean rotated;
	public static boolean inputBlocked;
	public static GameImage splashImage;
	public static GameImage loadIcon;
	/**
	 * Set with buttonHeld when a pad button is tapped on screen 9; any release clears buttonHeld
	 * but leaves this value.
	 */
	public static byte pressedButton;
	public static boolean buttonHeld;
	public static int touchX;
	public static int touchY;
	public static int selectedMenuItem;

	public static int frameDelay = 0;
	public static int softKeyWidth = 50;
	public static int softKeyHeight = 32;
	public static int menuItemX = 0;
	public static int menuItemWidth = 240;
	public static int menuItemHeight = 20;
	/**
	 * Matches the btn* indices 0..16.
	 */
	public static int buttonCount = 17;

	/**
	 * Indices into buttonX/buttonY: the two soft keys, four direction keys, then eleven pad
	 * buttons.
	 */
	public static byte btnSoftLeft = 0;
	public static byte btnSoftRight = 1;
	public static byte btnUp = 2;
	public static byte btnDown = 3;
	public static byte btnLeft = 4;
	public static byte btnRight = 5;
	public static byte btnPad1 = 6;
	public static byte btnPad2 = 7;
	public static byte btnPad3 = 8;
	public static byte btnPad4 = 9;
	public static byte btnPad5 = 10;
	public static byte btnPad6 = 11;
	public static byte btnPad7 = 12;
	public static byte btnPad8 = 13;
	public static byte btnPad9 = 14;
	public static byte btnPad10 = 15;
	public static byte btnPad11 = 16;

	/**
	 * Base hit box for hitButton, before the offset padding is added.
	 */
	public static int buttonWidth = 50;
	public static int buttonHeight = 50;

	private SoundBank soundBank;
	public SequenceAnimator sequencer;
	public MainGame mainGame;
	/**
	 * Blocks sequencer drawing until load step 11 clears it.
	 */
	private boolean renderSuspended;
	private boolean pauseOnSuspend;
	/**
	 * Loading percentage, loadStep * 100 / 25, capped at 100.
	 */
	public int loadProgress;
	public ScrollingText scrollingText;
	public Settings settings;
	public int frameTime;
	/**
	 * Layout of drawLoadingBar: barUnit is computed once and barOffsetX centres the row of
	 * squares.
	 */
	public int barOffsetX;
	public int barUnit;
	/**
	 * Number of lit squares in drawLoadingBar; it cycles from 0 to barCount.
	 */
	public int loadingIndex = 0;
	public long t3 = 0;
	public long t1 = 0;
	public int barCount = 5;
	/**
	 * True from construction until paintGame has run load steps 0 through 24.
	 */
	public boolean loading;

	/**
	 * Resets loadStep, so a new view always runs the loading sequence from step 0.
	 */
	public GameView(AppBase host){
		super(host);
		instance2 = this;
		loading = true;
		suspendedWhileLoading = false;
		MainGame.loadStep = 0;
		loadMode = STAGE_SPLASH;
	}

	/**
	 * Edges are inclusive, so the box is w+1 pixels wide: x=0, w=50 accepts px from 0 to 50.
	 */
	private static boolean inRect(int px, int py, int x, int y, int w, int h){
		return px >= x && px <= x + w && py >= y && py <= y + h;
	}

	// runs the loading work that belongs to the current MainGame.loadStep
	private void loadNextStage()
	{
		// Copied on every step, so later steps lay out against the current view size.
		MainGame.screenWidth = (short)viewWidth;
		MainGame.screenHeight = (short)viewHeight;

		// paintGame draws this icon on every loading frame, so it is loaded before any other work.
		if(loadIcon == null)
			loadIcon = Resources.getImage(3073);
		if(loadMode == STAGE_SPLASH) {
			if(splashImage == null)
				splashImage = Resources.getImage(2048);
			Resources.releaseResources();
		}

		// Each step is a separate if, and paintGame increments loadStep after each call, so each
		// block runs on exactly one paint. Steps 0-3, 10 and 12-24 only do the work above.
		if(MainGame.loadStep == 4)
		{
			pauseOnSuspend = false;
			paused = false;

			// mainGame must exist before step 7 calls initResources, and the sequencer before step
			// 9 fills its slots.
			mainGame = new MainGame();

			sequencer = new SequenceAnimator();
			sequencer.initialize(5, mainGame);
		}

		if(MainGame.loadStep == 5)
		{
			// Loaded one step before step 6 hands them to the text renderer.
			popupFont = Resources.getGobs(5121);
			menuFont = Resources.getGobs(5120);
			mainFont = Resources.getGobs(4096);
		}

		if(MainGame.loadStep == 6)
		{
			// Glyphs are set twice; the font height is read with mainFont active, since that set is
			// installed last.
			textRenderer = new TextRenderer();
			textRenderer.getHeight();

			textRenderer.setGlyphs(menuFont);

			textRenderer.setGlyphs(mainFont);

			// Stored as a byte; paintGame uses it to centre the pause text.
			MainGame.fontHeight = (byte)textRenderer.getHeight();

			PointerEvents.setEnabled(true);

			// Depends on the screen size copied at the top of this method.
			initButtonLayout();
		}

		if(MainGame.loadStep == 7)
		{
			textLayout = new TextLayout(this);

			mainGame.initResources();

			scrollingText = new ScrollingText(this);

			MainGame.platform.init();
		}

		if(MainGame.loadStep == 8)
		{
			initSounds();

			// This instance is handed to slot 0 at step 9.
			settings = new Settings();
			settings.animated = true;
			settings.looping = true;
			settings.frameDelay = 70L;
		}

		if(MainGame.loadStep == 9)
		{
			// Slot 0 gets the animated, looping settings and the other two get null.
			// onStateChanged exempts slot 2 from pausing.
			sequencer.setItem(0, new SplashScreen(), settings);
			sequencer.setItem(1, new GameScreen(), null);
			sequencer.setItem(2, new GameCanvasScreen(), null);
		}

		if(MainGame.loadStep == 11)
		{
			// Entering slot 0 and setting initialized lets updateGame start handling keys and
			// taps.
			sequencer.queueSwitchNow(0, true);
			MainGame.currentMode = 0;

			renderSuspended = false;
			initialized = true;
		}
	}

	/**
	 * Safe to call more than once: the bank is created once and each slot is added only if it is
	 * still empty.
	 */
	private void initSounds()	{

		if(soundBank == null) {

			soundBank = new SoundBank(this, 7);
		}

		// Only slots 0, 4, 5 and 6 of the bank's seven are filled here.
		if(!soundBank.hasSound(0))
			soundBank.addSound(0, 7169, 1, 1);
		if(!soundBank.hasSound(4))
			soundBank.addSound(4, 7170, 1, 1);
		if(!soundBank.hasSound(5))
			soundBank.addSound(5, 7171, 1, 1);
		if(!soundBank.hasSound(6))
			soundBank.addSound(6, 7168, 1, 1);

		Resources.releaseResources();

	}

	/**
	 * Plays sound 0 again after resuming, but only on splash state 3 or game screen mode 0.
	 */
	private void autoResume()
	{
		if(soundOn && !paused)
		{
			// The two checks test different sequencer slots, so at most one of them plays the
			// sound.
			if(sequencer.getCurrentIndex() == 0 &&
				SplashScreen.state == 3)
			{
				playSound((byte)0);
			}

			if(sequencer.getCurrentIndex() == 1 &&
					GameScreen.currentScreen == 0)
			{
				playSound((byte)0);
			}
		}
	}

	/**
	 * Resets the frame timer on every call. The sheet and its transformed copies are built only
	 * while sprites is null, and flippedSprites[i] pairs with sprites[i].
	 */
	public static void loadSpriteSheets() {
		MainGame.frameTimer.reset();

		if(GameCanvasScreen.sprites == null) {

			GameCanvasScreen.sprites = Resources.getGobs(21504);
			GameCanvasScreen.flippedSprites = new Gob[GameCanvasScreen.sprites.length];
			for(int i = 0;i<GameCanvasScreen.sprites.length;i++)
			{
				GameCanvasScreen.flippedSprites[i] = GameCanvasScreen.sprites[i].copyWithTransform(160);
			}
		}
	}

	// on-screen button positions; the last eleven form a three-row pad
	private static void initButtonLayout() {

		// New arrays on each call. Up, down, left and right all sit at (0,0), so their hit boxes
		// overlap and the first check in handlePress wins.
		buttonX = new int[buttonCount];
		buttonY = new int[buttonCount];

		buttonX[btnUp] = 0;
		buttonY[btnUp] = 0;

		buttonX[btnDown] = 0;
		buttonY[btnDown] = 0;

		buttonX[btnSoftLeft] = 0;
		// The soft keys sit in the bottom corners: on a 240x320 view, left is at (0,288) and right
		// at (190,288).
		buttonY[btnSoftLeft] = MainGame.screenHeight - softKeyHeight;

		buttonX[btnSoftRight] = MainGame.screenWidth - softKeyWidth;
		buttonY[btnSoftRight] = MainGame.screenHeight - softKeyHeight;

		buttonX[btnLeft] = 0;
		buttonY[btnLeft] = 0;

		buttonX[btnRight] = 0;
		buttonY[btnRight] = 0;

		// Pad rows at y 175, 230 and 285 hold four, four and three buttons.
		buttonX[btnPad1] = 55;
		buttonY[btnPad1] = 175;

		buttonX[btnPad2] = 111;
		buttonY[btnPad2] = 175;

		buttonX[btnPad3] = 166;
		buttonY[btnPad3] = 175;

		buttonX[btnPad4] = 222;
		buttonY[btnPad4] = 175;

		buttonX[btnPad5] = 55;
		buttonY[btnPad5] = 230;

		buttonX[btnPad6] = 111;
		buttonY[btnPad6] = 230;

		buttonX[btnPad7] = 166;
		buttonY[btnPad7] = 230;

		buttonX[btnPad8] = 222;
		buttonY[btnPad8] = 230;

		buttonX[btnPad9] = 83;
		buttonY[btnPad9] = 285;

		buttonX[btnPad10] = 140;
		buttonY[btnPad10] = 285;

		buttonX[btnPad11] = 194;
		buttonY[btnPad11] = 285;
	}

	/**
	 * The hit band spans menuItemWidth from menuItemX at the row of the given item.
	 */
	private static boolean hitMenuItem(int px, int py, int item) {
		return inRect(px, py, menuItemX, menuItemY[item], menuItemWidth, menuItemHeight);
	}

	// offset provided for padding collision
	private static boolean hitSprite(int px, int py, int cell, int offset) {
		// The box is sprite 2's size for every cell, grown by offset on each side: offset 2 on a
		// 40x40 sprite gives 44x44 starting 2 px up and left.
		return inRect(px, py, GameCanvasScreen.panelX[cell] - offset, GameCanvasScreen.panelY[cell] - offset,
				GameCanvasScreen.sprites[2].width + (offset << 1), GameCanvasScreen.sprites[2].height + (offset << 1));
	}

	/**
	 * Offset 20 turns the 50x50 box into 90x90 starting at (x-20, y-20).
	 */
	private static boolean hitButton(int px, int py, int cell, int offset) {
		return inRect(px, py, buttonX[cell] - offset, buttonY[cell] - offset, buttonWidth + offset * 2, buttonHeight + offset * 2);
	}

	public static void destroy(){
		GameMIDlet.getInstance().onDestroy();
	}

	private static boolean hitPlayArea(int px, int py){
		// Starts under the HUD image and is screenHeight minus sprite 2's height tall.
		return inRect(px, py, 0, GameCanvasScreen.hudImage.getHeight(), MainGame.screenWidth, MainGame.screenHeight - GameCanvasScreen.sprites[2].height);
	}

	private static boolean hitUpArrow(int px, int py){
		return inRect(px, py, 105, 47, 20, 30);
	}

	private static boolean hitDownArrow(int px, int py){
		return inRect(px, py, 105, 257, 20, 30);
	}

	/**
	 * Taps are ignored while loading, paused or blocked. In all branches except the screen 9 pad,
	 * the first match sets a flag and returns, so the order of checks decides which target
	 * overlapping boxes trigger.
	 */
	private void handlePress(int x, int y){
		if(!loading && !paused && !inputBlocked)
		{
			// On splash state 3 any tap is consumed: it sets flag 21 and moves the splash to state
			// 10.
			if(SplashScreen.state == 3)
			{
				sequencer.setFlag(21);

				SplashScreen.state = 10;

				return;
			}

			// When soft keys are swapped, flags 27 and 29 swap places, as the labels do.
			if(MainGame.lastSoftKeyLeft != -1 && hitButton(x, y, btnSoftLeft, 0))
			{
				sequencer.setFlag(GameMIDlet.running ? 29 : 27);
				return;
			}

			if(MainGame.lastSoftKeyRight != -1 && hitButton(x, y, btnSoftRight, 0))
			{
				sequencer.setFlag(GameMIDlet.running ? 27 : 29);
				return;
			}

			if(MainGame.currentMode == 1)
			{
				// For these menu types, the first row containing the point is selected and
				// confirmed with flag 27.
				if(MainGame.menuType == 0 ||
						MainGame.menuType == 1 ||
						MainGame.menuType == 5 ||
						MainGame.menuType == 8)
				{
					for(int i = 0;i<menuItemY.length;i++)
					{
						if(hitMenuItem(x, y, i))
						{
							selectedMenuItem = i;
							sequencer.setFlag(27);
							return;
						}
					}
				}

				if(MainGame.menuType == 2 ||
						MainGame.menuType == 3)
				{
					if(hitButton(x, y, btnUp, 20))
					{
						sequencer.setFlag(1);
						return;
					}

					if(hitButton(x, y, btnDown, 20))
					{
						sequencer.setFlag(6);
						return;
					}
				}

				if(MainGame.menuType == 6)
				{
					if(hitButton(x, y, btnLeft, 10))
					{
						sequencer.setFlag(2);
						return;
					}

					if(hitButton(x, y, btnRight, 10))
					{
						sequencer.setFlag(5);
						return;
					}
				}
			}

			if(MainGame.currentMode == 2)
			{
				if(MainGame.screenId == 33)
				{
					// Cell 5 (flag 27) is tested first, then cells 0-3 (flags 1, 6, 2, 5), and the
					// play area last as a fallback to flag 21.
					if(hitSprite(x, y, 5, 2))
					{
						sequencer.setFlag(27);
						return;
					}

					if(hitSprite(x, y, 0, 2))
					{
						sequencer.setFlag(1);
						return;
					}

					if(hitSprite(x, y, 1, 2))
					{
						sequencer.setFlag(6);
						return;
					}

					if(hitSprite(x, y, 2, 2))
					{
						sequencer.setFlag(2);
						return;
					}

					if(hitSprite(x, y, 3, 2))
					{
						sequencer.setFlag(5);
						return;
					}

					if(hitPlayArea(x, y))
					{
						sequencer.setFlag(21);
						return;
					}
				}

				if(MainGame.screenId == 26 && hitPlayArea(x, y))
				{
					sequencer.setFlag(21);
					return;
				}

				if(MainGame.screenId == 23 ||
						MainGame.screenId == 24)
				{
					if(hitUpArrow(x, y))
					{
						sequencer.setFlag(1);
						return;
					}
					if(hitDownArrow(x, y))
					{
						sequencer.setFlag(6);
						return;
					}
				}

				if(MainGame.screenId == 2)
				{
					for(int i = 0;i<menuItemY.length;i++)
					{
						if(hitMenuItem(x, y, i))
						{
							selectedMenuItem = i;
							sequencer.setFlag(27);
							return;
						}
					}

					if(GameCanvasScreen.menuIndex == 2)
					{
						if(hitButton(x, y, btnUp, 0))
						{
							sequencer.setFlag(1);
							return;
						}

						if(hitButton(x, y, btnDown, 0))
						{
							sequencer.setFlag(6);
							return;
						}
					}
				}
			}

			// Tested whatever currentMode is. No branch returns here, so every pad box containing
			// the point sets its flag, and pressedButton keeps the last hit checked.
			if(MainGame.screenId == 9)
			{
				if(hitButton(x, y, btnPad10, 0))
				{
					sequencer.setFlag(16);
					pressedButton = btnPad10;
					buttonHeld = true;
				}

				if(hitButton(x, y, btnPad1, 0))
				{
					sequencer.setFlag(17);
					pressedButton = btnPad1;
					buttonHeld = true;
				}
				if(hitButton(x, y, btnPad2, 0))
				{
					sequencer.setFlag(18);
					pressedButton = btnPad2;
					buttonHeld = true;
				}
				if(hitButton(x, y, btnPad3, 0))
				{
					sequencer.setFlag(19);
					pressedButton = btnPad3;
					buttonHeld = true;
				}
				if(hitButton(x, y, btnPad4, 0))
				{
					sequencer.setFlag(20);
					pressedButton = btnPad4;
					buttonHeld = true;
				}
				if(hitButton(x, y, btnPad5, 0))
				{
					sequencer.setFlag(21);
					pressedButton = btnPad5;
					buttonHeld = true;
				}
				if(hitButton(x, y, btnPad6, 0))
				{
					sequencer.setFlag(22);
					pressedButton = btnPad6;
					buttonHeld = true;
				}
				if(hitButton(x, y, btnPad7, 0))
				{
					sequencer.setFlag(23);
					pressedButton = btnPad7;
					buttonHeld = true;
				}
				if(hitButton(x, y, btnPad8, 0))
				{
					sequencer.setFlag(24);
					pressedButton = btnPad8;
					buttonHeld = true;
				}
				if(hitButton(x, y, btnPad9, 0))
				{
					sequencer.setFlag(25);
					pressedButton = btnPad9;
					buttonHeld = true;
				}
				if(hitButton(x, y, btnPad11, 0))
				{
					sequencer.setFlag(3);
					pressedButton = btnPad11;
					buttonHeld = true;
				}
			}
		}
	}

	private void handleRelease(int x, int y){

		// Cleared on any release, even while loading or paused, because release has no guard.
		buttonHeld = false;

		// Clears the same flag that a press on this key set, under the same swap rule.
		if(hitButton(x, y, btnSoftLeft, 0))
		{
			int key = GameMIDlet.running ? 29 : 27;
			sequencer.clearFlag(key);
		}

		if(hitButton(x, y, btnSoftRight, 0))
		{
			int key = GameMIDlet.running ? 27 : 29;
			sequencer.clearFlag(key);
		}

		// In gameplay state 33, where press sets them, a release on an arrow sprite clears its flag
		// and one outside all of them clears flag -1.
		if(MainGame.currentMode == 2 && MainGame.screenId == 33)
		{
			// The else-if chain clears only the first arrow cell that contains the point.
			if(hitSprite(x, y, 0, 2))
			{
				sequencer.clearFlag(1);
			}
			else
			if(hitSprite(x, y, 1, 2))
			{
				sequencer.clearFlag(6);
			}
			else
			if(hitSprite(x, y, 2, 2))
			{
				sequencer.clearFlag(2);
			}
			else
			if(hitSprite(x, y, 3, 2))
			{
				sequencer.clearFlag(5);
			}
			else
			{
				sequencer.clearFlag(-1);
			}
		}
	}

	@Override
	public final void updateGame() {

		// Compared with the width stored during loading; a difference is treated as a rotation.
		int rotCheck = getWidth();
		if(MainGame.screenWidth != rotCheck) {

			// Game state 1 is requested only on the first mismatching frame, and state 2 only on
			// the first matching one after it, so each transition fires once.
			if(!rotated)
			{
				inputBlocked = true;
				setGameState(1);
			}

			rotated = true;
			inputBlocked = true;
		}
		else {

			if(rotated) {
				setGameState(2);

				super.clearKeyState();
			}

			rotated = false;
			inputBlocked = false;
		}

		// Keys and taps are handled only after loading and while the orientation matches. Screen
		// 10 drops key state instead.
		if(initialized && MainGame.screenWidth == rotCheck)
		{
			if(MainGame.screenId != 10)
			{
				super.swapKeyState();

				if(isKeyHeld((byte)15))
				{
					sequencer.setFlag(15);
				}

				// Unpausing comes from keys 21 or 8 alone, checked every update, and runs even while
				// input is blocked.
				if(paused && (isKeyHeld((byte)21) || isKeyHeld((byte)8)))
				{
					paused = false;

					sequencer.resume();

					autoResume();
				}

				// At most one pointer event per update: type 1 goes to handlePress, type 3 to
				// handleRelease, and other types are dropped.
				if(PointerEvents.nextEvent())
				{
					switch(PointerEvents.getCurrentType()) {
					case 1:
						touchX = PointerEvents.getCurrentX();
						touchY = PointerEvents.getCurrentY();
						handlePress(touchX, touchY);
						break;
					case 3:
						touchX = PointerEvents.getCurrentX();
						touchY = PointerEvents.getCurrentY();
						handleRelease(touchX, touchY);
						break;
					default:
						break;
					}
				}
			}
			else
			{
				super.clearKeyState();
			}
		}
	}

	/**
	 * Does the same as the sound part of state 1, and does nothing before the bank exists.
	 */
	public final void stopSounds()
	{
		if(soundBank != null)
		{
			soundBank.stop(-1);
			soundBank.setEnabled(false);
		}
	}

	@Override
	public final void onStateChanged(int state)
	{
		// State 0 sets orientation 1, then records the resulting view size as the screen size.
		if(state == 0) {

			setOrientationAndWait(1);

			MainGame.screenWidth = (short)viewWidth;
			MainGame.screenHeight = (short)viewHeight;
		}

		else if(state == 1) {

			if(soundBank != null)
			{
				soundBank.stop(-1);
				soundBank.setEnabled(false);
			}
			// Suspends only after loading and outside screen 10; slot 2 is never left paused.
			if(!loading && MainGame.screenId != 10)
				sequencer.suspend();

			if(pauseOnSuspend && !loading && MainGame.screenId != 10)
			{
				paused = true;

				if(sequencer.getCurrentIndex() == 2)
					paused = false;
			}

			// Suspension during loading is only recorded, because the sequencer may not exist yet.
			if(loading)
				suspendedWhileLoading = true;
		}

		else if(state == 2) {

			resetFrameTime();

			// Resumes only when not paused, so a paused game waits for key 21 or 8 in updateGame.
			if(!paused && !loading && MainGame.screenId != 10)
				sequencer.resume();
		}

		else if(state == 5) {

			if(soundBank != null)
			{
				soundBank.setEnabled(true);
			}
		}

		else if(state == 3) {

			MainGame.platform.refresh();
		}

		// Called last for every state, after the handling above.
		super.onStateChanged(state);
	}

	/**
	 * Plays the key's sound on channel 0, only when nothing plays there already. The bank is
	 * created on demand.
	 */
	public final void playSound(byte key)
	{
		if(soundOn)
		{
			if(soundBank == null)
			{
				initSounds();
			}
			// A request made while channel 0 is busy is dropped, not queued.
			if(!soundBank.isPlaying(0))
			{
				soundBank.setEnabled(true);

				soundBank.play(0, key);
			}
		}
	}

	@Override
	public final void paintGame(Graphics g) {

		getHeight();

		// Checked before anything else, so during a rotation neither loading nor the game is
		// drawn.
		if(rotated || MainGame.screenWidth != getWidth()) {

			int width = this.getWidth();
			int height = this.getHeight();

			g.setClip(0, 0, width, height);

			g.setColor(0x000000);
			g.fillRect(0, 0, width, height);

			g.setColor(0xFFFFFF);

			g.setColor(0xFFFFFF);

			g.drawString("Please rotate the screen", width >> 1, (height >> 1) - 10, 17);
			g.drawString("to view this application", width >> 1, (height >> 1) + 15, 17);

			return;
		}

		if(!loading)
		{
			if(paused)
			{
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, MainGame.screenWidth, MainGame.screenHeight);
				textRenderer.setGlyphs(mainFont);
				// Minus binds tighter than >>, so y = (screenHeight - fontHeight) / 2: 320 and 16
				// give 152.
				textRenderer.drawString(g, getText(8), MainGame.screenWidth >> 1, MainGame.screenHeight - MainGame.fontHeight >> 1, 17);
			}
			else if(initialized && !renderSuspended)
			{
				sequencer.update(g);

				// Paces frames to about 100 ms: dt 30 sleeps 70 ms, while dt 0 or at least 100
				// does not sleep.
				frameTime = MainGame.frameTimer.dt;
				if(frameTime > 0 && frameTime < 100)
				{
					frameDelay = 100 - frameTime;
					try
					{
						Thread.sleep(frameDelay);
					}
					catch(Exception e)
					{
					}
				}
			}
		}
		else
		{
			// Runs the work for the current step before incrementing, so steps 0..24 each run
			// once.
			loadNextStage();

			g.setColor(0x191919);
			g.fillRect(0, 0, MainGame.screenWidth, MainGame.screenHeight);

			if(MainGame.loadStep < 100)
				MainGame.loadStep++;

			// Step 5 gives 20%, and 100% is reached at step 25.
			loadProgress = MainGame.loadStep * 100 / 25;

			if(loadProgress >= 100)
				loadProgress = 100;

			g.setColor(0xFFFFFF);
			// On a 240-wide screen, w = 204 and x = (240 - 204) >> 1 = 18; the fill grows by w/100
			// = 2 px per percent, so 100% fills the 200 px inner area.
			int w = MainGame.screenWidth / 100 * 100 + 4;
			int y = MainGame.screenHeight - 30 - 10;
			int x = MainGame.screenWidth - w >> 1;

			g.setColor(0x0);
			fillRectangle(g, x, y, w, 15);

			g.setColor(0x424242);
			fillRectangle(g, x + 1, y + 1, w - 2, 13);

			g.setColor(0xDFFF);
			fillRectangle(g, x + 2, y + 2, loadProgress * (w / 100), 11);

			// Places the icon centred on the right edge of the fill.
			GameEngine.drawImageAnchored(g, loadIcon, w / 100 * loadProgress + (x + 2) - loadIcon.getWidth() / 2, y, 36);

			// The frame that brings loadStep to 25 ends loading and resets the counter for later
			// use.
			if(MainGame.loadStep >= 25)
			{
				loading = false;
				MainGame.loadStep = 0;
			}
		}
	}

	public final void drawLoadingBar(Graphics g){
		t1 = System.currentTimeMillis();
		// Computed once, as 4% of width: 240 gives 9, so barOffsetX = (240 - 18*5) >> 1 = 75 and
		// the first square is at x 84.
		if(barUnit == 0)
			barUnit = MainGame.screenWidth * 4 / 100;
		// Clears the screen in whatever colour the graphics already hold.
		g.fillRect(0, 0, MainGame.screenWidth, MainGame.screenHeight);
		g.setColor(255, 255, 255);
		barOffsetX = (MainGame.screenWidth - ((barUnit << 1) * barCount)) >> 1;
		for(int i = 0;i<barCount;i++)
			{
			g.setColor(0x808080);
			g.fillRect(barOffsetX + barUnit + ((barUnit << 1) * i),
					(MainGame.screenHeight >> 1) - barUnit, barUnit, barUnit);
		}

		for(int i = 0;i<loadingIndex;i++) {

			g.setColor(0xFFFFFF);
			g.fillRect(barOffsetX + barUnit + ((barUnit << 1) * i),
					(MainGame.screenHeight >> 1) - barUnit, barUnit, barUnit);
		}

		// busy-wait until 200 ms have passed since t3
		while((t1 - t3) < 200) {
			t1 = System.currentTimeMillis();
		}

		// Wraps after barCount + 1 values, so a full cycle shows 0 to 5 lit squares.
		loadingIndex++;
		if(loadingIndex == barCount + 1)
			loadingIndex = 0;
	}
}
