package SPF.spfdragonfly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.Critter;
import unnamed.GameCanvasScreen;
import unnamed.MainGame;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	@Test
	public void theTargetLeadsToTheNextLevelMissesAndTimeToGameOver() {
		Host host = new Host();
		host.toMainMenu(false);
		host.toPlay();
		Critter.hitsType0 = 99;
		assertTrue("level cleared", host.waitFor(() -> MainGame.screenId == 28, 3000));
		host.softLeft();
		assertTrue("the next-level screen", host.waitFor(() -> MainGame.screenId == 36, 3000));
		host.softLeft();
		assertEquals(2, GameCanvasScreen.levelNumber);
		host.softLeft();
		assertTrue(host.waitFor(() -> MainGame.screenId == 33, 3000));

		Critter.hitsType12 = 5;
		assertTrue("too many misses", host.waitFor(() -> MainGame.screenId == 29, 3000));
		host.softLeft();
		assertTrue("game over", host.waitFor(() -> MainGame.screenId == 26, 3000));
		host.softRight();
		assertTrue(host.waitFor(() -> MainGame.currentMode == 1, 3000));

		host.menuRow(0);
		assertTrue(host.waitFor(() -> MainGame.screenId == 41 || MainGame.screenId == 23, 3000));
		while (MainGame.screenId != 33) {
			host.softLeft();
		}
		GameCanvasScreen.timeLeft = 0;
		assertTrue("time up", host.waitFor(() -> MainGame.screenId == 27, 3000));
		host.softLeft();
		assertTrue("game over", host.waitFor(() -> MainGame.screenId == 26, 3000));
		host.finish();
	}
}
