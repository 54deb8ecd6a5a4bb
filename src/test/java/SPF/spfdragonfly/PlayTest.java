package SPF.spfdragonfly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.Critter;
import unnamed.GameCanvasScreen;
import unnamed.GameImage;
import unnamed.Graphics;
import unnamed.MainGame;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	@Test
	public void theTargetLeadsToTheNextLevelMissesAndTimeToGameOver() {
		Host host = new Host();
		host.toMainMenu(false);
		host.toPlay();
		// 99 hits clear the level at once.
		Critter.targetsHit = 99;
		assertTrue("level cleared", host.waitFor(() -> MainGame.screenId == 28, 3000));
		host.softLeft();
		assertTrue("the next-level screen", host.waitFor(() -> MainGame.screenId == 36, 3000));
		host.softLeft();
		// The level number has risen by the second soft-left tap.
		assertEquals(2, GameCanvasScreen.levelNumber);
		host.softLeft();
		assertTrue(host.waitFor(() -> MainGame.screenId == 33, 3000));

		Critter.civiliansHit = 5;
		assertTrue("too many misses", host.waitFor(() -> MainGame.screenId == 29, 3000));
		host.softLeft();
		assertTrue("game over", host.waitFor(() -> MainGame.screenId == 26, 3000));
		host.softRight();
		assertTrue(host.waitFor(() -> MainGame.currentMode == 1, 3000));

		host.menuRow(0);
		// Either Continue (41) or the new-game path (23) may come, depending on the stored
		// continue point.
		assertTrue(host.waitFor(() -> MainGame.screenId == 41 || MainGame.screenId == 23, 3000));
		while (MainGame.screenId != 33) {
			host.softLeft();
		}
		// With no time left, the time-up screen 27 follows.
		GameCanvasScreen.timeLeft = 0;
		assertTrue("time up", host.waitFor(() -> MainGame.screenId == 27, 3000));
		host.softLeft();
		assertTrue("game over", host.waitFor(() -> MainGame.screenId == 26, 3000));
		host.finish();
	}

	@Test
	public void hitEffectsEndWhereTheyBeganAndEmptiedLanesFillAgain() {
		Host host = new Host();
		host.toMainMenu(false);
		host.toPlay();
		// The game is paused so that its thread leaves the critters alone while they are painted
		// here.
		host.pause();
		Graphics g = GameImage.createBlankImage(320, 480, Bitmap.Config.ARGB_8888).getGraphics();
		Critter militant = new Critter(1, null, 100, GameCanvasScreen.laneYA, 0);
		Critter bonus = new Critter(1, null, 100, GameCanvasScreen.laneYA, 5);
		// The first critter is hit twice: the second hit must restart its effect at the first
		// cell.
		for (Critter critter : new Critter[] { militant, bonus, militant }) {
			GameCanvasScreen.stageHit = true;
			critter.hitDone = true;
			critter.paint(g);
			if (critter == militant) {
				assertEquals("each hit's effect starts at its first cell", 1, militant.animTick);
			}
			// Three more paints run the effect to its end.
			for (int i = 0; i < 3; i++) {
				critter.paint(g);
			}
		}
		assertEquals("back on its row after the effect", GameCanvasScreen.laneYA, bonus.y);

		// Emptying every lane checks that resumed play fills them again.
		Arrays.fill(GameCanvasScreen.lanes, null);
		host.resume();
		Host.require(host.waitFor(() -> MainGame.screenId == 2, 3000), "the pause menu");
		host.menuRow(0);
		assertTrue("new critters come", host.waitFor(() -> Arrays.stream(GameCanvasScreen.lanes).anyMatch(c -> c != null), 10000));
		host.finish();
	}
}
