/*
 * Application entry point. It records itself as the shared instance and loads the slider store. On
 * first start it reads application properties into static flags and shows a new GameView. Later
 * starts resume the engine through onShow, pause closes it, and destroy sets its game state. Pause
 * and destroy rely on onStart having created the engine.
 */
package main;

import unnamed.AppBase;
import unnamed.DisplayManager;
import unnamed.GameEngine;
import unnamed.GameView;
import unnamed.SliderStore;

public class GameMIDlet extends AppBase {
	public static String appName;
	public static boolean hasCatalog;
	public static String catalogId;
	public static String cheatCode;
	public static boolean cheatEnabled;
	public static String leaderBoardEnabled;
	public static String leaderBoardUrl;
	public static String appVersion;
	public static String clientLogoEnabled;
	private GameEngine engine;
	public static GameMIDlet instance = null;
	public static boolean running = false;

	public static boolean initialized = false;

	public GameMIDlet() {
		instance = this;
		try {
			// Any failure while loading the store is ignored, so construction still completes.
			SliderStore.getInstance(this);
		} catch (Exception e) {
		}
	}

	public static GameMIDlet getInstance() {
		return instance;
	}

	@Override
	public final void onStart() {
		if (engine == null) {
			engine = new GameView(this);
			appName = getProperty("MIDlet-Name");
			leaderBoardEnabled = instance.getProperty("LEADER-BOARD-ENABLE");
			// A missing leader-board property is stored as an empty string rather than null.
			if (leaderBoardEnabled == null) {
				leaderBoardEnabled = "";
			}
			leaderBoardUrl = instance.getProperty("LEADERBOARD-URL");
			appVersion = getProperty("MIDlet-Version");
			clientLogoEnabled = instance.getProperty("CLIENT-LOGO-ENABLE");
			System.out.println("enableLeaderBoard" + leaderBoardEnabled);
			catalogId = getProperty("iUNITYGAMECATALOG");
			if (catalogId != null && !catalogId.equals("")) {
				hasCatalog = true;
			} else {
				hasCatalog = false;
			}
			cheatCode = getProperty("CHEAT-ENABLE");
			if (cheatCode != null && !(cheatCode.equals(""))) {
				// Only the exact values "false" and "FALSE" disable cheats. Any other non-empty
				// value, such as "False" or "no", enables them.
				if (cheatCode.equals("false") || cheatCode.equals("FALSE")) {
					cheatEnabled = false;
				} else {
					cheatEnabled = true;
				}
			} else {
				cheatEnabled = false;
			}
			running = false;
			DisplayManager.getInstance(this).setCurrent(engine);
		} else {
			engine.onShow();
		}
	}

	@Override
	public final void onPause() {
		engine.onClose();
	}

	@Override
	public final void onDestroy() {
		this.engine
				.setGameState(3);
	}
}
