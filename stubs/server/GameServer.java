/*
 * Stand-in for the game's servers, which are not here: the East2West server (network
 * parameters, unfinished orders, redeem codes) and the cloud-save server, both on 127.0.0.1 at
 * the port that assets/parameter names. Its tables are filled only by the put calls of a test or
 * of the start, and by the requests it serves; served() lists those requests. As a real web server
 * does, it refuses a request line longer than 8 KB.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GameServer {
	public static final int PORT = 18093;

	private final HttpServer http;
	private final JSONObject params = new JSONObject();
	private final Map<String, Integer> orders = Collections.synchronizedMap(new HashMap<String, Integer>());
	private final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<String, String>());
	private final Map<String, String> codes = Collections.synchronizedMap(new HashMap<String, String>());
	private final List<String> sessions = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, JSONObject> saves = Collections.synchronizedMap(new HashMap<String, JSONObject>());
	private final List<String> served = Collections.synchronizedList(new ArrayList<String>());

	public GameServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	/** A network parameter: announcementUrl, curVersion, miniVersion, pkgUrl or adv. */
	public void putParam(String key, String value) throws JSONException {
		params.put(key, value);
	}

	/** An order that the payment service settled: code 0 paid, 1 failed. */
	public void putOrder(String requestId, int code) {
		orders.put(requestId, code);
	}

	/** The token that redeem requests of appid are signed with. */
	public void putExchangeApp(String appid, String token) {
		tokens.put(appid, token);
	}

	/** A redeem code and the items it gives, as [{"M10":1},...]. */
	public void putCode(String cdkey, String items) {
		codes.put(cdkey, items);
	}

	/** Each request served: its path, then its parameters. */
	public List<String> served() {
		return new ArrayList<String>(served);
	}

	private void handle(HttpExchange exchange) throws IOException {
		if (exchange.getRequestURI().toString().length() > 8192) {
			exchange.sendResponseHeaders(414, -1);
			exchange.close();
			return;
		}
		String query = "POST".equals(exchange.getRequestMethod())
				? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
				: exchange.getRequestURI().getRawQuery();
		Map<String, String> form = parse(query);
		String path = exchange.getRequestURI().getPath();
		served.add(path + " " + form);
		String answer;
		try {
			answer = answer(path, form);
		} catch (JSONException e) {
			answer = null;
		}
		byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String answer(String path, Map<String, String> form) throws JSONException {
		switch (path) {
		case "/netparam":
			return params.toString();
		case "/supplement": {
			Integer code = orders.get(form.get("requestId"));
			if (code == null)
				return new JSONObject().put("code", 2).put("msg", "order not settled yet").toString();
			return new JSONObject().put("code", code).put("msg", code == 0 ? "paid" : "payment failed").toString();
		}
		case "/exchange": {
			String cdkey = form.get("cdkey");
			String token = tokens.get(form.get("appid"));
			if (token == null || !md5(token + cdkey).equals(form.get("sign")))
				return new JSONObject().put("code", "1001").put("errmsg", "sign error").toString();
			String items = codes.remove(cdkey);
			if (items == null)
				return new JSONObject().put("code", "1002").put("errmsg", "unknown or used code").toString();
			return new JSONObject().put("code", "0").put("msg", new JSONArray(items)).toString();
		}
		case "/Auth/thirdpartyauth": {
			String session = UUID.randomUUID().toString();
			sessions.add(session);
			return new JSONObject().put("ret", 0).put("msg", "ok").put("data", session).toString();
		}
		case "/Auth/upload": {
			if (!sessions.contains(form.get("sessionid")))
				return new JSONObject().put("ret", 1).put("msg", "unknown session").toString();
			String tm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			saves.put(form.get("gameid") + "/" + form.get("tag"),
					new JSONObject().put("data", form.get("back_data")).put("tm", tm));
			return new JSONObject().put("ret", 0).put("msg", "ok").put("data", "").put("tm", tm).toString();
		}
		case "/Auth/getcloudstorage": {
			JSONObject save = saves.get(form.get("gameid") + "/" + form.get("tag"));
			if (!sessions.contains(form.get("sessionid")) || save == null)
				return new JSONObject().put("ret", 1).put("msg", "unknown session or no save").toString();
			return new JSONObject(save.toString()).put("ret", 0).put("msg", "ok").toString();
		}
		default:
			return null;
		}
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> form = new HashMap<String, String>();
		if (query == null || query.isEmpty())
			return form;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return form;
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
