package SPF.spfdragonfly;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void theActivityStartsAndPostsFrames() {
		Host host = new Host();
		assertTrue("a frame reaches the surface", host.waitFor(() -> host.frames > 3, 10000));
		host.finish();
	}
}
