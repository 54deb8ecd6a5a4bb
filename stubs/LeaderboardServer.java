import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's online leaderboard server, which is outside the program: it keeps the
 * submitted scores in memory and answers the game's ScoreboardClient in plain HTTP on this machine.
 * GET /board/id gives a new player id; GET /board/submit?id=&name=&score= answers YES, or NO for
 * an unknown id or a score that is not a number; GET /board/list gives the ten best scores, best
 * first, one "name TAB score" line each.
 * Run: java stubs/LeaderboardServer.java [port] (8765 by default, as the JAD's LEADERBOARD-URL).
 */
public class LeaderboardServer {
	private static int nextId = 1;
	private static final List<String[]> scores = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/board/", LeaderboardServer::answer);
		server.start();
		System.out.println("leaderboard stand-in on http://127.0.0.1:" + port + "/board");
	}

	private static synchronized void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String body;
		if (path.equals("/board/id")) {
			body = "" + nextId++;
		} else if (path.equals("/board/submit")) {
			body = submit(query.get("id"), query.get("name"), query.get("score"));
		} else if (path.equals("/board/list")) {
			StringBuilder list = new StringBuilder();
			for (int i = 0; i < scores.size() && i < 10; i++) {
				list.append(scores.get(i)[0]).append('\t').append(scores.get(i)[1]).append('\n');
			}
			body = list.toString();
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String submit(String id, String name, String score) {
		try {
			int player = Integer.parseInt(id);
			int value = Integer.parseInt(score);
			if (player < 1 || player >= nextId || name == null || name.isEmpty()) {
				return "NO";
			}
			int at = 0;
			while (at < scores.size() && Integer.parseInt(scores.get(at)[1]) >= value) {
				at++;
			}
			scores.add(at, new String[] { name, "" + value });
			return "YES";
		} catch (NumberFormatException e) {
			return "NO";
		}
	}

	private static Map<String, String> parse(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}
}
