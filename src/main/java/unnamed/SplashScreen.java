/*
 * Runs a splash sequence through the static state field. State 2 shows the client logo and state 1
 * the publisher logo, each for fadeDuration milliseconds. State 4 then asks whether to turn sound
 * on, and state 3 shows a blinking title until key 21 switches scenes. render draws the current
 * state and advances the timed ones, while onKey moves on from states 4 and 3. Each change of
 * state calls setActive(false) to drop the images, then setPaused(false) to load the new state's
 * images.
 */
package unnamed;

import main.GameMIDlet;

public final class SplashScreen extends Scene {

	public MainGame game;
	public int elapsed;
	/**
	 * Milliseconds each logo stays up. At 70 ms per frame, 3600 takes about 52 frames.
	 */
	public int fadeDuration;
	public GameImage backgroundImage;
	public static int blinkCount = 0;
	public static int blinkPeriod = 20;
	/**
	 * Static, so the current step is shared by all instances. Values 1 to 4 are used.
	 */
	public static byte state;
	public GameView controller;
	public GameImage auxImage;
	public GameImage blinkImage;
	public GameImage textImage;

	public SplashScreen() {
		this.fadeDuration = 3600;
		this.controller = GameView.instance2;
		this.settings.looping = true;
		this.settings.frameDelay = 70L;
		this.elapsed = 0;
		this.game = (MainGame) this.getMonitor();

		// Without the client logo property, only the publisher logo shows, as for "false".
		if (GameMIDlet.clientLogoEnabled != null) {
			if (GameMIDlet.clientLogoEnabled.equals("true")) {
				SplashScreen.state = 2;
			} else {
				SplashScreen.state = 1;
			}
		} else {
			SplashScreen.state = 1;
		}
	}

	@Override
	public final void render(Graphics g) {

		// A pending suspend from loading becomes a pause, once, on the next frame drawn here.
		if (GameView.suspendedWhileLoading) {
			GameView.suspendedWhileLoading = false;
			GameView.paused = true;
		}

		switch (SplashScreen.state) {
			case 1:
				MainGame.frameTimer.update();

				// A delta over one second, as after a stall, adds nothing, so one long hitch
				// cannot cut a logo short.
				if (MainGame.frameTimer.frameDelta > 1000) {
					this.elapsed += 0;
				} else {
					this.elapsed += MainGame.frameTimer.frameDelta;
				}

				if (this.elapsed >= this.fadeDuration) {
					this.elapsed = 0;
					SplashScreen.state = 4;
					this.setActive(false);
					this.setPaused(false);
				} else {
					g.setColor(16777215);
					g.fillRect(0, 0, MainGame.screenWidth, MainGame.screenHeight);
					GameEngine.drawImageAnchored(g, this.backgroundImage, MainGame.screenWidth >> 1, MainGame.screenHeight >> 1, 3);
				}
				break;

			case 2:

				MainGame.frameTimer.update();

				if (MainGame.frameTimer.frameDelta > 1000) {
					this.elapsed += 0;
				} else {
					this.elapsed += MainGame.frameTimer.frameDelta;
				}

				// Hands over from the client logo to the publisher logo. setActive(false) must run
				// first so backgroundImage is null; otherwise setPaused(false) would keep image
				// 2048 instead of loading 1024.
				if (this.elapsed >= this.fadeDuration) {
					this.elapsed = 0;
					SplashScreen.state = 1;
					this.setActive(false);
					this.setPaused(false);
				} else {
					g.setColor(16777215);
					g.fillRect(0, 0, MainGame.screenWidth, MainGame.screenHeight);
					GameEngine.drawImageAnchored(g, this.backgroundImage, MainGame.screenWidth >> 1, MainGame.screenHeight >> 1, 3);
				}
				break;

			case 3:

				g.fillRect(0, 0, MainGame.screenWidth, MainGame.screenHeight);
				GameEngine.drawImageAnchored(g, this.backgroundImage, 0, 0, 20);

				// blinkCount runs 0, 1, ... 20 and then back to 0, a 21-frame cycle with the
				// default period of 20.
				if (SplashScreen.blinkCount < SplashScreen.blinkPeriod) {
					SplashScreen.blinkCount = SplashScreen.blinkCount + 1;
				} else {
					SplashScreen.blinkCount = 0;
				}

				// The blink image shows on counts 0 to 4, five frames of each cycle.
				if (SplashScreen.blinkCount < 5) {
					GameEngine.drawImageAnchored(g, this.blinkImage, GameConfig.highlightHeight, GameConfig.highlightWidth, 20);
				}

				// The prompt string shows on counts 10 to 20, eleven frames of each cycle.
				if (SplashScreen.blinkCount >= SplashScreen.blinkPeriod >> 1) {
					GameView.textRenderer.drawString(
							g, GameView.stringTable.getString(50), (MainGame.screenWidth
									- GameView.textRenderer.stringWidth(GameView.stringTable.getString(50)) >> 1),
							(MainGame.screenHeight - this.textImage.getHeight()), 36);
				}

				g.setColor(0);
				g.fillRect(0, MainGame.screenHeight - this.textImage.getHeight(), MainGame.screenWidth,
						this.textImage.getHeight());
				GameEngine.drawImageAnchored(g, this.textImage, MainGame.screenWidth >> 1, MainGame.screenHeight, 33);
				break;

			case 4:

				g.setColor(1644825);
				g.fillRect(0, 0, MainGame.screenWidth, MainGame.screenHeight);

				GameView.textRenderer.setGlyphs(GameView.mainFont);

				GameView.textRenderer.drawString(g, GameView.stringTable.getString(9), MainGame.screenWidth >> 1,
						(MainGame.screenHeight >> 1) - MainGame.fontHeight, 17);

				MainGame.drawSoftKeys(2, 3, g);
				break;
		}
	}

	@Override
	public final void setActive(boolean isActive) {

		// Only deactivation does any work. It drops every image this scene and GameView hold, so
		// the next setPaused(false) reloads by state.
		if (!isActive) {

			if (this.backgroundImage != null) {
				this.backgroundImage = null;
			}
			if (this.auxImage != null) {
				this.auxImage = null;
			}
			if (this.blinkImage != null) {
				this.blinkImage = null;
			}
			if (this.textImage != null) {
				this.textImage = null;
			}
			if (GameView.splashImage != null) {
				GameView.splashImage = null;
			}
			if (GameView.loadIcon != null) {
				GameView.loadIcon = null;
			}
		}
	}

	@Override
	public final void setPaused(boolean isPaused) {

		// The timer resets on both pause and resume, so time spent away never arrives as one large
		// frameDelta.
		MainGame.frameTimer.reset();
		if (!isPaused) {

			// Each branch loads only images that are still null, then calls releaseResources.
			if (SplashScreen.state == 1) {

				if (this.backgroundImage == null) {
					this.backgroundImage = Resources.getImage(1024);
				}
				Resources.releaseResources();

			} else if (SplashScreen.state == 2) {

				if (this.backgroundImage == null) {
					this.backgroundImage = Resources.getImage(2048);
				}
				Resources.releaseResources();

			} else if (SplashScreen.state == 4) {
				// State 4 draws only text, so it loads no image.
				Resources.releaseResources();

			} else if (SplashScreen.state == 3) {

				if (this.backgroundImage == null) {
					this.backgroundImage = Resources.getImage(3074);
				}
				if (this.blinkImage == null) {
					this.blinkImage = Resources.getImage(3075);
				}
				if (this.textImage == null) {
					this.textImage = Resources.getImage(3072);
				}
				Resources.releaseResources();
			}
		}
	}

	@Override
	public final void onKey(int key) {

		// Key 15 works in every state and does not return, so the state switch below still runs
		// for it.
		if (key == 15) {
			GameView.initialized = false;
			this.controller.setGameState(3);
		}
		switch (SplashScreen.state) {

			case 3:

				switch (key) {

					case 21:

						this.setScene(1, true);
						MainGame.currentMode = 1;
						this.controller.stopSounds();
						this.controller.playSound((byte) 0);
				}
				break;

			case 4:

				switch (key) {

					// Key 27 turns sound on and plays sound 0 at once. Key 29 turns it off and
					// plays nothing. Both go to the title by the same clear-then-load steps as the
					// timed states.
					case 27:

						MainGame.soundItem = 10;
						GameView.soundOn = true;
						this.elapsed = 0;
						SplashScreen.state = 3;
						this.setActive(false);
						this.setPaused(false);
						this.controller.playSound((byte) 0);
						break;

					case 29:

						GameView.soundOn = false;
						MainGame.soundItem = 11;
						this.elapsed = 0;
						SplashScreen.state = 3;
						this.setActive(false);
						this.setPaused(false);
						break;
				}
		}
	}
}
