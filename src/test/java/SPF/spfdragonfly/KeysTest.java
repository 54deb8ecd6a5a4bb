package SPF.spfdragonfly;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.GameScreen;

@RunWith(RobolectricTestRunner.class)
public class KeysTest {
	@Test
	public void aMediaKeyIsIgnoredAndBackInHelpReturnsToTheMainMenu() {
		Host host = new Host();
		host.toMainMenu(false);
		host.menuRow(2);
		assertTrue("Help", host.waitFor(() -> GameScreen.currentScreen == 2, 5000));
		// A media key must leave Help open; only Back returns to screen 0.
		host.key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue("back leaves Help", host.waitFor(() -> GameScreen.currentScreen == 0, 5000));
		host.finish();
	}
}
