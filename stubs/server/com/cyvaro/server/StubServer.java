/*
 * StubServer: a stand-in for the app's backend, which is not available. A small working
 * replacement on the JDK's com.sun.net.httpserver that answers the endpoints of
 * shared/notes/server-api.md under one root with a path prefix per base URL of
 * com.cyvaro.utils.Constant (news/, newsdetail/, user/, mk/, jx/, jl/api/, xct/, gs/, app/), and, as
 * a plain stand-in, WeChat's sign-in service under wx/ (a login's code exchanged for an openid).
 * Every API answer is HTTP 200 with the envelope {Success, Code, Message, Object, Count, Contents};
 * Code 500 means an unknown or logged-out token. All state (users, tokens, SMS codes, comments,
 * asks, sign-ups, orders, wallet and coin ledgers, exam records, sync sets...) is kept in memory,
 * seeded at start from the data file stubs/server/seed.json (read relative to the working
 * directory, /work/main, else from the class path as /seed.json); strings there starting with "@/"
 * become URLs of this server. Every answer is computed from that state and the request.
 * It also serves the H5 pages the app opens (app/..., gs/...), placeholder images (img/...),
 * placeholder video files with Range support (video/...) and uploaded files (upload/...).
 * SMS codes are printed to the log and kept for the check (smsCode(...) reads them in tests).
 * Start from a test: StubServer s = StubServer.start(0); System.setProperty("cyvaro.server", s.baseUrl());
 */
package com.cyvaro.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StubServer {

	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static final int VIDEO_SIZE = 256 * 1024;

	private final HttpServer http;
	private final ServerSocket front;
	private final ExecutorService relays = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-server-relay");
		t.setDaemon(true);
		return t;
	});
	private final String base;
	private final Map<String, Function<Req, Object>> routes = new HashMap<>();

	// state (seeded)
	private final List<JsonObject> provinces, cities, districts, ads, schools, coaches, news, videos, users, topics;
	private final List<JsonObject> newsComments, jxComments, jlComments, jxAsks, jlAsks;
	private JsonObject version;
	private final JsonObject config;
	// state (added by users)
	private final List<JsonObject> topicComments = new ArrayList<>(), complaints = new ArrayList<>(),
			registrations = new ArrayList<>(), feedback = new ArrayList<>(), signups = new ArrayList<>(),
			orders = new ArrayList<>(), incomes = new ArrayList<>(), consumes = new ArrayList<>(),
			withdrawals = new ArrayList<>(), coinDetails = new ArrayList<>(), coinSpends = new ArrayList<>(),
			recommends = new ArrayList<>(), reparations = new ArrayList<>(), mkRecords = new ArrayList<>();
	private final Map<String, Integer> tokens = new HashMap<>();
	private final Map<String, String[]> sms = new HashMap<>(); // mobile#event -> {code, expiry millis}
	private final Map<String, byte[]> files = new HashMap<>(); // uploads and generated images
	private final Map<String, LinkedHashSet<Integer>> syncSets = new TreeMap<>(); // uid|kind|cmodel|subject
	private Map<String, Integer> chapterOfExam;
	private int seq = 1000;

	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public int port() {
		return front.getLocalPort();
	}

	public String baseUrl() {
		return base;
	}

	public void stop() {
		try {
			front.close();
		} catch (IOException ignored) {
		}
		http.stop(0);
		relays.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(8090);
		System.out.println("[StubServer] listening on " + s.baseUrl());
	}

	private StubServer(int port) throws IOException {
		front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
		base = "http://127.0.0.1:" + front.getLocalPort() + "/";
		JsonObject seed = JsonParser.parseString(readSeed().replace("\"@/", "\"" + base)).getAsJsonObject();
		provinces = list(seed, "provinces");
		cities = list(seed, "cities");
		districts = list(seed, "districts");
		ads = list(seed, "ads");
		schools = list(seed, "schools");
		coaches = list(seed, "coaches");
		news = list(seed, "news");
		videos = list(seed, "videos");
		users = list(seed, "users");
		topics = list(seed, "topics");
		newsComments = list(seed, "newsComments");
		jxComments = list(seed, "jxComments");
		jlComments = list(seed, "jlComments");
		jxAsks = list(seed, "jxAsks");
		jlAsks = list(seed, "jlAsks");
		version = seed.getAsJsonObject("version");
		config = seed.getAsJsonObject("config");
		for (JsonObject c : newsComments) c.addProperty("id", ++seq);
		for (List<JsonObject> l : Arrays.asList(jxComments, jlComments)) for (JsonObject c : l) initComment(c);
		for (List<JsonObject> l : Arrays.asList(jxAsks, jlAsks)) for (JsonObject a : l) a.addProperty("AskId", ++seq);
		for (JsonObject u : users) {
			int uid = i(u, "id");
			u.addProperty("invitationCode", "YQ" + (100000 + uid));
			for (JsonElement e : u.remove("income").getAsJsonArray()) {
				JsonObject row = e.getAsJsonObject();
				incomes.add(own(uid, "description", s(row, "description"), "amount", row.get("amount").getAsDouble(), "complete_time", iso()));
			}
			for (JsonElement e : u.remove("coinDetail").getAsJsonArray())
				addCoin(uid, s(e.getAsJsonObject(), "name"), i(e.getAsJsonObject(), "coin_value"));
		}
		routes();
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
		relays.execute(() -> {
			while (!front.isClosed()) try {
				Socket c = front.accept();
				relays.execute(() -> relay(c));
			} catch (IOException ignored) {
			}
		});
	}

	/**
	 * The public port relays each connection to the JDK server, percent-encoding the raw non-ASCII
	 * bytes of the request line (the app sends GET values unencoded, e.g. a Chinese city name, which
	 * the JDK server rejects) and asking for one exchange per connection.
	 */
	private void relay(Socket c) {
		try (Socket client = c; Socket s = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
			InputStream in = new BufferedInputStream(client.getInputStream());
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			int ch, n = 0;
			while ((ch = in.read()) >= 0) {
				head.write(ch);
				n = (ch == '\r' || ch == '\n') ? n + 1 : 0;
				if (n == 4) break;
			}
			String h = new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
			int eol = h.indexOf("\r\n");
			if (eol < 0) return;
			StringBuilder line = new StringBuilder();
			for (char x : h.substring(0, eol).toCharArray()) line.append(x >= 0x80 ? String.format("%%%02X", (int) x) : String.valueOf(x));
			OutputStream up = s.getOutputStream();
			up.write((line + "\r\nConnection: close" + h.substring(eol).replaceAll("(?im)^connection:[^\r\n]*\r\n", "")).getBytes(StandardCharsets.ISO_8859_1));
			up.flush();
			relays.execute(() -> {
				try {
					in.transferTo(up);
				} catch (IOException ignored) {
				}
			});
			s.getInputStream().transferTo(client.getOutputStream());
		} catch (IOException ignored) {
		}
	}

	private static String readSeed() throws IOException {
		java.nio.file.Path p = Paths.get("stubs/server/seed.json");
		if (Files.exists(p)) return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
		try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
			if (in == null) throw new FileNotFoundException("stubs/server/seed.json");
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	// ------------------------------------------------------------------ request plumbing

	/** One request: parameters from the query and the body (JSON, form or multipart), case-insensitive. */
	static class Req {
		final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		JsonObject body = new JsonObject();
		final List<String[]> uploads = new ArrayList<>(); // {file name, content type}
		final List<byte[]> uploadData = new ArrayList<>();

		String s(String k) {
			String v = p.get(k);
			return v == null || v.equals("null") ? "" : v;
		}

		int i(String k, int d) {
			try {
				return (int) Double.parseDouble(s(k).trim());
			} catch (Exception e) {
				return d;
			}
		}

		double d(String k) {
			try {
				return Double.parseDouble(s(k).trim());
			} catch (Exception e) {
				return 0;
			}
		}
	}

	/** A business failure: answered as Success false with this Code and Message. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** A non-envelope answer (pages, files). */
	static class Raw {
		final String type;
		final byte[] data;

		Raw(String type, byte[] data) {
			this.type = type;
			this.data = data;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().replaceAll("^/+", "");
			Req r = new Req();
			parseQuery(ex.getRequestURI().getRawQuery(), r.p);
			byte[] body = ex.getRequestBody().readAllBytes();
			parseBody(ex.getRequestHeaders().getFirst("Content-Type"), body, r);
			if (path.startsWith("video/")) {
				serveRange(ex, placeholderVideo(path), "video/mp4");
				return;
			}
			Object out;
			synchronized (this) {
				Function<Req, Object> h = routes.get(path.toLowerCase(Locale.ROOT));
				if (path.startsWith("img/")) out = new Raw("image/png", image(path));
				else if (path.startsWith("upload/") && files.containsKey(path)) out = new Raw("image/png", files.get(path));
				else if (path.startsWith("apk/")) out = new Raw("application/vnd.android.package-archive", ("APK " + s(version, "VersionNO")).getBytes());
				else if (h == null) out = env(false, 404, "接口不存在: " + path, JsonNull.INSTANCE, null, null);
				else {
					try {
						out = h.apply(r);
					} catch (Fail f) {
						out = env(false, f.code, f.getMessage(), JsonNull.INSTANCE, null, null);
					}
				}
			}
			if (out instanceof Raw) send(ex, 200, ((Raw) out).type, ((Raw) out).data);
			else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject err = env(false, 1, "服务器错误: " + e, JsonNull.INSTANCE, null, null);
			send(ex, 200, "application/json; charset=utf-8", GSON.toJson(err).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) ex.getResponseBody().write(data);
	}

	/** Decodes %XX escapes and raw bytes alike as UTF-8. */
	static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length()
					&& Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') b.write(' ');
			else if (c < 256) b.write(c);
			else b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void parseQuery(String q, Map<String, String> into) {
		if (q == null) return;
		for (String kv : q.split("&")) {
			if (kv.isEmpty()) continue;
			int eq = kv.indexOf('=');
			into.put(decode(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : decode(kv.substring(eq + 1)));
		}
	}

	private static void parseBody(String type, byte[] body, Req r) {
		if (body.length == 0) return;
		String t = type == null ? "" : type.toLowerCase(Locale.ROOT);
		if (t.startsWith("multipart/")) {
			parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), body, r);
			return;
		}
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (text.startsWith("{")) {
			r.body = JsonParser.parseString(text).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : r.body.entrySet())
				if (e.getValue().isJsonPrimitive()) r.p.put(e.getKey(), e.getValue().getAsString());
		} else parseQuery(new String(body, StandardCharsets.ISO_8859_1), r.p);
	}

	private static void parseMultipart(String boundary, byte[] body, Req r) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length;
			if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
			int next = indexOf(body, sep, start);
			if (next < 0) break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attr(head, "name"), fileName = attr(head, "filename");
			if (fileName != null) {
				String ct = head.replaceAll("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1");
				r.uploads.add(new String[]{fileName, ct.equals(head) ? "" : ct});
				r.uploadData.add(data);
			} else if (name != null) r.p.put(name, new String(data, StandardCharsets.UTF_8));
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	/** Serves bytes with HTTP Range support (206 and Content-Range), so downloads can resume. */
	private static void serveRange(HttpExchange ex, byte[] data, String type) throws IOException {
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = 0, to = data.length - 1, status = 200;
		if (range != null && range.startsWith("bytes=")) {
			String[] ft = range.substring(6).split("-", -1);
			if (!ft[0].isEmpty()) from = Integer.parseInt(ft[0].trim());
			if (ft.length > 1 && !ft[1].trim().isEmpty()) to = Math.min(to, Integer.parseInt(ft[1].trim()));
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				ex.sendResponseHeaders(416, -1);
				ex.close();
				return;
			}
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
			ex.sendResponseHeaders(status, -1);
		} else {
			ex.sendResponseHeaders(status, to - from + 1);
			ex.getResponseBody().write(data, from, to - from + 1);
		}
		ex.close();
	}

	// ------------------------------------------------------------------ helpers

	private static JsonObject env(boolean ok, int code, String msg, JsonElement obj, Integer count, String contents) {
		JsonObject o = new JsonObject();
		o.addProperty("Success", ok);
		o.addProperty("Code", code);
		o.addProperty("Message", msg);
		o.add("Object", obj == null ? JsonNull.INSTANCE : obj);
		o.addProperty("Count", count == null ? 0 : count);
		o.addProperty("Contents", contents);
		return o;
	}

	private static JsonObject ok(Object obj) {
		return env(true, 0, "", GSON.toJsonTree(obj), null, null);
	}

	private static JsonObject okMsg(String msg) {
		return env(true, 0, msg, JsonNull.INSTANCE, null, null);
	}

	/** A page of rows (from 0) with the total in Count. */
	private static JsonObject paged(List<JsonObject> rows, int page, int size) {
		size = size <= 0 ? 10 : size;
		int from = Math.max(page, 0) * size;
		List<JsonObject> sub = from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + size));
		return env(true, 0, "", GSON.toJsonTree(sub), rows.size(), null);
	}

	private static Fail fail(String msg) {
		return new Fail(1, msg);
	}

	private static void need(boolean cond, String msg) {
		if (!cond) throw fail(msg);
	}

	private static List<JsonObject> list(JsonObject seed, String key) {
		List<JsonObject> l = new ArrayList<>();
		if (seed.has(key)) for (JsonElement e : seed.getAsJsonArray(key)) l.add(e.getAsJsonObject());
		return l;
	}

	private static String s(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static int i(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() || s(o, k).isEmpty() ? 0 : (int) e.getAsDouble();
	}

	private static double d(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() || s(o, k).isEmpty() ? 0 : e.getAsDouble();
	}

	private static boolean b(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e != null && !e.isJsonNull() && e.getAsBoolean();
	}

	private static JsonObject row(Object... kv) {
		JsonObject o = new JsonObject();
		for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], GSON.toJsonTree(kv[k + 1]));
		return o;
	}

	/** The object with only these keys (a bean's view of a stored row). */
	private static JsonObject pick(JsonObject src, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) o.add(k, src.has(k) ? src.get(k).deepCopy() : JsonNull.INSTANCE);
		return o;
	}

	private static JsonObject without(JsonObject src, String... keys) {
		JsonObject o = src.deepCopy();
		for (String k : keys) o.remove(k);
		return o;
	}

	private static <T> List<T> where(List<T> l, Predicate<T> p) {
		return l.stream().filter(p).collect(Collectors.toList());
	}

	private static JsonObject byId(List<JsonObject> l, String key, int id) {
		for (JsonObject o : l) if (i(o, key) == id) return o;
		return null;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String iso() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date());
	}

	private static boolean isMobile(String m) {
		return m.matches("1\\d{10}");
	}

	private static String mask(String name) {
		return isMobile(name) ? name.substring(0, 3) + "****" + name.substring(7) : name;
	}

	private int uid(JsonObject user) {
		return i(user, "id");
	}

	/** The user of the request's token (token or Token); Code 500 when missing, unknown or logged out. */
	private JsonObject user(Req r) {
		JsonObject u = userOpt(r);
		if (u == null) throw new Fail(500, "无效的登录信息，请重新登录");
		return u;
	}

	/** The token's user; null for an empty token (anonymous); Code 500 for an unknown token. */
	private JsonObject userOpt(Req r) {
		String t = r.s("token");
		if (t.isEmpty()) return null;
		Integer id = tokens.get(t);
		if (id == null) throw new Fail(500, "无效的登录信息，请重新登录");
		return byId(users, "id", id);
	}

	/** The user named by user_id (the "my" endpoints that carry no token). */
	private JsonObject userById(Req r) {
		JsonObject u = byId(users, "id", r.i("user_id", -1));
		if (u == null) throw fail("用户不存在");
		return u;
	}

	private JsonObject userView(JsonObject u) {
		return pick(u, "id", "user_name", "nick_name", "avatar", "mobile", "email", "sex", "birthday", "content");
	}

	private String displayName(JsonObject u) {
		return !s(u, "nick_name").isEmpty() ? s(u, "nick_name") : mask(s(u, "mobile"));
	}

	private void on(String path, Function<Req, Object> h) {
		routes.put(path.toLowerCase(Locale.ROOT), h);
	}

	// ------------------------------------------------------------------ routes

	private void routes() {
		regionRoutes();
		mkRoutes();
		schoolRoutes("jx/api/", "xct/api/");
		coachRoutes("jl/api/", "xct/api/");
		newsRoutes();
		orderRoutes();
		walletRoutes();
		userRoutes();
		pageRoutes();
		// the old screens call these two on other bases
		on("jx/api/JlAsk/GetAsks", routes.get("jl/api/jlask/getasks"));
		on("news/api/JxComment/Praise", routes.get("jx/api/jxcomment/praise"));
		// WeChat's sign-in service, a plain stand-in (Constant.WECHAT_API_PATH): the WeChat stand-in's
		// authorization code is exchanged for an openid and access_token
		on("wx/sns/oauth2/access_token", r -> r.s("code").isEmpty() ? row("errcode", 40029, "errmsg", "invalid code")
				: row("openid", "wx" + r.s("code"), "access_token", UUID.randomUUID().toString(), "expires_in", 7200, "scope", "snsapi_userinfo"));
	}

	// ---------------- regions (JL base: Region/*, JX base: api/Region/*)

	private void regionRoutes() {
		on("jl/api/Region/GetByCityName", r -> {
			String name = r.s("cityName").replaceAll("市$", "").trim();
			for (JsonObject c : cities)
				if (!name.isEmpty() && s(c, "Name").replaceAll("市$", "").equals(name))
					return ok(pick(c, "Id", "Name", "RegionNO", "ProvinceId"));
			return ok(null);
		});
		on("jx/api/Region/GetProvincesCitys", r -> ok(provinces.stream().map(p -> {
			JsonObject o = pick(p, "Id", "Name", "RegionNO");
			o.add("Childdren", GSON.toJsonTree(citiesOf(i(p, "Id")).stream().map(c -> pick(c, "Id", "Name", "RegionNO")).collect(Collectors.toList())));
			return o;
		}).collect(Collectors.toList())));
		Function<Req, Object> provs = r -> ok(provinces.stream().map(p -> {
			JsonObject o = pick(p, "Id", "Name", "RegionNO");
			o.addProperty("IsChecked", false);
			return o;
		}).collect(Collectors.toList()));
		Function<Req, Object> citys = r -> ok(citiesOf(r.i("provinceId", -1)).stream().map(c -> {
			JsonObject o = pick(c, "Id", "Name", "RegionNO", "ProvinceId");
			o.addProperty("IsChecked", false);
			return o;
		}).collect(Collectors.toList()));
		on("jx/api/Region/GetProvinces", provs);
		on("jl/api/Region/GetAllProvinces", provs);
		on("jx/api/Region/GetCitys", citys);
		on("jl/api/Region/GetAllCitys", citys);
		on("jl/api/Region/GetStreets", r -> ok(where(districts, x -> i(x, "CityId") == r.i("cityId", 247)).stream().map(x -> {
			JsonObject o = pick(x, "Id", "Name", "RegionNO");
			o.add("Childdren", JsonNull.INSTANCE);
			o.addProperty("Checked", false);
			return o;
		}).collect(Collectors.toList())));
	}

	private List<JsonObject> citiesOf(int provinceId) {
		return where(cities, c -> i(c, "ProvinceId") == provinceId);
	}

	// ---------------- MK: app, ads, videos, exam records, ranking, practice sync

	private void mkRoutes() {
		on("mk/api/Ad/GetAll", r -> ok(ads));
		on("mk/api/App/GetLastVersion", r -> ok(version));
		on("mk/api/News/List", r -> {
			int subject = r.i("subjectId", 0), cat = r.i("CategoryId", 0);
			List<JsonObject> l = where(videos, v -> (subject == 0 || i(v, "SubjectId") == subject) && (cat == 0 || i(v, "CategoryId") == cat));
			Comparator<JsonObject> by = r.i("orderColumnIndex", 0) == 1 ? Comparator.comparing(v -> s(v, "add_time")) : Comparator.comparingInt(v -> i(v, "NewsId"));
			l.sort("false".equalsIgnoreCase(r.s("orderDirIsAsc")) ? by.reversed() : by);
			List<JsonObject> out = new ArrayList<>();
			for (int k = 0; k < l.size(); k++) {
				JsonObject v = l.get(k), o = without(v, "SubjectId", "CategoryId");
				o.addProperty("RowId", String.valueOf(k + 1));
				o.addProperty("play_url", base + "app/mk_video.html?mkvideoId=" + i(v, "NewsId"));
				o.addProperty("SubjectName", i(v, "SubjectId") == 2 ? "科目二" : "科目三");
				o.addProperty("IsDelete", false);
				out.add(o);
			}
			return paged(out, r.i("pageIndex", 0), r.i("pageSize", 100));
		});
		on("mk/api/Exam/AddMkRecord", r -> {
			JsonObject u = user(r);
			JsonElement recs = r.body.get("MkRecord");
			if (recs != null && recs.isJsonPrimitive()) recs = JsonParser.parseString(recs.getAsString());
			if (recs != null && recs.isJsonObject()) {
				JsonArray a = new JsonArray();
				a.add(recs);
				recs = a;
			}
			int added = 0;
			for (JsonElement e : recs == null ? new JsonArray() : recs.getAsJsonArray()) {
				JsonObject m = e.getAsJsonObject();
				String time = s(m, "ExamTime").replace('T', ' ').replaceAll("\\..*", "");
				boolean dup = mkRecords.stream().anyMatch(x -> i(x, "User_Id") == uid(u) && s(x, "ExamTime").equals(time)
						&& i(x, "Subject_Id") == i(m, "Subject_Id") && i(x, "CModel_Id") == i(m, "CModel_Id"));
				if (dup) continue;
				JsonObject rec = pick(m, "Subject_Id", "CModel_Id", "UseSecond", "Score", "IsPass", "TotalCount", "RightCount", "ErrorCount", "IgnoreCount");
				rec.addProperty("RecordId", ++seq);
				rec.addProperty("User_Id", uid(u));
				rec.addProperty("IsExam", true);
				rec.addProperty("ExamTime", time);
				rec.addProperty("ExamDate", time + ".000");
				rec.add("Dtl", pick(m, "AllIds", "Answers", "RightIds", "ErrorIds", "IgnoreIds"));
				mkRecords.add(rec);
				added++;
			}
			return okMsg("上传成功" + added + "条");
		});
		on("mk/api/DataSync/GetMkRecords", r -> {
			int id = uid(user(r));
			List<JsonObject> l = where(mkRecords, x -> i(x, "User_Id") == id);
			l.sort(Comparator.comparing((JsonObject x) -> s(x, "ExamTime")).reversed());
			return ok(l.stream().map(x -> without(x, "User_Id", "ExamTime")).collect(Collectors.toList()));
		});
		on("mk/api/App/GetRankPageData", this::rank);
		on("mk/api/DataSync/GetCollects", r -> syncList(r, "Collect"));
		on("mk/api/DataSync/GetErrors", r -> syncList(r, "Error"));
		on("mk/api/DataSync/GetRights", r -> syncList(r, "Right"));
		on("mk/api/ExamExt1/SaveAll", r -> {
			for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
				if (!e.getValue().isJsonObject() && !e.getValue().isJsonArray()) continue;
				JsonArray a = e.getValue().isJsonArray() ? e.getValue().getAsJsonArray() : new JsonArray();
				if (e.getValue().isJsonObject()) a.add(e.getValue());
				String op = e.getKey().replace("ByExamId", "");
				for (JsonElement item : a) syncOp(op.substring(0, 3), op.substring(3), item.getAsJsonObject(), r);
			}
			return okMsg("同步成功");
		});
		on("mk/api/ExamExt1/AddCollect", r -> {
			syncOp("Add", "Collect", r.body, r);
			return okMsg("同步成功");
		});
		on("mk/api/ExamExt1/AddError", r -> {
			syncOp("Add", "Error", r.body, r);
			return okMsg("同步成功");
		});
	}

	/** Ranking from the uploaded records: per user the best score, then the shortest time. */
	private JsonObject rank(Req r) {
		Integer me = tokens.get(r.s("token"));
		int cm = r.i("cModelId", 0), sub = r.i("subjectId", 0), type = r.i("listType", 4);
		String today = now().substring(0, 10);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -6);
		String weekFrom = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		Map<Integer, JsonObject> best = new HashMap<>();
		for (JsonObject x : mkRecords) {
			String t = s(x, "ExamTime");
			boolean inPeriod = type == 1 ? t.startsWith(today) : type == 2 ? t.compareTo(weekFrom) >= 0
					: type == 3 ? t.startsWith(today.substring(0, 7)) : true;
			if (!inPeriod || (cm > 0 && i(x, "CModel_Id") != cm) || (sub > 0 && i(x, "Subject_Id") != sub)) continue;
			JsonObject b = best.get(i(x, "User_Id"));
			if (b == null || d(x, "Score") > d(b, "Score") || (d(x, "Score") == d(b, "Score") && i(x, "UseSecond") < i(b, "UseSecond")))
				best.put(i(x, "User_Id"), x);
		}
		List<JsonObject> l = new ArrayList<>(best.values());
		l.sort(Comparator.comparingDouble((JsonObject x) -> -d(x, "Score")).thenComparingInt(x -> i(x, "UseSecond")));
		JsonArray list = new JsonArray();
		JsonObject result = new JsonObject();
		for (int k = 0; k < l.size(); k++) {
			JsonObject x = l.get(k), u = byId(users, "id", i(x, "User_Id"));
			if (k < r.i("top", 100)) list.add(row("UserImg", s(u, "avatar"), "NickName", displayName(u), "Score", i(x, "Score"), "UseSecond", i(x, "UseSecond")));
			if (me != null && me == i(x, "User_Id"))
				result.add("UInfo", row("Rank", k + 1, "Score", d(x, "Score"), "UseSecond", i(x, "UseSecond")));
		}
		result.add("List", list);
		return ok(result);
	}

	private int chapterOf(int subject, int examId) {
		java.nio.file.Path p = Paths.get("src/main/assets/exam.json");
		if (chapterOfExam == null && Files.exists(p)) {
			chapterOfExam = new HashMap<>();
			try (Reader in = new InputStreamReader(Files.newInputStream(p), Charset.forName("GB2312"))) {
				for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("Exam")) {
					JsonObject x = e.getAsJsonObject();
					chapterOfExam.put(i(x, "Subject_Id") + "|" + i(x, "ExamId"), i(x, "Chapter_Id"));
					chapterOfExam.putIfAbsent("|" + i(x, "ExamId"), i(x, "Chapter_Id"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (chapterOfExam == null) return 0;
		Integer ch = chapterOfExam.get(subject + "|" + examId);
		return ch != null ? ch : chapterOfExam.getOrDefault("|" + examId, 0);
	}

	/** Adds (or removes) exam ids to a user's Collect/Error/Right set; error and right exclude each other. */
	private void syncOp(String op, String kind, JsonObject item, Req r) {
		Req q = new Req();
		q.p.putAll(r.p);
		if (item.has("Token")) q.p.put("token", s(item, "Token"));
		int id = uid(user(q));
		String key = "|" + i(item, "CModel_Id") + "|" + i(item, "Subject_Id");
		LinkedHashSet<Integer> set = syncSets.computeIfAbsent(id + "|" + kind + key, k -> new LinkedHashSet<>());
		String other = kind.equals("Error") ? "Right" : kind.equals("Right") ? "Error" : null;
		for (String e : s(item, "ExamIds").split(",")) {
			if (!e.trim().matches("\\d+")) continue;
			int ex = Integer.parseInt(e.trim());
			if (op.equalsIgnoreCase("Del")) set.remove(ex);
			else {
				set.add(ex);
				if (other != null && syncSets.containsKey(id + "|" + other + key)) syncSets.get(id + "|" + other + key).remove(ex);
			}
		}
	}

	/** The user's set of a kind, one row per (vehicle type, subject, chapter). */
	private JsonObject syncList(Req r, String kind) {
		int id = uid(user(r));
		JsonArray out = new JsonArray();
		for (Map.Entry<String, LinkedHashSet<Integer>> e : syncSets.entrySet()) {
			String[] k = e.getKey().split("\\|");
			if (Integer.parseInt(k[0]) != id || !k[1].equals(kind)) continue;
			int cm = Integer.parseInt(k[2]), sub = Integer.parseInt(k[3]);
			Map<Integer, List<String>> byChapter = new TreeMap<>();
			for (int ex : e.getValue()) byChapter.computeIfAbsent(chapterOf(sub, ex), c -> new ArrayList<>()).add(String.valueOf(ex));
			for (Map.Entry<Integer, List<String>> ch : byChapter.entrySet()) {
				JsonObject o = row(kind + "Id", ++seq, "IsExam", false, "User_Id", id, "CModel_Id", cm, "Subject_Id", sub,
						"Chapter_Id", ch.getKey(), "ExamCount", ch.getValue().size(), "ExamIds", String.join(",", ch.getValue()));
				if (!kind.equals("Collect")) o.addProperty("ErrorType", kind.equals("Error") ? 1 : 2);
				out.add(o);
			}
		}
		return ok(out);
	}

	// ---------------- schools (JX) and coaches (JL)

	/** Kilometres between the row and the caller's point (pointX/pointY in either order), or -1. */
	private static double distance(JsonObject o, Req r) {
		double x = r.d("pointX"), y = r.d("pointY");
		if (x == 0 || y == 0) return -1;
		double lng = Math.max(x, y), lat = Math.min(x, y); // China: longitude > latitude
		double dLat = Math.toRadians(d(o, "PointY") - lat), dLng = Math.toRadians(d(o, "PointX") - lng);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(d(o, "PointY"))) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private void initComment(JsonObject c) {
		c.addProperty("CommentId", ++seq);
		float score = (i(c, "Shoufei") + i(c, "Fuwu") + i(c, "Changdi") + i(c, "Jiaolian")) / 4f;
		c.addProperty("Score", Math.round(score * 10) / 10f);
		c.addProperty("Ip", "127.0.0.1");
		if (!c.has("HeadImg")) c.addProperty("HeadImg", "");
		c.addProperty("isPraise", false);
		c.addProperty("isPrase", false);
	}

	/** A school or coach row for lists: the stored fields, its comment figures and the distance. */
	private JsonObject listRow(JsonObject o, List<JsonObject> comments, int id, Req r) {
		JsonObject v = without(o, "Lessons", "Shows", "Branches", "About");
		if (!v.has("SchoolId")) v.addProperty("SchoolId", id);
		if (!v.has("BranchId")) v.addProperty("BranchId", 0);
		List<JsonObject> cs = where(comments, c -> i(c, "target") == id);
		double avg = cs.stream().mapToDouble(c -> d(c, "Score")).average().orElse(0);
		v.addProperty("CommentCount", cs.size());
		v.addProperty("CommentScoreAvg", Math.round(avg * 10) / 10.0);
		v.addProperty("CommentAvg", Math.round(avg * 10) / 10.0);
		double km = distance(o, r);
		v.addProperty("Distance", km < 0 ? "" : String.format(Locale.ROOT, "%.1f", km));
		return v;
	}

	/** City, district, filter, sort and a 0-based page over schools or coaches. */
	private JsonObject findList(Req r, List<JsonObject> rows, List<JsonObject> comments, String idKey) {
		int city = r.i("CId", 247), q = r.i("QId", 0), filter = r.i("Filter", 0), sort = r.i("SortBy", 6);
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : rows) {
			if (i(o, "CityId") != city || (q > 0 && i(o, "QId") != q)) continue;
			if (filter == 1 && !b(o, "IsCertification") || filter == 2 && !b(o, "IsVip") || filter == 3 && !b(o, "IsExcellent")) continue;
			l.add(listRow(o, comments, i(o, idKey), r));
		}
		l.sort(order(sort));
		return paged(l, r.i("PageIndex", 0), r.i("PageSize", 10));
	}

	/** 1 nearest, 2 price, 4 popularity, 5 reputation, 6 smart (badges, rating, then distance). */
	private static Comparator<JsonObject> order(int sort) {
		Comparator<JsonObject> dist = Comparator.comparingDouble(o -> s(o, "Distance").isEmpty() ? Double.MAX_VALUE : Double.parseDouble(s(o, "Distance")));
		switch (sort) {
			case 1:
				return dist;
			case 2:
				return Comparator.comparingInt(o -> i(o, "Price"));
			case 4:
				return Comparator.comparingInt((JsonObject o) -> -i(o, "RegisterCount"));
			case 5:
				return Comparator.comparingDouble((JsonObject o) -> -d(o, "CommentScoreAvg")).thenComparingInt(o -> -i(o, "CommentCount"));
			default:
				return Comparator.comparingInt((JsonObject o) -> -((b(o, "IsVip") ? 2 : 0) + (b(o, "IsExcellent") ? 2 : 0) + (b(o, "IsCertification") ? 1 : 0)))
						.thenComparingDouble(o -> -d(o, "CommentScoreAvg")).thenComparing(dist);
		}
	}

	private JsonObject detail(JsonObject o, List<JsonObject> comments, int id, Req r, String... keys) {
		JsonObject v = pick(listRow(o, comments, id, r), keys);
		v.addProperty("About", s(o, "About"));
		return v;
	}

	private List<JsonObject> newest(List<JsonObject> l, int target, String timeKey) {
		List<JsonObject> out = where(l, x -> i(x, "target") == target);
		out.sort(Comparator.comparing((JsonObject x) -> s(x, timeKey)).reversed());
		return out;
	}

	private List<JsonObject> asksView(List<JsonObject> asks) {
		return asks.stream().map(a -> {
			JsonObject o = without(a, "target");
			o.addProperty("IsReply", !s(a, "Reply").isEmpty());
			o.addProperty("Ip", "127.0.0.1");
			if (!o.has("HeadImg")) o.addProperty("HeadImg", "");
			return o;
		}).collect(Collectors.toList());
	}

	private List<JsonObject> teamOf(int schoolId) {
		return where(coaches, c -> i(c, "SchoolId") == schoolId).stream()
				.map(c -> row("TeacherId", i(c, "TeacherId"), "HeadImg", s(c, "Img"), "Name", s(c, "Name"), "Age", i(c, "Age"), "About", s(c, "About")))
				.collect(Collectors.toList());
	}

	private JsonObject home(List<JsonObject> rows, List<JsonObject> comments, String idKey, Req r) {
		int city = r.i("cityId", 247);
		List<JsonObject> l = where(rows, o -> i(o, "CityId") == city).stream().map(o -> listRow(o, comments, i(o, idKey), r)).collect(Collectors.toList());
		l.sort(order(6));
		JsonObject o = new JsonObject();
		o.add(idKey.equals("Id") ? "JxSchools" : "JlTeachers", GSON.toJsonTree(l.subList(0, Math.min(l.size(), r.i("topCount", 3)))));
		return o;
	}

	/** The ask, complain, register and comment endpoints shared by schools and coaches. */
	private void feedbackRoutes(String p, String kind, List<JsonObject> rows, String idKey, String idParam, String regParam,
								List<JsonObject> comments, List<JsonObject> asks) {
		Function<Req, JsonObject> target = r -> {
			JsonObject o = byId(rows, idKey, r.i(idParam, -1));
			if (o == null) throw fail(kind.equals("Jx") ? "驾校不存在" : "教练不存在");
			return o;
		};
		on(p + kind + "Ask/AddAsk", r -> {
			JsonObject u = user(r), t = target.apply(r);
			need(!r.s("question").trim().isEmpty(), "请输入咨询内容");
			asks.add(row("AskId", ++seq, "target", i(t, idKey), "UcId", uid(u), "StuName", displayName(u), "HeadImg", s(u, "avatar"),
					"Question", r.s("question").trim(), "CreatedTime", now(), "Reply", "", "ReplyTime", ""));
			t.addProperty("InquireCount", i(t, "InquireCount") + 1);
			return okMsg("咨询成功");
		});
		on(p + kind + "Ask/GetAsks", r -> paged(asksView(newest(asks, r.i(idParam, -1), "CreatedTime")), r.i("pageIndex", 0), r.i("pageSize", 10)));
		on(p + kind + "Complaint/AddComplaint", r -> {
			JsonObject u = user(r), t = target.apply(r);
			need(!r.s("content").trim().isEmpty(), "请输入投诉内容");
			need(isMobile(r.s("phone")), "请输入正确的手机号");
			complaints.add(row("kind", kind, "target", i(t, idKey), "user_id", uid(u), "content", r.s("content"), "phone", r.s("phone"), "created_time", now()));
			return okMsg("投诉成功");
		});
		on(p + kind + "Register/Add", r -> {
			JsonObject t = byId(rows, idKey, r.i(regParam, -1));
			need(t != null, "报名对象不存在");
			need(!r.s("stuName").trim().isEmpty(), "请输入姓名");
			need(isMobile(r.s("stuTel")), "请输入正确的手机号");
			boolean dup = registrations.stream().anyMatch(x -> s(x, "kind").equals(kind) && i(x, "target") == i(t, idKey) && s(x, "stuTel").equals(r.s("stuTel")));
			if (!dup) {
				registrations.add(row("kind", kind, "target", i(t, idKey), "stuName", r.s("stuName").trim(), "stuTel", r.s("stuTel"), "created_time", now()));
				t.addProperty("RegisterCount", i(t, "RegisterCount") + 1);
			}
			return okMsg("报名成功");
		});
		on(p + kind + "Comment/Praise", r -> {
			userOpt(r);
			JsonObject c = byId(comments, "CommentId", r.i("commentId", -1));
			need(c != null, "评论不存在");
			c.addProperty("Praise", i(c, "Praise") + ("false".equalsIgnoreCase(r.s("isPraise")) ? -1 : 1));
			return okMsg("点赞成功");
		});
		on(p + kind + "Comment/List", r -> paged(newest(comments, r.i(idParam, -1), "CreatedTime").stream().map(c -> without(c, "target")).collect(Collectors.toList()),
				r.i("pageIndex", 0), r.i("pageSize", 10)));
		on(p + kind + "Comment/AddComment", r -> {
			JsonObject u = user(r), t = target.apply(r);
			need(!r.s("comment").trim().isEmpty(), "请输入评价内容");
			JsonObject c = row("target", i(t, idKey), "UcId", uid(u), "StuName", displayName(u), "HeadImg", s(u, "avatar"),
					"Shoufei", clamp(r.i("shoufei", 0)), "Fuwu", clamp(r.i("fuwu", 0)), "Changdi", clamp(r.i("changdi", 0)), "Jiaolian", clamp(r.i("jiaolian", 0)),
					"About", r.s("comment").trim(), "Praise", 0, "CreatedTime", now());
			initComment(c);
			comments.add(c);
			return okMsg("评价成功");
		});
	}

	private static int clamp(int v) {
		return Math.max(0, Math.min(5, v));
	}

	private void schoolRoutes(String p, String old) {
		on(p + "Home/GetJxHome", r -> ok(home(schools, jxComments, "Id", r)));
		on(old + "Home/GetHome", r -> {
			JsonObject o = home(schools, jxComments, "Id", r);
			o.add("JlTeachers", home(coaches, jlComments, "TeacherId", r).get("JlTeachers"));
			return ok(o);
		});
		Function<Req, Object> list = r -> findList(r, schools, jxComments, "Id");
		on(p + "JxSchoolEx1/GetList2", list);
		on(old + "JxSchoolEx1/GetList2", list);
		on(p + "JxSchool/GetSchoolDetail", r -> {
			JsonObject sc = byId(schools, "Id", r.i("schoolId", -1));
			if (sc == null) return env(false, 1, "驾校不存在", new JsonObject(), null, null);
			int id = i(sc, "Id"), top = r.i("topCount", 100);
			JsonObject o = new JsonObject();
			o.add("JxSchoolDtl", detail(sc, jxComments, id, r, "Id", "Name", "Img", "SName", "PointX", "PointY", "Ext", "CommentScoreAvg", "LicType",
					"Price", "EnrolArea", "Addr", "RegisterCount", "InquireCount", "CommentCount", "CertIcons", "Distance"));
			List<JsonObject> cs = newest(jxComments, id, "CreatedTime"), as = asksView(newest(jxAsks, id, "CreatedTime"));
			o.add("JxComments", GSON.toJsonTree(cs.subList(0, Math.min(top, cs.size()))));
			o.add("JxAsks", GSON.toJsonTree(as.subList(0, Math.min(top, as.size()))));
			o.add("JxBranchs", sc.get("Branches"));
			o.add("JxLessons", sc.get("Lessons"));
			o.add("JxShows", sc.get("Shows"));
			o.add("JxTeams", GSON.toJsonTree(teamOf(id)));
			return ok(o);
		});
		on(p + "JxSchoolEx2/GetTeams", r -> paged(teamOf(r.i("schoolId", -1)), r.i("pageIndex", 0), r.i("pageSize", 100)));
		on(p + "JxSchoolEx2/GetShows", r -> {
			JsonObject sc = byId(schools, "Id", r.i("schoolId", -1));
			return ok(sc == null ? new JsonArray() : sc.get("Shows"));
		});
		feedbackRoutes(p, "Jx", schools, "Id", "jxId", "schoolId", jxComments, jxAsks);
	}

	private void coachRoutes(String p, String old) {
		on(p + "Home/GetJlHome", r -> ok(home(coaches, jlComments, "TeacherId", r)));
		Function<Req, Object> list = r -> findList(r, coaches, jlComments, "TeacherId");
		on(p + "JlTeacherEx1/GetList2", list);
		on(old + "JlTeacherEx1/GetList2", list);
		on(p + "JlTeacher/GetTeacherDetail", r -> {
			JsonObject c = byId(coaches, "TeacherId", r.i("teacherId", -1));
			if (c == null) return env(false, 1, "教练不存在", new JsonObject(), null, null);
			int id = i(c, "TeacherId"), top = r.i("topCount", 3);
			JsonObject o = new JsonObject(), dtl = detail(c, jlComments, id, r, "Name", "Img", "Ext", "Phone", "LicType", "Addr", "CertIcons", "EnrolArea",
					"Price", "RegisterCount", "InquireCount", "CommentCount", "CommentScoreAvg", "PointX", "PointY");
			dtl.addProperty("Id", id);
			o.add("JlTeacherDtl", dtl);
			o.add("JlCoachDtl", dtl);
			List<JsonObject> cs = newest(jlComments, id, "CreatedTime"), as = asksView(newest(jlAsks, id, "CreatedTime"));
			o.add("JlComments", GSON.toJsonTree(cs.subList(0, Math.min(top, cs.size()))));
			o.add("JlAsks", GSON.toJsonTree(as.subList(0, Math.min(top, as.size()))));
			o.add("JlLessons", c.get("Lessons"));
			o.add("JlShows", c.get("Shows"));
			return ok(o);
		});
		on(p + "JlTeacherEx2/GetShows", r -> {
			JsonObject c = byId(coaches, "TeacherId", r.i("teacherId", -1));
			return ok(c == null ? new JsonArray() : c.get("Shows"));
		});
		feedbackRoutes(p, "Jl", coaches, "TeacherId", "jlId", "teacherId", jlComments, jlAsks);
	}

	// ---------------- NEWS: articles, comments, special topics

	private JsonObject article(JsonObject n) {
		JsonObject o = without(n, "content", "AppType", "RegionNO", "school_name");
		o.addProperty("BmCount", i(n, "BmCount") + (int) signups.stream().filter(x -> i(x, "article_id") == i(n, "id")).count());
		if (!o.has("zhaiyao")) o.addProperty("zhaiyao", "");
		return o;
	}

	private void newsRoutes() {
		on("news/api/News/List", r -> {
			int cat = r.i("newsId", 0), app = r.i("AppType", 0);
			String region = r.s("RegionNO");
			List<JsonObject> l = where(news, n -> (cat == 0 ? i(n, "category_id") != 27 : i(n, "category_id") == cat)
					&& (app == 0 || i(n, "AppType") == app)
					&& (region.isEmpty() || s(n, "RegionNO").isEmpty() || s(n, "RegionNO").equals(region)));
			l.sort(Comparator.comparing((JsonObject n) -> s(n, "add_time")).reversed());
			return paged(l.stream().map(this::article).collect(Collectors.toList()), Math.max(r.i("PageIndex", 1), 1) - 1, r.i("PageSize", 10));
		});
		Function<Req, Object> getDetail = r -> {
			JsonObject n = byId(news, "id", r.i("newsid", -1));
			need(n != null, "文章不存在");
			n.addProperty("click", i(n, "click") + 1);
			return ok(article(n));
		};
		on("newsdetail/api/News/GetDetail", getDetail);
		on("news/api/News/GetDetail", getDetail);
		on("news/api/News/Detail", r -> {
			JsonObject n = byId(news, "id", r.i("newsId", -1));
			need(n != null, "文章不存在");
			JsonObject o = pick(article(n), "id", "title", "category_id", "img_url", "add_time", "click", "start_time", "end_time", "BmCount");
			o.addProperty("tags", s(n, "author"));
			o.addProperty("content", s(n, "content"));
			o.addProperty("market_price", d(n, "market_price"));
			o.addProperty("sell_price", d(n, "sell_price"));
			o.add("albums", new JsonArray());
			return ok(o);
		});
		on("news/api/News/GetAssociationList", r -> {
			JsonObject n = byId(news, "id", r.i("article_id", -1));
			need(n != null, "文章不存在");
			List<JsonObject> l = where(news, x -> x != n && i(x, "category_id") != 27);
			l.sort(Comparator.comparing((JsonObject x) -> i(x, "category_id") == i(n, "category_id") ? 0 : 1)
					.thenComparing(Comparator.comparing((JsonObject x) -> s(x, "add_time")).reversed()));
			return ok(l.subList(0, Math.min(l.size(), r.i("top", 10))).stream().map(this::article).collect(Collectors.toList()));
		});
		on("news/api/News/Feedback", r -> {
			need(!r.s("content").trim().isEmpty(), "请输入反馈内容");
			need(isMobile(r.s("contact")), "请输入正确的手机号");
			feedback.add(row("content", r.s("content").trim(), "contact", r.s("contact"), "add_time", now()));
			return okMsg("提交成功");
		});
		on("news/api/Comment/List", r -> commentPage(where(newsComments, c -> i(c, "article_id") == r.i("newsId", -1)), r));
		on("news/api/Comment/Add", r -> addComment(r, newsComments, "article_id", byId(news, "id", r.i("article_id", -1))));
		on("news/api/Comment/Like", r -> like(r, newsComments));
		on("news/api/ZhuanTi/zts", r -> {
			List<JsonObject> l = new ArrayList<>(topics);
			l.sort(Comparator.comparing((JsonObject x) -> s(x, "add_time")).reversed());
			return paged(l, Math.max(r.i("PageIndex", 1), 1) - 1, r.i("PageSize", 10));
		});
		on("news/api/ZhuanTi/CommentList", r -> commentPage(where(topicComments, c -> i(c, "zt_id") == r.i("ztId", -1)), r));
		on("news/api/ZhuanTi/AddComment", r -> addComment(r, topicComments, "zt_id", byId(topics, "id", r.i("zt_id", -1))));
		on("news/api/ZhuanTi/Click", r -> like(r, topicComments));
	}

	private JsonObject commentPage(List<JsonObject> l, Req r) {
		l.sort(Comparator.comparing((JsonObject c) -> s(c, "add_time")).reversed());
		List<JsonObject> out = l.stream().map(c -> {
			JsonObject o = c.deepCopy();
			o.addProperty("isPrase", false);
			if (!o.has("unlikecount")) o.addProperty("unlikecount", 0);
			return o;
		}).collect(Collectors.toList());
		return paged(out, Math.max(r.i("PageIndex", 1), 1) - 1, r.i("PageSize", 10));
	}

	private JsonObject addComment(Req r, List<JsonObject> into, String key, JsonObject target) {
		JsonObject u = user(r);
		need(target != null, "文章不存在");
		need(!r.s("content").trim().isEmpty(), "请输入评论内容");
		into.add(row("id", ++seq, key, i(target, "id"), "user_id", uid(u), "user_name", displayName(u), "avatar", s(u, "avatar"),
				"content", r.s("content").trim(), "add_time", now(), "likecount", 0, "unlikecount", 0));
		return okMsg("评论成功");
	}

	private JsonObject like(Req r, List<JsonObject> l) {
		JsonObject c = byId(l, "id", r.i("commentId", -1));
		need(c != null, "评论不存在");
		String k = r.i("type", 1) == 2 ? "unlikecount" : "likecount";
		c.addProperty(k, i(c, k) + 1);
		return okMsg("点赞成功");
	}

	// ---------------- group buy, orders, compensation

	private JsonObject deal(Req r) {
		JsonObject n = byId(news, "id", r.i("article_id", r.i("newsId", -1)));
		if (n == null || i(n, "category_id") != 27) throw fail("团购不存在");
		return n;
	}

	private JsonObject order(Req r, JsonObject u) {
		JsonObject o = byId(orders, "id", r.i("order_id", -1));
		if (o == null || i(o, "user_id") != uid(u)) throw fail("订单不存在");
		return o;
	}

	/**
	 * For tests: what only the outside world does to an order (WeChat pay, the school, the refund
	 * desk): 2 paid (check number issued, sold count up), 4 refunded (money back into the wallet),
	 * 6 completed. Returns false when the order does not exist.
	 */
	public synchronized boolean setOrderStatus(int orderId, int status) {
		JsonObject o = byId(orders, "id", orderId);
		if (o == null) return false;
		o.addProperty("status", status);
		if (status == 2) {
			o.addProperty("payment_time", iso());
			o.addProperty("check_no", String.format("%08d", Math.abs(new Random().nextInt(100000000))));
			JsonObject n = byId(news, "id", i(o, "article_id"));
			n.addProperty("sold_count", i(n, "sold_count") + 1);
		} else if (status == 4) {
			o.addProperty("refund_time", iso());
			incomes.add(own(i(o, "user_id"), "description", "订单退款：" + s(o, "title"), "amount", d(o, "real_amount"), "complete_time", iso()));
		} else if (status == 6) o.addProperty("complete_time", iso());
		return true;
	}

	private void orderRoutes() {
		on("news/api/Goods/UserList", r -> {
			List<JsonObject> l = where(signups, x -> i(x, "article_id") == r.i("newsId", -1));
			Collections.reverse(l);
			return paged(l.stream().map(x -> pick(x, "user_name", "add_time", "mobile")).collect(Collectors.toList()), r.i("PageIndex", 0), r.i("PageSize", 5));
		});
		on("news/api/Goods/Add", r -> {
			JsonObject u = user(r), n = deal(r);
			need(s(n, "end_time").compareTo(now()) > 0, "该团购已结束");
			need(isMobile(r.s("mobile")), "请输入正确的手机号");
			if (i(n, "is_pay") != 1) {
				need(!r.s("user_name").trim().isEmpty(), "请输入姓名");
				need(signups.stream().noneMatch(x -> i(x, "article_id") == i(n, "id") && s(x, "mobile").equals(r.s("mobile"))), "该手机号已报名");
				signups.add(row("article_id", i(n, "id"), "user_id", uid(u), "user_name", r.s("user_name").trim(), "mobile", r.s("mobile"), "add_time", now()));
				return okMsg("团购报名成功");
			}
			for (JsonObject o : orders)
				if (i(o, "user_id") == uid(u) && i(o, "article_id") == i(n, "id") && i(o, "status") == 1) return ok(pick(o, "id", "order_no"));
			need(i(n, "stock_quantity") - i(n, "sold_count") > 0, "库存不足");
			int id = ++seq;
			JsonObject o = row("id", id, "order_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id, "user_id", uid(u),
					"article_id", i(n, "id"), "title", s(n, "title"), "img_url", s(n, "img_url"), "mobile", r.s("mobile"),
					"payable_amount", d(n, "sell_price"), "real_amount", d(n, "sell_price"), "status", 1, "add_time", iso(),
					"payment_time", "", "apply_refund_time", "", "refund_time", "", "complete_time", "", "check_no", "",
					"order_notice", "请凭验证码到" + s(n, "school_name") + "报名点办理报名手续", "school_name", s(n, "school_name"));
			orders.add(o);
			return ok(pick(o, "id", "order_no"));
		});
		on("news/api/Goods/IsBuy", r -> {
			int id = uid(user(r)), art = deal(r).get("id").getAsInt();
			return ok(orders.stream().anyMatch(o -> i(o, "user_id") == id && i(o, "article_id") == art && Arrays.asList(1, 2, 3, 6).contains(i(o, "status"))));
		});
		on("news/api/Goods/GetPaymentParam", r -> {
			JsonObject o = order(r, user(r));
			if (i(o, "status") != 1) return ok(row("retcode", -1, "retmsg", "订单状态不可支付"));
			String nonce = UUID.randomUUID().toString().replace("-", ""), ts = String.valueOf(System.currentTimeMillis() / 1000);
			// The prepayId here is built locally from the order number rather than returned by
			// WeChat Pay's unified order call. The sign below is the upper-case hex of a Java
			// String hash of prepayId, nonce and timestamp. WeChat Pay's app payment instead
			// defines an MD5 or HMAC-SHA256 signature over all the sorted parameters and a
			// merchant key.
			JsonObject p = row("appId", "YOUR_WECHAT_APP_ID", "partnerId", "1900000109", "prepayId", "wx" + s(o, "order_no"),
					"nonceStr", nonce, "timeStamp", ts, "package", "Sign=WXPay");
			p.addProperty("sign", Integer.toHexString((s(p, "prepayId") + nonce + ts).hashCode()).toUpperCase());
			return ok(p);
		});
		on("news/api/Goods/GetOrderList", r -> {
			int id = uid(user(r));
			List<JsonObject> l = where(orders, o -> i(o, "user_id") == id);
			Collections.reverse(l);
			return ok(l);
		});
		on("news/api/Goods/GetOrderDetail", r -> ok(order(r, user(r))));
		on("news/api/Goods/UpdateOrderStatus", r -> {
			JsonObject o = order(r, user(r));
			int to = r.i("stuats", r.i("status", 0)), from = i(o, "status");
			if (to == 5 && from == 1) o.addProperty("status", 5);
			else if (to == 3 && (from == 2 || from == 6)) {
				o.addProperty("status", 3);
				o.addProperty("apply_refund_time", iso());
			} else throw fail("当前订单状态不能进行此操作");
			return okMsg(to == 5 ? "订单已取消" : "退款申请已提交");
		});
		on("news/api/Upload/UploadImage", r -> {
			need(!r.uploads.isEmpty(), "没有上传的图片");
			List<String> names = new ArrayList<>();
			for (int k = 0; k < r.uploads.size(); k++) {
				String name = UUID.randomUUID().toString().replace("-", "").substring(0, 16) + ".jpg";
				files.put("upload/" + name, r.uploadData.get(k));
				names.add(name);
			}
			return ok(String.join(",", names));
		});
		on("news/api/Reparation/GetReparationDesc", r -> {
			JsonObject t = config.getAsJsonObject("reparation").getAsJsonObject(r.s("subject"));
			need(t != null, "科目错误");
			return ok(t);
		});
		on("news/api/Reparation/AddReparation", r -> {
			JsonObject u = userById(r);
			need(!r.s("name").trim().isEmpty(), "请输入姓名");
			need(isMobile(r.s("phone")), "请输入正确的手机号");
			need(r.s("id_card").matches("\\d{17}[\\dXx]"), "请输入正确的身份证号");
			need(r.d("amount") > 0, "请输入补考费金额");
			for (String k : new String[]{"card_img", "score_prove_img", "makeup_img"})
				need(files.containsKey("upload/" + r.s(k)), "请上传完整的证明材料");
			reparations.add(row("user_id", uid(u), "name", r.s("name").trim(), "phone", r.s("phone"), "id_card", r.s("id_card"),
					"amount", r.d("amount"), "card_img", r.s("card_img"), "score_prove_img", r.s("score_prove_img"), "makeup_img", r.s("makeup_img"),
					"other_img", r.s("other_img"), "status", 1, "coin", (int) (r.d("amount") * 1000), "created_time", iso()));
			return okMsg("申请已提交，请等待审核");
		});
		on("news/api/Reparation/GetReparationRecord", r -> {
			int id = uid(userById(r));
			return ok(where(reparations, x -> i(x, "user_id") == id).stream().map(x -> pick(x, "coin", "status", "created_time", "amount")).collect(Collectors.toList()));
		});
	}

	// ---------------- wallet, coins, invitations, recommendations

	private JsonObject own(int uid, Object... kv) {
		JsonObject o = row(kv);
		o.addProperty("id", ++seq);
		o.addProperty("user_id", uid);
		return o;
	}

	private double cash(int uid) {
		double in = incomes.stream().filter(x -> i(x, "user_id") == uid).mapToDouble(x -> d(x, "amount")).sum();
		double out = consumes.stream().filter(x -> i(x, "user_id") == uid).mapToDouble(x -> d(x, "value")).sum();
		double cashed = withdrawals.stream().filter(x -> i(x, "user_id") == uid && i(x, "status") != 3).mapToDouble(x -> d(x, "amount")).sum();
		return Math.round((in - out - cashed) * 100) / 100.0;
	}

	private int coins(int uid) {
		return coinDetails.stream().filter(x -> i(x, "user_id") == uid).mapToInt(x -> i(x, "coin_value")).sum()
				- coinSpends.stream().filter(x -> i(x, "user_id") == uid).mapToInt(x -> i(x, "coin_value")).sum();
	}

	private void addCoin(int uid, String name, int value) {
		coinDetails.add(own(uid, "coin_value", value, "coin_set_id", 0, "name", name, "created_by", uid, "created_time", iso(),
				"updated_by", uid, "updated_time", iso(), "delete_flag", 0));
	}

	private List<JsonObject> mine(List<JsonObject> l, int uid) {
		List<JsonObject> out = where(l, x -> i(x, "user_id") == uid);
		Collections.reverse(out);
		return out;
	}

	private void walletRoutes() {
		on("news/api/Wallet/GetAmount", r -> ok(cash(uid(user(r)))));
		on("news/api/Wallet/GetCashBalance", r -> ok((int) cash(uid(userById(r)))));
		on("news/api/Wallet/AddCash", r -> {
			int id = uid(user(r)), amount = r.i("amount", 0);
			need(!r.s("name").trim().isEmpty(), "请输入姓名");
			need(!r.s("alipay_account").trim().isEmpty(), "请输入支付宝账号");
			need(isMobile(r.s("phone")), "请输入正确的手机号");
			need(amount >= 30, "提现金额不能少于30元");
			need(amount <= cash(id), "余额不足");
			withdrawals.add(own(id, "name", r.s("name").trim(), "alipay_account", r.s("alipay_account").trim(), "phone", r.s("phone"),
					"amount", (double) amount, "status", 1, "created_time", iso()));
			return okMsg("提现申请已提交");
		});
		on("news/api/Wallet/GetCashRecord", r -> ok(mine(withdrawals, uid(user(r))).stream().map(x -> pick(x, "status", "amount", "created_time")).collect(Collectors.toList())));
		on("news/api/Wallet/GetWalletDetail", r -> ok(mine(incomes, uid(user(r))).stream().map(x -> pick(x, "description", "amount", "complete_time")).collect(Collectors.toList())));
		on("news/api/Wallet/GetConsumeHistory", r -> ok(mine(consumes, uid(user(r))).stream().map(x -> pick(x, "description", "value", "add_time")).collect(Collectors.toList())));
		on("news/api/Duiba/GetLoginUrl", r -> ok(base + "app/mall.html?user_id=" + uid(userById(r))));
		on("news/api/Coin/GetTotalBalance", r -> ok(coins(uid(user(r)))));
		on("news/api/Coin/BuyCoin", r -> {
			int id = uid(user(r)), amount = r.i("amount", 0);
			need(amount >= 1 && String.valueOf(amount).equals(r.s("amount").trim()), "请输入整数金额");
			need(amount <= cash(id), "余额不足");
			consumes.add(own(id, "description", "购买易币", "value", (double) amount, "add_time", iso()));
			addCoin(id, "购买易币", amount * 1000);
			return ok("成功购买" + amount * 1000 + "易币");
		});
		on("news/api/Coin/ExchangeCash", r -> {
			int id = uid(user(r)), coin = r.i("coin_value", 0);
			need(coin > 0 && coin % 1000 == 0, "兑换易币数量须为1000的整数倍");
			need(coin <= coins(id), "易币余额不足");
			coinSpends.add(own(id, "category", 2, "coin_value", coin, "created_time", iso(), "created_by", id, "updated_time", iso(), "updated_by", id, "delete_flag", 0));
			incomes.add(own(id, "description", "易币兑换现金", "amount", coin / 1000.0, "complete_time", iso()));
			return okMsg("兑换成功");
		});
		on("news/api/Coin/GetCoinSpendHistory", r -> ok(mine(coinSpends, uid(user(r)))));
		on("news/api/Coin/GetCoinDetail", r -> ok(mine(coinDetails, uid(user(r)))));
		on("news/api/Invite/GetInvitationCode", r -> {
			JsonObject u = userById(r);
			long count = users.stream().filter(x -> i(x, "invitedBy") == uid(u)).count();
			return ok(row("InvitationCount", count, "InvitationCode", s(u, "invitationCode"), "Coin", i(config, "inviteCoin")));
		});
		on("news/api/Invite/GetInvitationCoin", r -> ok(i(config, "inviteCoin")));
		on("news/api/Recommend/GetRecommendCoin", r -> ok(i(config, "recommendCoin")));
		on("news/api/Recommend/AddRecommend", r -> {
			JsonObject u = userById(r);
			need(!r.s("name").trim().isEmpty(), "请输入姓名");
			need(isMobile(r.s("phone")), "请输入正确的手机号");
			need(byId(cities, "Id", r.i("city_id", -1)) != null, "请选择城市");
			need(recommends.stream().noneMatch(x -> s(x, "phone").equals(r.s("phone"))), "该手机号已被推荐");
			recommends.add(own(uid(u), "name", r.s("name").trim(), "phone", r.s("phone"), "city_id", r.i("city_id", 0), "status", 1, "created_time", iso()));
			return okMsg("提交成功");
		});
		on("news/api/Recommend/GetRecommendRecord", r -> ok(mine(recommends, uid(userById(r))).stream().map(x -> pick(x, "status", "name", "phone", "created_time")).collect(Collectors.toList())));
	}

	// ---------------- USER: accounts, tokens, SMS codes

	/** For tests: the SMS code last sent to this mobile for this event (1 find, 2 register, 3 change, 4 bind). */
	public synchronized String smsCode(String mobile, int event) {
		String[] c = sms.get(mobile + "#" + event);
		return c == null ? null : c[0];
	}

	/** For tests: the version the update check offers. */
	public synchronized void setLastVersion(int versionNo, boolean required) {
		version.addProperty("VersionNO", String.valueOf(versionNo));
		version.addProperty("IsRequired", required);
	}

	private void checkSms(String mobile, int event, String code) {
		String[] c = sms.get(mobile + "#" + event);
		need(c != null && c[0].equals(code.trim()) && Long.parseLong(c[1]) > System.currentTimeMillis(), "验证码错误");
		sms.remove(mobile + "#" + event);
	}

	private JsonObject byMobile(String m) {
		for (JsonObject u : users) if (!m.isEmpty() && s(u, "mobile").equals(m)) return u;
		return null;
	}

	private JsonObject login(JsonObject u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, uid(u));
		return env(true, 0, "登录成功", userView(u), null, t);
	}

	private static void checkPwd(String pwd) {
		need(pwd.length() >= 6 && pwd.length() <= 16, "密码长度为6-16位");
	}

	private void userRoutes() {
		String p = "user/api/";
		on(p + "Security/SendSMS", r -> {
			String m = r.s("mobile");
			int ev = r.i("smsEventId", 0);
			need(isMobile(m), "请输入正确的手机号");
			need(ev >= 1 && ev <= 4, "短信类型错误");
			if (ev == 1) need(byMobile(m) != null, "该手机号未注册");
			else need(byMobile(m) == null, "该手机号已被使用");
			if (ev >= 3) userOpt(r);
			String code = String.format("%06d", new Random().nextInt(1000000));
			sms.put(m + "#" + ev, new String[]{code, String.valueOf(System.currentTimeMillis() + 10 * 60 * 1000)});
			System.out.println("[StubServer] SMS to " + m + " (event " + ev + "): 验证码 " + code);
			return okMsg("验证码已发送");
		});
		on(p + "Account/Register", r -> {
			String m = r.s("mobile");
			need(isMobile(m), "请输入正确的手机号");
			need(byMobile(m) == null, "该手机号已注册");
			checkPwd(r.s("pwd"));
			checkSms(m, 2, r.s("smsCode"));
			JsonObject u = row("id", ++seq, "user_name", "", "nick_name", "学员" + m.substring(7), "mobile", m, "pwd", r.s("pwd"), "email", "",
					"sex", "", "birthday", "", "content", "", "avatar", base + "img/avatar.png");
			u.addProperty("invitationCode", "YQ" + (100000 + uid(u)));
			for (JsonObject inviter : users)
				if (!r.s("invitationCode").isEmpty() && s(inviter, "invitationCode").equalsIgnoreCase(r.s("invitationCode").trim())) {
					u.addProperty("invitedBy", uid(inviter));
					addCoin(uid(inviter), "邀请好友注册", i(config, "inviteCoin"));
				}
			users.add(u);
			return okMsg("注册成功");
		});
		on(p + "Login/Login", r -> {
			String name = r.s("name").trim();
			JsonObject u = null;
			for (JsonObject x : users) if (!name.isEmpty() && (s(x, "mobile").equals(name) || s(x, "user_name").equals(name))) u = x;
			need(u != null, "账号不存在");
			need(!s(u, "pwd").isEmpty() && s(u, "pwd").equals(r.s("pwd")), "密码错误");
			return login(u);
		});
		on(p + "Login/OauthLogin", r -> {
			String key = r.s("sourceID") + ":" + r.s("openID");
			need(!r.s("openID").isEmpty() && !r.s("accessToken").isEmpty(), "授权信息无效");
			for (JsonObject u : users) if (s(u, "oauth").equals(key)) return login(u);
			String[] names = {"", "微信用户", "QQ用户", "微博用户"};
			JsonObject u = row("id", ++seq, "user_name", "", "nick_name", names[Math.max(0, Math.min(3, r.i("sourceID", 0)))] + (seq % 10000),
					"mobile", "", "pwd", "", "email", "", "sex", "", "birthday", "", "content", "", "avatar", base + "img/avatar.png", "oauth", key);
			u.addProperty("invitationCode", "YQ" + (100000 + uid(u)));
			users.add(u);
			return login(u);
		});
		on(p + "Login/LoginOut", r -> {
			user(r);
			tokens.remove(r.s("token"));
			return okMsg("已退出登录");
		});
		on(p + "Login/CheckStatus", r -> ok(userView(user(r))));
		on(p + "Account/IsExistsPwd", r -> ok(!s(user(r), "pwd").isEmpty()));
		on(p + "Account/FindPwd", r -> {
			JsonObject u = byMobile(r.s("mobile"));
			need(u != null, "该手机号未注册");
			checkPwd(r.s("newPwd"));
			checkSms(r.s("mobile"), 1, r.s("smsCode"));
			u.addProperty("pwd", r.s("newPwd"));
			return okMsg("密码已重置");
		});
		on(p + "Account/UpdatePwd", r -> {
			JsonObject u = user(r);
			need(s(u, "pwd").isEmpty() || s(u, "pwd").equals(r.s("oldPwd")), "原密码错误");
			checkPwd(r.s("newPwd"));
			u.addProperty("pwd", r.s("newPwd"));
			return okMsg("密码修改成功");
		});
		on(p + "Account/BindMobile", r -> {
			JsonObject u = user(r);
			String m = r.s("mobile");
			need(isMobile(m), "请输入正确的手机号");
			need(byMobile(m) == null || byMobile(m) == u, "该手机号已被使用");
			if (!r.s("loginPwd").isEmpty()) checkPwd(r.s("loginPwd"));
			checkSms(m, 4, r.s("smsCode"));
			u.addProperty("mobile", m);
			if (!r.s("loginPwd").isEmpty()) u.addProperty("pwd", r.s("loginPwd"));
			return okMsg("绑定成功");
		});
		on(p + "Account/UpdateMobile", r -> {
			JsonObject u = user(r);
			String m = r.s("newMobile");
			need(isMobile(m), "请输入正确的手机号");
			need(byMobile(m) == null, "该手机号已被使用");
			checkSms(m, 3, r.s("smsCode2"));
			u.addProperty("mobile", m);
			return okMsg("手机号修改成功");
		});
		on(p + "Account/UpdateName", r -> {
			JsonObject u = user(r);
			String n = r.s("newName").trim();
			need(s(u, "user_name").isEmpty(), "用户名只能设置一次");
			need(n.matches("[A-Za-z][A-Za-z0-9_]{3,15}"), "用户名为4-16位字母、数字或下划线，以字母开头");
			need(users.stream().noneMatch(x -> s(x, "user_name").equalsIgnoreCase(n)), "该用户名已存在");
			u.addProperty("user_name", n);
			return okMsg("设置成功");
		});
		on(p + "User/UpdateNickName", r -> update(r, "nick_name", r.s("newName").trim(), !r.s("newName").trim().isEmpty(), "请输入昵称"));
		on(p + "User/UpdateContent", r -> update(r, "content", r.s("newContent").trim(), r.s("newContent").length() <= 100, "个人寄语不能超过100字"));
		on(p + "User/UpdateSex", r -> update(r, "sex", r.s("newSex"), Arrays.asList("男", "女", "保密").contains(r.s("newSex")), "性别错误"));
		on(p + "User/UpdateBirthday", r -> update(r, "birthday", r.s("newBirthday") + "T00:00:00",
				r.s("newBirthday").matches("\\d{4}-\\d{2}-\\d{2}") && r.s("newBirthday").compareTo(now()) < 0, "生日格式错误"));
		on(p + "User/UpdateHeadImg", r -> {
			JsonObject u = user(r);
			String b64 = r.s("base64").replaceAll("^data:[^,]*,", "");
			byte[] img;
			try {
				img = Base64.getMimeDecoder().decode(b64);
			} catch (IllegalArgumentException e) {
				throw fail("图片格式错误");
			}
			need(img.length > 0, "图片格式错误");
			String name = "upload/avatar_" + uid(u) + "_" + (++seq) + ".png";
			files.put(name, img);
			u.addProperty("avatar", base + name);
			return okMsg(base + name);
		});
	}

	private JsonObject update(Req r, String field, String value, boolean valid, String msg) {
		JsonObject u = user(r);
		need(valid, msg);
		u.addProperty(field, value);
		return okMsg("修改成功");
	}

	// ------------------------------------------------------------------ pages and files

	private static final String BRIDGE_JS = "<script>function say(t){document.getElementById('msg').innerText=t;}"
			+ "function ShareAppMessage(){say('分享到微信成功');}function ShareTimeline(){say('分享到朋友圈成功');}"
			+ "function ShareQQ(){say('分享到QQ成功');}function ShareWeibo(){say('分享到微博成功');}function Sharefalse(){say('分享失败');}"
			+ "function share(f){var t=document.title,u=location.href;if(window.XCYAndroid){XCYAndroid[f](t,t,'',u);}}</script>";

	private static Raw page(String title, String body) {
		return new Raw("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title>" + BRIDGE_JS
				+ "</head><body><h2>" + esc(title) + "</h2>" + body + "<p id=\"msg\"></p></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static final String SHARE_BUTTONS = "<p><button onclick=\"share('shareToWechatSession')\">微信</button>"
			+ "<button onclick=\"share('shareToWechatLine')\">朋友圈</button><button onclick=\"share('shareToQQ')\">QQ</button>"
			+ "<button onclick=\"share('shareToSina')\">微博</button></p>";

	private void pageRoutes() {
		Function<Req, Object> article = r -> {
			JsonObject n = byId(news, "id", r.i("newsId", -1));
			if (n == null) return page("文章不存在", "");
			return page(s(n, "title"), "<p>" + esc(s(n, "author")) + " " + esc(s(n, "add_time")) + " 阅读 " + i(n, "click") + "</p>" + s(n, "content"));
		};
		on("app/xc_news.html", article);
		on("app/web/xc_news.html", article);
		on("app/groupbuy.html", r -> {
			JsonObject n = byId(news, "id", r.i("groupbuyId", -1));
			if (n == null) return page("团购不存在", "");
			JsonObject a = article(n);
			return page(s(n, "title"), "<p>团购价 ¥" + esc(s(n, "sell_price")) + "（原价 ¥" + esc(s(n, "market_price")) + "）</p><p>已售 " + i(n, "sold_count")
					+ " 剩余 " + (i(n, "stock_quantity") - i(n, "sold_count")) + " 已报名 " + i(a, "BmCount") + "</p><p>截止 " + esc(s(n, "end_time")) + "</p>" + s(n, "content"));
		});
		Function<Req, Object> jx = r -> {
			JsonObject sc = byId(schools, "Id", r.i("jxId", -1));
			if (sc == null) return page("驾校不存在", "");
			StringBuilder b = new StringBuilder("<p>" + esc(s(sc, "About")) + "</p><p>地址：" + esc(s(sc, "Addr")) + "</p><ul>");
			for (JsonElement e : sc.getAsJsonArray("Lessons"))
				b.append("<li>").append(esc(s(e.getAsJsonObject(), "Name"))).append(" ¥").append(i(e.getAsJsonObject(), "Price")).append("</li>");
			return page(s(sc, "Name"), b + "</ul>" + SHARE_BUTTONS);
		};
		on("app/jx_detail.html", jx);
		on("app/web/jx_detail.html", jx);
		Function<Req, Object> jl = r -> {
			JsonObject c = byId(coaches, "TeacherId", r.i("jlId", -1));
			if (c == null) return page("教练不存在", "");
			return page(s(c, "Name") + "教练", "<p>教龄 " + i(c, "Age") + " 年，" + esc(s(c, "LicType")) + "，¥" + i(c, "Price") + "</p><p>"
					+ esc(s(c, "About")) + "</p>" + SHARE_BUTTONS);
		};
		on("app/jl_detail.html", jl);
		on("app/web/jl_detail.html", jl);
		on("app/mk_video.html", r -> {
			JsonObject v = byId(videos, "NewsId", r.i("mkvideoId", -1));
			if (v == null) return page("视频不存在", "");
			return page(s(v, "title"), "<video src=\"" + esc(s(v, "video_src")) + "\" controls width=\"100%\" poster=\"" + esc(s(v, "img_url"))
					+ "\"></video><p>" + esc(s(v, "zhaiyao")) + "</p><p>" + esc(s(v, "content")) + "</p>");
		});
		on("app/web/mk_share.html", r -> page("我的模拟考试成绩", "<p>" + esc(r.s("nickname")) + " 在" + esc(r.s("kemu")) + "模拟考试中获得 "
				+ esc(r.s("score")) + " 分，用时 " + esc(r.s("time")) + "</p><p>" + esc(r.s("cTime")) + "</p>"));
		on("app/FAQ.html", r -> page("常见问题", "<p>问：如何报名驾校？</p><p>答：在驾校详情页点击报名，填写姓名和手机号即可。</p>"
				+ "<p>问：模拟考试多少分及格？</p><p>答：满分100分，90分及格。</p>"));
		on("app/yprovision.html", r -> page("易币说明", "<p>易币是本应用的虚拟积分，1元可购买1000易币，1000易币可兑换1元现金。</p>"
				+ "<p>邀请好友注册奖励 " + i(config, "inviteCoin") + " 易币，推荐学员报名奖励 " + i(config, "recommendCoin") + " 易币。</p>"));
		Function<Req, Object> shared = r -> page("学车就用它", "<p>题库练习、模拟考试、找驾校、找教练，一个应用全搞定。</p>" + SHARE_BUTTONS);
		on("app/shared.html", shared);
		on("app/web/shared.html", shared);
		on("app/web/invite.html", r -> {
			JsonObject u = byId(users, "id", r.i("user_id", -1));
			return page("邀请有礼", "<p>" + esc(u == null ? "您的好友" : displayName(u)) + " 邀请您一起学车，注册即可获得奖励。</p>");
		});
		on("app/web/invite-detail.html", r -> {
			JsonObject u = byId(users, "id", r.i("user_id", -1));
			String code = r.s("invitationCode");
			return page("面对面邀请", "<p>" + esc(u == null ? "您的好友" : displayName(u)) + " 邀请您注册" + (code.isEmpty() ? "" : "，邀请码 " + esc(code)) + "</p>"
					+ "<form action=\"" + base + "user/api/Account/Register\" method=\"get\"><input name=\"mobile\" placeholder=\"手机号\">"
					+ "<input name=\"smsCode\" placeholder=\"验证码\"><input name=\"pwd\" type=\"password\" placeholder=\"密码\">"
					+ "<input type=\"hidden\" name=\"invitationCode\" value=\"" + esc(code) + "\"><input type=\"hidden\" name=\"clientID\" value=\"4\">"
					+ "<button type=\"submit\">注册</button></form>");
		});
		on("app/mall.html", r -> {
			JsonObject u = byId(users, "id", r.i("user_id", -1));
			return page("易币商城", u == null ? "<p>请先登录</p>" : "<p>" + esc(displayName(u)) + "，您的易币：" + coins(uid(u)) + "</p><p>商城商品由外部服务提供。</p>");
		});
		// the login link leads back to the page it is on (the app reloads that path with the token)
		Function<String, Function<Req, Object>> stages = path -> r -> {
			Integer id = tokens.get(r.s("token"));
			JsonObject u = id == null ? null : byId(users, "id", id);
			boolean list = path.equals("OrdreList");
			if (u == null) return page(list ? "分期订单" : "白条学车", "<p>请先登录后查看</p><a href=\"" + base + "gs/UUBeeOrders/" + path + "?redirect=login\">登录</a>");
			return page(list ? "分期订单" : "白条学车", "<p>" + esc(displayName(u)) + (list ? "，您暂无分期订单。" : "，学车费用可分12期支付，0首付。") + "</p>");
		};
		on("gs/UUBeeOrders/Index", stages.apply("Index"));
		on("gs/UUBeeOrders/OrdreList", stages.apply("OrdreList"));
	}

	/** A placeholder PNG per path (a colour from the name, with a frame). */
	private byte[] image(String path) throws RuntimeException {
		return files.computeIfAbsent(path, k -> {
			BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(0x404040 | (k.hashCode() & 0xBFBFBF)));
			g.fillRect(0, 0, 160, 120);
			g.setColor(Color.WHITE);
			g.drawRect(8, 8, 143, 103);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", out);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return out.toByteArray();
		});
	}

	/** A placeholder video file of fixed size: a header naming it, then a byte pattern. */
	private static byte[] placeholderVideo(String path) {
		byte[] data = new byte[VIDEO_SIZE];
		byte[] head = ("PLACEHOLDER VIDEO " + path + "\n").getBytes(StandardCharsets.UTF_8);
		System.arraycopy(head, 0, data, 0, head.length);
		for (int k = head.length; k < data.length; k++) data[k] = (byte) (k * 31 + path.length());
		return data;
	}
}
