package SPF.spfdragonfly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.GameScreen;
import unnamed.MainGame;
import unnamed.ScoreboardClient;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
	static final String BOARD = "http://127.0.0.1:8765/board/";

	@Test
	public void aSubmittedScoreComesBackRankedAndASilentServerIsAConnectionError() throws Exception {
		// The server runs in a separate JVM from its source file. Its first output line (read
		// next) says it is listening, so the requests below don't race its start.
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/LeaderboardServer.java", "8765").redirectErrorStream(true).start();
		// This socket is bound later but never accepts, so the game's request gets no answer and
		// must end as a connection error.
		ServerSocket silent = new ServerSocket();
		try {
			new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			String id = get("id");
			get("submit?id=" + id + "&name=HI&score=500");
			get("submit?id=" + id + "&name=LO&score=100");

			Host host = new Host();
			host.toMainMenu(false);
			HighScoreTest.gameOverWith(host, 300);
			host.softLeft();
			Host.require(host.waitFor(() -> MainGame.screenId == 9, 3000), "name entry");
			HighScoreTest.pad(host, unnamed.GameView.btnPad2);
			// One tap on 2 gives A.
			HighScoreTest.pad(host, unnamed.GameView.btnPad11);
			Host.require(host.waitFor(() -> MainGame.screenId == 12, 3000), "the submit question");
			host.softLeft();
			assertTrue("the online result", host.waitFor(() -> MainGame.screenId == 11, 10000));
			assertArrayEquals(new String[] { "HI\t500", "A\t300", "LO\t100" }, MainGame.highScoreScreen.onlineTable);
			host.softRight();
			Host.require(host.waitFor(() -> MainGame.currentMode == 1, 3000), "the main menu");

			// The server is killed and waited for so that port 8765 is free. Reuse-address lets
			// the silent socket bind despite lingering connections.
			server.destroy();
			server.waitFor();
			silent.setReuseAddress(true);
			silent.bind(new InetSocketAddress("127.0.0.1", 8765));
			host.menuRow(3);
			Host.require(host.waitFor(() -> GameScreen.currentScreen == 8, 3000), "the high score menu");
			host.menuRow(1);
			host.waitMs(500);
			// All of the top 90 rows must match the corner pixel: nothing is drawn there while the
			// request waits.
			int ground = host.screen.getPixel(0, 0);
			for (int y = 0; y < 90; y++) {
				for (int x = 0; x < 320; x++) {
					assertEquals("no title or table while the request waits", ground, host.screen.getPixel(x, y));
				}
			}
			assertTrue(host.waitFor(() -> ScoreboardClient.resultMessage.equals("Connection Error."), 10000));
			host.waitMs(500);
			host.softRight();
			assertEquals("Back returns to the menu", 8, GameScreen.currentScreen);
			host.finish();
		} finally {
			// The process and the port are released even when an assert fails.
			server.destroy();
			silent.close();
		}
	}

	static String get(String query) throws Exception {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(BOARD + query).openStream()))) {
			return in.readLine();
		}
	}
}
