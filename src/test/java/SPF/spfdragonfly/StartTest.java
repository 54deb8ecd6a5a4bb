package SPF.spfdragonfly;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.SplashScreen;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void theActivityStartsAndPostsFrames() {
		Host host = new Host();
		assertTrue("a frame reaches the surface", host.waitFor(() -> host.frames > 3, 10000));
		host.finish();
	}

	@Test
	public void withoutTheClientLogoPropertyThePublisherLogoLeadsToTheSoundQuestion() {
		Host host = new Host(activity -> {
			// The property is removed before start, so the program never sees it.
			activity.midlet.properties.remove("CLIENT-LOGO-ENABLE");
			SplashScreen.state = 0; // as in a new process, whichever test ran first
		});
		// 40 s leave room for the publisher logo before the sound question.
		assertTrue(host.waitFor(() -> SplashScreen.state == 4, 40000));
		host.finish();
	}
}
