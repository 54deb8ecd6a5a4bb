package SPF.spfdragonfly;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.Critter;
import unnamed.MainGame;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	@Test
	public void yesStartsTheTitleMusicASuspendStopsItAndAClearedLevelPlaysItsCue() {
		Host host = new Host();
		// The left soft key answers yes, which starts the title music.
		host.toMainMenu(true);
		assertTrue("the title music plays", host.played(R.raw.rp7part2) && host.playing());
		// Only the activity is paused, with no focus change, and that alone must stop the music.
		host.controller.pause();
		assertTrue("a suspend stops it", host.waitFor(() -> !host.playing(), 3000));
		host.controller.resume();
		host.waitMs(1000);

		host.toPlay();
		// The cue must not have played before the level is cleared.
		assertFalse(host.played(R.raw.rp7part4));
		Critter.targetsHit = 99;
		Host.require(host.waitFor(() -> MainGame.screenId == 28, 3000), "the level cleared screen");
		host.softLeft();
		assertTrue("the level cleared cue", host.waitFor(() -> host.played(R.raw.rp7part4), 3000));
		host.finish();
	}
}
