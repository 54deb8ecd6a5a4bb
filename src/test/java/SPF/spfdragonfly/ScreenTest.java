package SPF.spfdragonfly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.GameView;
import unnamed.MainGame;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
	@Test
	public void turnedTheGameShowsTheNoticeAndBackItPausesUntilTheWindowReturns() {
		Host host = new Host();
		host.toMainMenu(false);
		host.toPlay();

		int frames = host.frames;
		// Turning to landscape must post a new frame at the new size.
		host.size(480, 320);
		assertTrue("the notice", host.waitFor(() -> GameView.rotated && host.frames > frames, 3000));
		assertEquals(480, host.screen.getWidth());
		assertEquals("the notice is drawn on black", 0xFF000000, host.screen.getPixel(5, 5));

		// Turning back alone does not resume: the game stays suspended until the window loses and
		// regains focus.
		host.size(320, 480);
		host.waitMs(1000);
		assertTrue("suspended until the window returns", GameView.rotated);
		host.pause();
		host.resume();
		assertTrue("the pause menu", host.waitFor(() -> !GameView.rotated && MainGame.screenId == 2, 5000));
		host.finish();
	}

	@Test
	public void leftWhileLoadingTheGameWaitsPausedUntilTheFireKey() {
		Host host = new Host();
		// The activity leaves and returns while loading is still under way.
		Host.require(host.waitFor(() -> MainGame.loadStep > 0, 10000), "loading");
		host.pause();
		host.resume();
		assertTrue("paused once loaded", host.waitFor(() -> GameView.paused, 40000));
		// KEYCODE_5 is the fire key; it alone must lift the pause.
		host.key(KeyEvent.KEYCODE_5);
		assertTrue("the fire key alone resumes", host.waitFor(() -> !GameView.paused, 3000));
		host.finish();
	}
}
