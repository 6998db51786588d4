package officeon;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server, which can't be had here. It runs on this machine and serves the
 * one call that the app makes, POST /officeon/seedaddr/seedaddr.updateBaseArea with the UTF-8
 * form fields addressSeedKey and param ({"baseAreaKey":…,"globalAccel":…}). It keeps the base
 * area and access flag last sent per addressSeedKey, answers with that record as JSON and gives a
 * new client a JSESSIONID cookie.
 *
 * Start: java stubs/officeon/SeedAddrServer.java [port]   (default 8080)
 */
public class SeedAddrServer {
	static final Pattern g_baseAreaKey = Pattern.compile("\"baseAreaKey\"\\s*:\\s*(-?\\d+)");
	static final Pattern g_globalAccel = Pattern.compile("\"globalAccel\"\\s*:\\s*\"([^\"]*)\"");

	// addressSeedKey -> {baseAreaKey, globalAccel}
	public final Map<String, String[]> g_records = new ConcurrentHashMap<String, String[]>();
	public final HttpServer g_server;

	public SeedAddrServer(int port) throws IOException {
		g_server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		g_server.createContext("/officeon/seedaddr/seedaddr.updateBaseArea", this::updateBaseArea);
		g_server.start();
	}

	void updateBaseArea(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String seedKey = form.get("addressSeedKey");
		String param = form.get("param");
		Matcher areaKey = g_baseAreaKey.matcher(param == null ? "" : param);
		Matcher accel = g_globalAccel.matcher(param == null ? "" : param);
		if (seedKey == null || !areaKey.find() || !accel.find()) {
			reply(exchange, 400, "{\"error\":\"addressSeedKey and param {baseAreaKey, globalAccel} are required\"}");
			return;
		}
		g_records.put(seedKey, new String[] { areaKey.group(1), accel.group(1) });
		System.out.println("updateBaseArea " + seedKey + ": baseAreaKey " + areaKey.group(1) + ", globalAccel " + accel.group(1));

		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookie == null || !cookie.contains("JSESSIONID=")) {
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + UUID.randomUUID() + "; Path=/");
		}
		reply(exchange, 200, "{\"addressSeedKey\":\"" + seedKey.replace("\\", "\\\\").replace("\"", "\\\"")
				+ "\",\"baseAreaKey\":" + areaKey.group(1) + ",\"globalAccel\":\"" + accel.group(1) + "\"}");
	}

	static void reply(HttpExchange exchange, int status, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		new SeedAddrServer(port);
		System.out.println("SeedAddrServer listening on http://localhost:" + port);
	}
}
