// Replacement for the app's backend, which can't be had: a small working server (JDK HttpServer + Gson).
// It routes by path and ignores the host; POST .../router dispatches on {"method":M,"data":{...}}.
// Its store lives in memory, seeded from stubs/server/seed.json; each area's calls are in its own class.
package com.valletro.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class Backend {

	/** One call: gets the request, answers a Reply (sent as JSON) or a String (sent as text). */
	public interface Call {
		Object answer(Request r) throws Exception;
	}

	/** What a call gets: router data, the JSON body of a path call, or the fields of a multipart post. */
	public static class Request {
		public String path;
		public String query;
		public String body;
		public JsonObject data = new JsonObject();
		public Map<String, byte[]> files = new HashMap<>();

		/** A field of data as text ("" when absent). */
		public String get(String name) {
			JsonElement e = data.get(name);
			return e == null || e.isJsonNull() ? "" : e.getAsString();
		}

		public int getInt(String name, int otherwise) {
			try {
				return Integer.parseInt(get(name).replaceAll("\\.0$", ""));
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}

		/** A parameter of the query string ("" when absent). */
		public String param(String name) {
			for (String kv : (query == null ? "" : query).split("&")) {
				String[] p = kv.split("=", 2);
				if (p[0].equals(name)) {
					return p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "";
				}
			}
			return "";
		}
	}

	/** The ResponseBean shape the client reads. */
	public static class Reply {
		public int message;
		public int status;
		public int pageNum;
		public List<Object> result = new ArrayList<>();

		public static Reply of(int message, Object... items) {
			Reply r = new Reply();
			r.message = message;
			r.result.addAll(Arrays.asList(items));
			return r;
		}

		public static Reply list(int message, List<?> items) {
			Reply r = of(message);
			r.result.addAll(items);
			return r;
		}

		public Reply page(int pageNum) {
			this.pageNum = pageNum;
			return this;
		}
	}

	public static final Gson GSON = new Gson();

	public final JsonObject seed;
	/** Users by mobile; a user is the UserBean JSON the client stores (password included). */
	public final Map<String, JsonObject> users = new LinkedHashMap<>();
	/** The last SMS code made for each mobile, with its time (the SMS gateway is not rebuilt: codes are logged). */
	public final Map<String, String> smsCodes = new HashMap<>();
	public final Map<String, Long> smsTimes = new HashMap<>();
	private final Map<String, Call> routers = new HashMap<>();
	private final Map<String, Call> paths = new HashMap<>();
	private final AtomicInteger ids = new AtomicInteger(1000);
	private HttpServer server;

	public Backend() throws Exception {
		seed = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		LoginCalls.register(this);
		FeedCalls.register(this);
		TrystCalls.register(this);
		PersonalCalls.register(this);
		PartnerCalls.register(this);
		SubscriptionCalls.register(this);
		LearnCalls.register(this);
		PlanCalls.register(this);
		FollowCalls.register(this);
	}

	/** Starts a server on a free port of this machine. */
	public static Backend start() throws Exception {
		Backend b = new Backend();
		b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		b.server.createContext("/", b::handle);
		b.server.start();
		return b;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void router(String method, Call call) {
		routers.put(method, call);
	}

	public void path(String path, Call call) {
		paths.put(path, call);
	}

	/** The call registered for a path (for an area that shares a path with another). */
	public Call pathCall(String path) {
		return paths.get(path);
	}

	/** The first object whose field has this value ("" for an absent field), or null. */
	public static JsonObject find(List<JsonObject> list, String key, String value) {
		for (JsonObject o : list) {
			if ((o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "").equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** The time now, to the second, as the client shows it. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A new id, as the String the client beans hold. */
	public String newId() {
		return String.valueOf(ids.incrementAndGet());
	}

	/** Registers a user and answers it. */
	public JsonObject addUser(String mobile, String password) {
		JsonObject u = new JsonObject();
		u.addProperty("userId", newId());
		u.addProperty("mobile", mobile);
		u.addProperty("password", password);
		u.addProperty("name", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
		u.addProperty("imageUrl", "http://img.example/avatar/" + mobile + ".png");
		u.addProperty("userType", 0);
		u.addProperty("userLevel", 1);
		u.addProperty("isDy", 0);
		users.put(mobile, u);
		return u;
	}

	/** The user with this id, or null. */
	public JsonObject userById(String userId) {
		for (JsonObject u : users.values()) {
			if (u.get("userId").getAsString().equals(userId)) {
				return u;
			}
		}
		return null;
	}

	/** The seed array of one name in an area's section, as a list of mutable objects. */
	public List<JsonObject> seedList(String area, String name) {
		List<JsonObject> list = new ArrayList<>();
		JsonObject section = seed.getAsJsonObject(area);
		if (section.has(name)) {
			for (JsonElement e : section.getAsJsonArray(name)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	private void handle(HttpExchange ex) {
		try {
			Request r = new Request();
			r.path = ex.getRequestURI().getPath();
			r.query = ex.getRequestURI().getRawQuery();
			byte[] raw = read(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Call call;
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9), r);
				call = byPath(r.path);
			} else {
				r.body = new String(raw, StandardCharsets.UTF_8);
				JsonElement json = parseOrNull(r.body);
				if (r.path.endsWith("/router") && json != null && json.isJsonObject()) {
					JsonObject o = json.getAsJsonObject();
					call = routers.get(o.get("method").getAsString());
					if (o.has("data") && o.get("data").isJsonObject()) {
						r.data = o.getAsJsonObject("data");
					}
				} else {
					if (json != null && json.isJsonObject()) {
						r.data = json.getAsJsonObject();
					}
					call = byPath(r.path);
				}
			}
			if (call == null && r.path.matches(".*\\.(png|jpe?g)$")) {
				sendImage(ex, r.path);
				return;
			}
			if (call == null) {
				System.err.println("backend: no call for " + r.path + " " + (r.body == null ? "" : r.body));
				send(ex, 404, "text/plain", "no such call");
				return;
			}
			Object answer = call.answer(r);
			if (answer instanceof String) {
				send(ex, 200, "text/html;charset=utf-8", (String) answer);
			} else {
				send(ex, 200, "application/json;charset=utf-8", GSON.toJson(answer));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e));
			} catch (Exception ignored) {
			}
		}
	}

	/** The registered path that the request's path ends with (the longest one). */
	private Call byPath(String path) {
		String best = null;
		for (String p : paths.keySet()) {
			if (path.endsWith(p) && (best == null || p.length() > best.length())) {
				best = p;
			}
		}
		return best == null ? null : paths.get(best);
	}

	private static JsonElement parseOrNull(String text) {
		try {
			return JsonParser.parseString(text);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Fields go to r.data under their names, files to r.files under their file names. */
	private static void parseMultipart(byte[] raw, String boundary, Request r) {
		String text = new String(raw, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			String name = between(headers, "name=\"", "\"");
			String file = between(headers, "filename=\"", "\"");
			if (file != null) {
				r.files.put(file, content.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				r.data.addProperty(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String between(String s, String start, String end) {
		int i = s.indexOf(start);
		return i < 0 ? null : s.substring(i + start.length(), s.indexOf(end, i + start.length()));
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		in.transferTo(bos);
		return bos.toByteArray();
	}

	/** Content images: a plain placeholder, one solid colour per path. */
	private static void sendImage(HttpExchange ex, String path) throws Exception {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.4f, 0.85f)));
		g.fillRect(0, 0, 64, 64);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bos);
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(200, bos.size());
		try (OutputStream out = ex.getResponseBody()) {
			bos.writeTo(out);
		}
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws Exception {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
