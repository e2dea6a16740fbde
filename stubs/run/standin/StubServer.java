// Stand-in for the game's own servers (not to be had here), on port 82 of this machine: the patch
// folder (with Range requests), the account API that the SDK reaches at its sandbox address
// through stubs/hosts, and the pay servers' channel list, callbacks and pages.
package standin;

import com.alterio.sdk.util.UtilMD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class StubServer {
	private static HttpServer server;
	private static volatile File patchDir;
	private static final Set<String> seenUsers = new HashSet<String>();

	/** Serves patchDir's files under /patch/; starts the server on the first call. */
	public static synchronized void start(File dir) throws IOException {
		patchDir = dir;
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 82), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				send(exchange, 500, "text/plain", String.valueOf(e));
			}
		});
		server.start();
	}

	private static void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		if (path.startsWith("/patch/")) {
			servePatchFile(exchange, new File(patchDir, path.substring("/patch/".length())));
		} else if (path.startsWith("/api/")) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			boolean json = body.trim().startsWith("{");
			send(exchange, 200, "application/json", account(path.substring(5), json ? null : parse(body),
					json ? new JSONObject(body) : null).toString());
		} else if (path.equals("/pay/channels.xml")) {
			send(exchange, 200, "text/xml", channels());
		} else if (path.equals("/pay/google")) {
			Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			boolean complete = notEmpty(form, "OrderId", "ThirdOrderId", "Puid", "ProductId", "Sign");
			send(exchange, 200, "application/json", "{\"result\":" + (complete ? 0 : 2) + "}");
		} else if (path.equals("/pay/codapay/txn")) {
			Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (notEmpty(form, "name", "code", "price", "orderid", "paytype")) {
				send(exchange, 200, "text/plain", UtilMD5.getMD5(form.get("orderid")).substring(0, 16));
			} else {
				send(exchange, 400, "text/plain", "missing order fields");
			}
		} else if (path.equals("/pay/codapay")) {
			send(exchange, 200, "text/html", page("OSTopUp", "Top-up " + query.get("txn_id") + " is paid."));
		} else if (path.equals("/pay/unipin")) {
			send(exchange, 200, "text/html", page("UniPin", "UniPin order " + query.get("orderid")));
		} else {
			send(exchange, 404, "text/plain", "not found");
		}
	}

	private static void servePatchFile(HttpExchange exchange, File file) throws IOException {
		if (!file.isFile()) {
			send(exchange, 404, "text/plain", "not found");
			return;
		}
		long length = file.length();
		long from = 0;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			from = Long.parseLong(range.substring(6, range.indexOf('-')));
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
		}
		if (exchange.getRequestMethod().equals("HEAD")) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			return;
		}
		byte[] data = new byte[(int) (length - from)];
		RandomAccessFile in = new RandomAccessFile(file, "r");
		in.seek(from);
		in.readFully(data);
		in.close();
		exchange.sendResponseHeaders(range != null ? 206 : 200, data.length);
		exchange.getResponseBody().write(data);
		exchange.close();
	}

	/**
	 * The account API: Login (name and password), Guest/GuestLogin (a device id), Bind (a user and
	 * a new name and password) and thirdlogin (JSON with a token). The same name always has the
	 * same id; a request that lacks a field is refused with a Message and no UId.
	 */
	private static JSONObject account(String call, Map<String, String> form, JSONObject json) throws Exception {
		JSONObject answer = new JSONObject();
		String name;
		String userType = "1";
		String bindType = "1";
		if (call.equals("Login") && notEmpty(form, "UserName", "Password")) {
			name = form.get("UserName");
		} else if (call.equals("Guest/GuestLogin") && notEmpty(form, "DeviceId")) {
			name = "guest" + UtilMD5.getMD5(form.get("DeviceId")).substring(0, 8);
			userType = "50";
			bindType = "0";
		} else if (call.equals("Bind") && notEmpty(form, "UId", "UserName", "Password")) {
			name = form.get("UserName");
		} else if (call.equals("thirdlogin") && json != null && json.optString("AccessToken").length() > 0) {
			name = "fb" + json.optString("");
			userType = json.optString("UserType");
		} else {
			return answer.put("Code", 1).put("Message", "The account or password is wrong.");
		}
		String id = String.valueOf(Long.parseLong(UtilMD5.getMD5(name).substring(0, 7), 16));
		synchronized (seenUsers) {
			answer.put("FirstLogin", seenUsers.add(id));
		}
		return answer.put("UId", id).put("", id).put("UserName", name).put("Token", UUID.randomUUID().toString())
				.put("ChangedPassword", "1").put("BindType", bindType).put("UserType", userType);
	}

	private static String channels() {
		String[] names = { "google", "codapaynormal", "codapayatm", "codapayalfamart", "unipin" };
		StringBuilder xml = new StringBuilder("<channels><paymentchannels>" + names.length + "</paymentchannels>");
		for (int i = 0; i < names.length; i++) {
			// codapayalfamart is switched off, as a pay server may do for a channel
			xml.append("<paymentchannelid" + i + ">" + (i + 1) + "</paymentchannelid" + i + ">")
					.append("<paymentchannelname" + i + ">" + names[i] + "</paymentchannelname" + i + ">")
					.append("<paymentchannelenable" + i + ">" + (names[i].equals("codapayalfamart") ? 0 : 1)
							+ "</paymentchannelenable" + i + ">");
		}
		return xml.append("</channels>").toString();
	}

	private static String page(String title, String text) {
		return "<html><head><title>" + title + "</title></head><body><p>" + text + "</p></body></html>";
	}

	private static boolean notEmpty(Map<String, String> form, String... keys) {
		for (String key : keys) {
			if (form == null || form.get(key) == null || form.get(key).isEmpty()) {
				return false;
			}
		}
		return true;
	}

	private static Map<String, String> parse(String form) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(code, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		exchange.close();
	}
}
