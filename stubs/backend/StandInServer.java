/*
 * Stand-in for the app's back end (not the real server): the JDK's HttpServer on 127.0.0.1:80,
 * its data kept in memory. stubs/hosts sends every host the app names here. Each path the app
 * calls is answered by a route that the class of its area registers, from the data it keeps.
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

	/** Answers one call: the request's path and parameters (query and form) give the reply body. */
	public interface Route {
		String answer(String path, Map<String, String> params) throws Exception;
	}

	private static HttpServer server;
	private static final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	/** Uploaded files by path, served back under /files/. */
	private static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private static final Gson gson = new Gson();

	/** Starts the server once per JVM; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		// the address stubs/hosts gives the app's hosts (127.0.0.1)
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("finance-app.example"), 80), 0);
		server.createContext("/", StandInServer::handle);
		server.start();
		Accounts.register();
		Organizations.register();
		Reasons.register();
		Feedback.register();
		Projects.register();
		HomeFeed.register();
		Books.register();
		Vouchers.register();
		Claims.register();
		People.register();
		Invitations.register();
		Reports.register();
		BossReports.register();
		Conversions.register();
		Logs.register();
	}

	/** The reply every call of the app reads: success, message, resultCode and datas. */
	public static String reply(boolean success, String message, Object datas) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("success", success);
		reply.put("message", message);
		reply.put("resultCode", success ? 0 : 1);
		reply.put("datas", datas);
		return gson.toJson(reply);
	}

	public static String ok(Object datas) {
		return reply(true, "成功", datas);
	}

	public static String fail(String message) {
		return reply(false, message, null);
	}

	public static String json(Object value) {
		return gson.toJson(value);
	}

	/** Keeps a file (a photo the back end holds) and gives the URL it is served at. */
	public static String keep(String name, byte[] data) {
		String url = "/files/" + files.size() + "-" + name;
		files.put(url, data);
		return "http://finance-app.example" + url;
	}

	public static void route(String path, Route route) {
		routes.put(path, route);
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> params = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), params);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(ex.getRequestBody());
		// no kept-alive connections: each answer closes its connection
		ex.getResponseHeaders().set("Connection", "close");
		if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body, StandardCharsets.UTF_8), params);
		} else if (type.startsWith("multipart/form-data")) {
			// the boundary ends where the next attribute (such as "; charset=UTF-8") begins
			multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim(), params);
		}
		if (path.startsWith("/files/") && files.containsKey(path)) {
			byte[] file = files.get(path);
			ex.sendResponseHeaders(200, file.length);
			ex.getResponseBody().write(file);
			ex.close();
			return;
		}
		Route route = routes.get(path);
		// a route registered with a trailing "/" answers the paths under it that carry an id (the
		// nearest such folder)
		for (String dir = path; route == null && dir.lastIndexOf('/') > 0;) {
			dir = dir.substring(0, dir.lastIndexOf('/'));
			route = routes.get(dir + "/");
		}
		int status = 200;
		String reply;
		try {
			reply = route == null ? null : route.answer(path, params);
		} catch (Exception e) {
			status = 500;
			reply = String.valueOf(e);
		}
		if (reply == null) {
			status = 404;
			reply = "no such path: " + path;
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (path.endsWith(".html") ? "text/html" : "application/json") + ";charset=UTF-8");
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static void parse(String query, Map<String, String> params) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (IOException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}

	/** Text parts become parameters; a file part is kept and its parameter is the URL it is served at (several files: URLs joined by commas). */
	private static void multipart(byte[] body, String boundary, Map<String, String> params) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary.replace("\"", ""))) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head) {
				continue;
			}
			String key = part.substring(name + 6, part.indexOf('"', name + 6));
			String value = part.substring(head + 4, part.length() - 2);
			if (part.substring(0, head).contains("filename=")) {
				// several files under one name: their URLs joined by commas
				params.merge(key, keep(key, value.getBytes(StandardCharsets.ISO_8859_1)), (a, b) -> a + "," + b);
			} else {
				params.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) > 0;) {
			buf.write(chunk, 0, n);
		}
		return buf.toByteArray();
	}
}
