// Stand-in for the game's score server (scores.example), which is not part of
// this project: it records the scores the game submits and answers the global
// scorecard from them. The game reaches it through the JVM's HTTP proxy settings.
//     java -cp target/classes ScoreServer 8080

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer
{
	public final List<Map<String, String>> entries = new ArrayList<Map<String, String>>();
	public final HttpServer server;

	public ScoreServer(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/backend/scoresubmission.asp", this::submit);
		server.createContext("/backend/globalhighscore1.asp", this::scorecard);
		server.start();
	}

	public static void main(String[] args) throws IOException
	{
		new ScoreServer(Integer.parseInt(args[0]));
	}

	private static Map<String, String> query(HttpExchange exchange)
	{
		Map<String, String> fields = new HashMap<String, String>();
		String query = exchange.getRequestURI().getQuery();
		for (String field : (query == null ? "" : query).split("&"))
		{
			int equals = field.indexOf('=');
			if (equals > 0)
				fields.put(field.substring(0, equals), field.substring(equals + 1));
		}
		return fields;
	}

	private void submit(HttpExchange exchange) throws IOException
	{
		Map<String, String> entry = query(exchange);
		System.out.println("score submitted: " + entry);
		synchronized (entries)
		{
			entries.add(entry);
		}
		answer(exchange, "OK");
	}

	private void scorecard(HttpExchange exchange) throws IOException
	{
		String game = query(exchange).get("game");
		List<Map<String, String>> scores = new ArrayList<Map<String, String>>();
		synchronized (entries)
		{
			for (Map<String, String> entry : entries)
				if (game != null && game.equals(entry.get("game")))
					scores.add(entry);
		}
		scores.sort((a, b) -> Integer.parseInt(b.get("score")) - Integer.parseInt(a.get("score")));
		StringBuilder lines = new StringBuilder();
		for (int i = 0; i < scores.size(); i++)
			lines.append(i == 0 ? "" : "~~").append(i + 1).append(' ')
				.append(scores.get(i).get("name")).append(' ').append(scores.get(i).get("score"));
		answer(exchange, lines.toString());
	}

	private static void answer(HttpExchange exchange, String text) throws IOException
	{
		byte[] body = text.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
