/*
 * Plays through the game host: the main menu with sound declined, the help screen and its scroll
 * arrows, a hit on a militant and on a civilian, and the pause menu's Resume and Quit. fireAt and
 * alone steer play by freezing the critters once just one of the wanted kind covers the beam.
 */
package SPF.spfdragonfly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.Critter;
import unnamed.GameCanvasScreen;
import unnamed.GameScreen;
import unnamed.GameView;
import unnamed.MainGame;

@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {
	@Test
	public void menusHelpPlayAndPause() {
		Host host = new Host();
		host.toMainMenu(false);
		assertEquals(0, GameScreen.currentScreen);
		// After toMainMenu(false), none of the host's sounds may have played.
		for (int sound : Host.SOUNDS) {
			assertFalse("no sound after no", host.played(sound));
		}

		host.menuRow(2);
		assertTrue(host.waitFor(() -> GameScreen.currentScreen == 2, 5000));
		host.waitMs(500);
		int top = GameView.instance2.scrollingText.scrollOffset;
		// Adding 25 to a button's top left corner taps inside the arrow.
		host.tap(GameView.buttonX[GameView.btnDown] + 25, GameView.buttonY[GameView.btnDown] + 25);
		assertNotEquals("the down arrow scrolls", top, GameView.instance2.scrollingText.scrollOffset);
		host.tap(GameView.buttonX[GameView.btnUp] + 25, GameView.buttonY[GameView.btnUp] + 25);
		assertEquals("the up arrow scrolls back", top, GameView.instance2.scrollingText.scrollOffset);
		host.softRight();
		assertTrue(host.waitFor(() -> GameScreen.currentScreen == 0, 5000));

		host.toPlay();
		int coins = GameCanvasScreen.coins;
		fireAt(host, true);
		assertTrue("a militant hit earns 100", host.waitFor(() -> GameCanvasScreen.coins == coins + 100, 3000));
		assertEquals(1, Critter.targetsHit);
		fireAt(host, false);
		assertTrue("a civilian hit counts a miss", host.waitFor(() -> Critter.civiliansHit == 1, 3000));

		// The tap at 20,455 opens the pause menu, screen 2.
		host.tap(20, 455);
		assertTrue("the pause menu", host.waitFor(() -> MainGame.screenId == 2, 3000));
		host.menuRow(0);
		assertTrue("Resume returns to play", host.waitFor(() -> MainGame.screenId == 33, 3000));
		host.tap(20, 455);
		assertTrue(host.waitFor(() -> MainGame.screenId == 2, 3000));
		// Row 3 and then the left soft key quit to the main menu.
		host.menuRow(3);
		host.softLeft();
		assertTrue("Quit returns to the main menu", host.waitFor(() -> MainGame.currentMode == 1 && GameScreen.currentScreen == 0, 5000));
		host.finish();
	}

	/**
	 * Waits until only a militant (or only a civilian) covers the beam, holds the critters there and
	 * fires with a tap on the play area.
	 */
	static void fireAt(Host host, boolean militant) {
		byte speed = Critter.speed;
		// Loops because a critter can move in before the freeze; restoring the speed keeps them
		// moving until the wanted layout comes round again.
		do {
			Critter.speed = speed;
			Host.require(host.waitFor(() -> alone(militant), 60000), militant ? "a militant alone on the beam" : "a civilian alone on the beam");
			Critter.speed = 0;
			host.waitMs(150);
		} while (!alone(militant));
		host.tap(160, 300);
		host.waitMs(500);
		Critter.speed = speed;
	}

	static boolean alone(boolean militant) {
		Critter found = null;
		for (Critter c : GameCanvasScreen.lanes) {
			// A critter covers the beam when its frame, trimmed by 3 pixels a side, overlaps baseX
			// to baseX + 8; with baseX 110, a 30-wide frame at x 100 spans 103 to 127 and counts.
			if (c != null && c.x + 3 <= Critter.baseX + 8 && c.x + Critter.frameWidths[c.type][0] - 3 >= Critter.baseX) {
				if (found != null) {
					return false;
				}
				found = c;
			}
		}
		// Types 0 and 3 count as militants and 1 and 2 as civilians; a second covering critter
		// already returned false.
		return found != null && (militant ? found.type == 0 || found.type == 3 : found.type == 1 || found.type == 2);
	}
}
