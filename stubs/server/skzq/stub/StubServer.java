// Stand-in for the app's backend (the real server can't be had): a small HTTP server on 127.0.0.1
// built on the JDK's HttpServer and fastjson, data in memory, loaded at start from stubs/server/seed.
// This file holds the plumbing, the store and the shared helpers; Api.java holds the endpoints.
package skzq.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
	// The backend keeps China time, as the app's network time (GMT+8) does.
	static final ZoneId ZONE = ZoneId.of("GMT+08:00");

	/** The store: table name to a JSONArray of JSONObject rows (users, posts, bars, replies, matches...). */
	public final JSONObject db = new JSONObject();
	/** TEL to the last SMS code made for it (the SMS gateway's stand-in also prints it). */
	public final Map<String, String> codes = new HashMap<>();
	/** userId to the password hash as the app sends it (Md5Utils.md5WithSalt). */
	public final Map<String, String> passwords = new HashMap<>();
	/** Image address to uploaded bytes; unknown addresses get the seed's placeholder. */
	public final Map<String, byte[]> images = new HashMap<>();

	final long started = System.currentTimeMillis();
	final Map<String, Handler> routes = new HashMap<>();
	String version, base;
	byte[] placeholder;
	int seq = 1000;
	private HttpServer http;

	interface Handler {
		Object run(P p) throws Exception;
	}

	/** Request parameters (query, form or multipart); a missing one reads as "". */
	static class P extends HashMap<String, String> {
		final Map<String, byte[]> files = new HashMap<>();

		String s(String k) {
			String v = get(k);
			return v == null ? "" : v;
		}
	}

	/** A reply with its own RETURN_CODE. */
	static class Reply {
		final String code;
		final Object data;

		Reply(String code, Object data) {
			this.code = code;
			this.data = data;
		}
	}

	/** A raw body (image bytes or an HTML page). */
	static class Raw {
		final String type;
		final byte[] body;

		Raw(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	public static StubServer start(int port) {
		StubServer s = new Api();
		try {
			s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			s.base = "http://127.0.0.1:" + s.port() + "/api/";
			s.load(Paths.get(System.getProperty("skzq.seed", "stubs/server/seed")));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.http.createContext("/api/", s::handle);
		s.http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] a) {
		StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
		System.out.println("http://127.0.0.1:" + s.port() + "/api/");
	}

	// ---- store access (also for tests) ----

	/** The rows of a table, made empty when it does not exist yet. */
	public JSONArray table(String name) {
		JSONArray a = db.getJSONArray(name);
		if (a == null) db.put(name, a = new JSONArray());
		return a;
	}

	/** The first row of a table whose keys equal the given non-empty values (key, value, key, value...). */
	public JSONObject find(String table, String... kv) {
		for (Object o : table(table)) {
			JSONObject r = (JSONObject) o;
			boolean ok = true;
			for (int i = 0; i < kv.length; i += 2)
				ok &= kv[i + 1] != null && !kv[i + 1].isEmpty() && kv[i + 1].equals(r.getString(kv[i]));
			if (ok) return r;
		}
		return null;
	}

	List<JSONObject> rows(String table, Predicate<JSONObject> f) {
		List<JSONObject> l = new ArrayList<>();
		for (Object o : table(table))
			if (f.test((JSONObject) o)) l.add((JSONObject) o);
		return l;
	}

	JSONObject add(String table, Object... kv) {
		JSONObject r = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		table(table).add(r);
		return r;
	}

	void remove(String table, JSONObject r) {
		table(table).removeIf(o -> o == r);
	}

	String id(String prefix) {
		return prefix + (++seq);
	}

	// ---- small helpers shared by the endpoints ----

	static Reply fail(String code) {
		return new Reply(code, "");
	}

	static int num(String s, int d) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return d;
		}
	}

	static void inc(JSONObject r, String k, int n) {
		r.put(k, r.getIntValue(k) + n);
	}

	/** One page of 10 by PAGENO (from 1). */
	static JSONArray page(List<JSONObject> l, P p) {
		int from = Math.min((Math.max(1, num(p.s("PAGENO"), 1)) - 1) * 10, l.size());
		return new JSONArray(new ArrayList<Object>(l.subList(from, Math.min(from + 10, l.size()))));
	}

	static List<JSONObject> sort(List<JSONObject> l, String dateKey, boolean newestFirst) {
		l.sort(Comparator.comparingLong(o -> o.getLongValue(dateKey)));
		if (newestFirst) Collections.reverse(l);
		return l;
	}

	static long day(long ms) {
		return Instant.ofEpochMilli(ms).atZone(ZONE).toLocalDate().toEpochDay();
	}

	static long ms(LocalDateTime t) {
		return t.atZone(ZONE).toInstant().toEpochMilli();
	}

	/** "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" as epoch ms, else null. */
	static Long time(String s) {
		try {
			return ms(s.trim().length() <= 10 ? LocalDate.parse(s.trim()).atStartOfDay()
					: LocalDateTime.parse(s.trim().replace(' ', 'T')));
		} catch (Exception e) {
			return null;
		}
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static Raw html(String title, String body) {
		String h = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
		return new Raw("text/html; charset=UTF-8", h.getBytes(StandardCharsets.UTF_8));
	}

	Raw image(String address) {
		byte[] b = images.getOrDefault(address == null ? "" : address, placeholder);
		return new Raw(b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? "image/jpeg" : "image/png", b);
	}

	// ---- seed ----

	void load(Path dir) throws IOException {
		placeholder = Files.readAllBytes(dir.resolve("placeholder.png"));
		JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(dir.resolve("seed.json")), StandardCharsets.UTF_8));
		resolve(seed);
		version = seed.getString("version");
		for (Map.Entry<String, Object> e : seed.entrySet())
			if (e.getValue() instanceof JSONArray) db.put(e.getKey(), e.getValue());
		prepare();
	}

	/** Seed dates are relative to the start: "@D HH:mm" is D days from today at that time, "@Nm" N minutes from the start (within today). */
	private Object resolve(Object v) {
		if (v instanceof JSONObject) {
			for (Map.Entry<String, Object> e : ((JSONObject) v).entrySet()) e.setValue(resolve(e.getValue()));
		} else if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i)));
		} else if (v instanceof String && ((String) v).startsWith("@")) {
			String s = ((String) v).substring(1);
			LocalDate today = LocalDate.now(ZONE);
			if (s.endsWith("m")) // kept within today, so today's items stay today whatever the hour
				return Math.max(ms(today.atStartOfDay()), Math.min(ms(today.atTime(LocalTime.MAX)),
						started + Long.parseLong(s.substring(0, s.length() - 1)) * 60000L));
			String[] d = s.split(" ");
			return ms(today.plusDays(Long.parseLong(d[0])).atTime(LocalTime.parse(d[1])));
		}
		return v;
	}

	/** Fills what the seed leaves out; Api overrides it. */
	void prepare() {
	}

	// ---- HTTP ----

	private void handle(HttpExchange x) throws IOException {
		Object out;
		try {
			P p = params(x);
			Handler h = routes.get(x.getRequestURI().getPath().substring("/api/".length()));
			synchronized (this) {
				out = h == null ? fail("0404") : h.run(p);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = new Reply("0500", String.valueOf(e));
		}
		Raw raw;
		if (out instanceof Raw) raw = (Raw) out;
		else {
			Reply r = out instanceof Reply ? (Reply) out : new Reply("0001", out);
			JSONObject env = new JSONObject();
			env.put("RETURN_CODE", r.code);
			env.put("DATA", r.data == null ? "" : r.data instanceof String ? r.data
					: JSON.toJSONString(r.data, SerializerFeature.DisableCircularReferenceDetect));
			raw = new Raw("application/json; charset=UTF-8", env.toJSONString().getBytes(StandardCharsets.UTF_8));
		}
		x.getResponseHeaders().set("Content-Type", raw.type);
		x.sendResponseHeaders(200, raw.body.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(raw.body);
		}
	}

	private static P params(HttpExchange x) throws IOException {
		P p = new P();
		form(x.getRequestURI().getRawQuery(), p);
		byte[] body = x.getRequestBody().readAllBytes();
		String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (type.startsWith("multipart/") && b.find()) {
			// Parts are cut in ISO-8859-1, which keeps every byte as one char.
			for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(b.group(1)))) {
				int i = part.indexOf("\r\n\r\n");
				Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(i < 0 ? "" : part.substring(0, i));
				if (!n.find()) continue;
				String v = part.substring(i + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
				byte[] bytes = v.getBytes(StandardCharsets.ISO_8859_1);
				if (part.substring(0, i).contains("filename=")) p.files.put(n.group(1), bytes);
				else p.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		} else form(new String(body, StandardCharsets.UTF_8), p);
		return p;
	}

	private static void form(String s, P p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
			if (!k.isEmpty()) p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}
}
