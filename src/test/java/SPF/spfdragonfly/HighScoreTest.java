/*
 * Drives the score flow through the game host: a game over with 300 coins, a name typed on the
 * keypad, the local table in the sliders record store, wiping that table, and Continue from saved
 * coins and level. table() reads the store in the layout HighScoreScreen.shutdown writes.
 */
package SPF.spfdragonfly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.RecordStore;
import unnamed.Critter;
import unnamed.GameCanvasScreen;
import unnamed.GameView;
import unnamed.MainGame;

@RunWith(RobolectricTestRunner.class)
public class HighScoreTest {
	@Test
	public void nameEntryLocalTableResetAndContinue() throws Exception {
		Host host = new Host();
		host.toMainMenu(false);
		gameOverWith(host, 300);
		host.softLeft();
		assertTrue("a finished game with coins leads to name entry", host.waitFor(() -> MainGame.screenId == 9, 3000));
		// Three taps on the 2 key step through A, B and C in the multi-tap entry.
		pad(host, GameView.btnPad2);
		pad(host, GameView.btnPad2);
		pad(host, GameView.btnPad2);
		assertTrue("three taps on 2 give C", host.waitFor(() -> "C".equals(MainGame.highScoreScreen.name), 2000));
		// btnPad11 is the '#' key that confirms the name; reaching screen 12 means the leaderboard
		// is enabled in this host.
		pad(host, GameView.btnPad11);
		assertTrue("then the submit question", host.waitFor(() -> MainGame.screenId == 12, 3000));
		assertEquals("C 300", table());
		host.softRight();
		assertTrue(host.waitFor(() -> MainGame.currentMode == 1, 3000));

		MainGame.highScoreScreen.clearState();
		// clearState only empties the table in memory; shutdown writes it back with a row count of
		// 0.
		MainGame.highScoreScreen.shutdown();
		assertEquals("a reset empties the table", "", table());
		assertFalse(MainGame.highScoreScreen.isActive());

		MainGame.continueCoins = 250;
		MainGame.continueLevel = 3;
		// refresh saves 250 coins and level 3; the fields are then changed, so init must bring
		// both back from the record.
		MainGame.platform.refresh();
		MainGame.continueCoins = 0;
		MainGame.continueLevel = 1;
		GameCanvasScreen.coins = 0;
		MainGame.platform.init();
		host.menuRow(0);
		assertTrue("Continue is offered", host.waitFor(() -> MainGame.screenId == 41, 3000));
		host.softLeft();
		assertTrue(host.waitFor(() -> MainGame.screenId == 25, 3000));
		assertEquals(3, GameCanvasScreen.levelNumber);
		assertEquals(250, GameCanvasScreen.coins);
		host.finish();
	}

	/** Starts a level with these coins, then misses five times: the game-over screen. */
	static void gameOverWith(Host host, int coins) {
		host.toPlay();
		GameCanvasScreen.coins = coins;
		// 99 hits clear the level at once; the left soft key is then pressed until play, screen
		// 33, resumes.
		Critter.targetsHit = 99;
		Host.require(host.waitFor(() -> MainGame.screenId == 28, 3000), "level cleared");
		while (MainGame.screenId != 33) {
			host.softLeft();
		}
		// Five civilian hits give screen 29, whose left key leads to game over, screen 26.
		Critter.civiliansHit = 5;
		Host.require(host.waitFor(() -> MainGame.screenId == 29, 3000), "too many misses");
		host.softLeft();
		Host.require(host.waitFor(() -> MainGame.screenId == 26, 3000), "game over");
	}

	static void pad(Host host, int button) {
		host.tap(GameView.buttonX[button] + 25, GameView.buttonY[button] + 25);
	}

	/** The local table as the "sliders" record store holds it, read anew. */
	static String table() throws Exception {
		RecordStore store = RecordStore.open("sliders", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		store.close();
		in.readInt();
		in.readInt();
		StringBuilder rows = new StringBuilder();
		// After two leading ints comes the row count, then a name and a score string per row,
		// joined here as "name score" and separated by commas.
		for (int count = in.readInt(); count > 0; count--) {
			rows.append(rows.length() > 0 ? ", " : "").append(in.readUTF()).append(' ').append(in.readUTF());
		}
		return rows.toString();
	}
}
