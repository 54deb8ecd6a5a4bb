package unnamed;

import com.evsazo.android.AndroidBridgeActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import main.GameMIDlet;

/**
 * Client of the online leaderboard at GameMIDlet.leaderBoardUrl, in plain HTTP GETs: "id" answers
 * a new player id, "submit?id=&name=&score=" answers YES or NO, "list" answers the table ranked by
 * score, one "name TAB score" line a row. Each request ends resultMessage as "YES", "NO" or
 * "Connection Error.".
 */
public final class ScoreboardClient {
	public static String resultMessage = "";
	public static String playerId;

	public ScoreboardClient(MainGame game) {
	}

	private static String request(String query) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(GameMIDlet.leaderBoardUrl + "/" + query).openConnection();
		// Both timeouts are 5000 ms, so an unreachable server fails after about 5 s per phase.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		try {
			// Any status other than 200 ends as "Connection Error." in the callers.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// trim removes a trailing newline, so "YES\n" still matches "YES".
			return new String(AndroidBridgeActivity.readStream(conn.getInputStream()), "UTF-8").trim();
		} finally {
			conn.disconnect();
		}
	}

	public final void fetchPlayerId() {
		try {
			playerId = request("id");
		} catch (Exception e) {
			resultMessage = "Connection Error.";
		}
	}

	public final void submitScore(String name, String score) {
		try {
			// If fetchPlayerId failed, playerId is null. encode then throws, and the catch reports
			// "Connection Error.".
			String answer = request("submit?id=" + URLEncoder.encode(playerId, "UTF-8") + "&name="
					+ URLEncoder.encode(name, "UTF-8") + "&score=" + URLEncoder.encode(score, "UTF-8"));
			// Any answer other than exactly "YES" counts as NO.
			resultMessage = answer.equals("YES") ? "YES" : "NO";
		} catch (Exception e) {
			resultMessage = "Connection Error.";
		}
	}

	/** Fetches the table into HighScoreScreen.onlineTable; a refused submit stays "NO". */
	public final void fetchScoreboard() {
		try {
			String table = request("list");
			// An empty answer gives an empty table: "".split would give one empty row.
			MainGame.highScoreScreen.onlineTable = table.length() == 0 ? new String[0] : table.split("\n");
			// A refused submit keeps "NO" after the list arrives.
			if (!resultMessage.equals("NO")) {
				resultMessage = "YES";
			}
		} catch (Exception e) {
			resultMessage = "Connection Error.";
		}
	}
}
