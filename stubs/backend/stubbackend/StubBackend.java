/*
 * Stand-in of the app's PHP backend and of the public Telegram pages, for tests and the README's start.
 * One server on this machine, JDK only:
 * - http://127.0.0.1:80 : the backend's *.php paths (dostyabi/... and app/...) doing the real work on the data,
 *   /img/<any>.png (the picture stubs/backend/avatar.png) and / (200, the channel screen's check of www.google.com);
 * - https://127.0.0.1:443 : the Telegram pages https://telegram.me/<name> with their og:title, og:description and
 *   og:image meta tags (certificate in stubs/backend/keystore.p12; the JVM trusts it through
 *   -Djavax.net.ssl.trustStore=stubs/backend/truststore.p12).
 * Paths are routed whatever the host, except that a host a test puts in down gets its connection dropped unanswered
 * (a network failure). A page that the data does not hold (a missing channel or user) has no og:description tag.
 * The app's host names (backend.example, server.example, app-host.example, app-backend.example, each with www.,
 * telegram.me, www.google.com) reach it through stubs/backend/hosts, given to the JVM as -Djdk.net.hosts.file.
 * The data lives in memory, loaded from stubs/backend/seed.txt (its format is at its top). Files are read relative
 * to the working directory, the project's base dir.
 */
package stubbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubBackend {
	static final String DIR = "stubs/backend/";
	static final String SEP = "#.#.#";
	static final String[] USER = {"ID", "USERTELEGRAM", "NAME", "SEN", "URLIMG", "SEX", "STATE", "IDUSER", "LOCISHN", "SCOll", "RELATESHIP", "GPSL", "GPSR", "IMEI"};
	static final String[] INBOX = {"ID", "IDUSER", "IDCHATTARGET", "URLIMG", "chat", "USERTELEGRAM", "ENABEL", "NAME"};
	static final String[] CHANNEL = {"ID", "IDCHANNAL", "URLIMG", "emtiaz", "conios", "STATE", "name"};
	static final String NO_USER = "کاربر یافت نشد";
	static Map<String, List<Map<String, String>>> data;
	static Set<String> visits, tokens;
	static boolean started;
	/** Host names whose requests fail as a dropped connection; reset() clears it. */
	public static final Set<String> down = ConcurrentHashMap.newKeySet();

	/** Loads the seed and starts the servers on 127.0.0.1:80 and :443, once per JVM. */
	public static synchronized void start() {
		if (started)
			return;
		reset();
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			http.createContext("/", StubBackend::api);
			https.createContext("/", StubBackend::page);
			http.setExecutor(Executors.newCachedThreadPool(StubBackend::daemon));
			https.setExecutor(Executors.newCachedThreadPool(StubBackend::daemon));
			// the servers' dispatcher threads are daemons when a daemon thread starts them
			Thread t = daemon(() -> { http.start(); https.start(); });
			t.start();
			t.join();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		started = true;
	}

	/** Drops every change: the data is the seed's again. */
	public static synchronized void reset() {
		data = new HashMap<>();
		down.clear();
		visits = new HashSet<>();
		tokens = new HashSet<>();
		try {
			for (String line : Files.readAllLines(Paths.get(DIR + "seed.txt"), UTF_8)) {
				if (line.isBlank() || line.startsWith("#"))
					continue;
				String[] f = line.split("\t");
				Map<String, String> r = new LinkedHashMap<>();
				for (int i = 1; i < f.length; i++)
					r.put(f[i].substring(0, f[i].indexOf('=')), f[i].substring(f[i].indexOf('=') + 1));
				table(f[0]).add(r);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The live rows of a seed table: users, inbox, channels, rooms, pages, settings. */
	public static synchronized List<Map<String, String>> table(String name) {
		if (data == null)
			reset();
		return data.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The live record of the user with that IDUSER (coins in "coins"), or null. */
	public static synchronized Map<String, String> user(String iduser) {
		return find("users", "IDUSER", iduser);
	}

	/** The live settings: "version" (latest version code), "link" and "text" (the update screen's). */
	public static synchronized Map<String, String> settings() {
		return table("settings").get(0);
	}

	static Thread daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	}

	static SSLContext tls() throws Exception {
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(DIR + "keystore.p12")) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext c = SSLContext.getInstance("TLS");
		c.init(kmf.getKeyManagers(), null, null);
		return c;
	}

	static void api(HttpExchange ex) throws IOException {
		if (dropped(ex))
			return;
		String path = ex.getRequestURI().getPath();
		Map<String, String> f = form(ex);
		if (path.startsWith("/img/")) {
			send(ex, 200, "image/png", Files.readAllBytes(Paths.get(DIR + "avatar.png")));
			return;
		}
		String r;
		try {
			synchronized (StubBackend.class) {
				r = path.equals("/") ? "ok" : answer(path, f);
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain; charset=utf-8", e.toString().getBytes(UTF_8));
			return;
		}
		send(ex, r == null ? 404 : 200, "text/html; charset=utf-8", (r == null ? "not found" : r).getBytes(UTF_8));
	}

	static void page(HttpExchange ex) throws IOException {
		if (dropped(ex))
			return;
		String name = ex.getRequestURI().getPath().substring(1);
		String title = "Telegram: Contact @" + name, desc = null, img = "http://www.backend.example/img/telegram.png";
		synchronized (StubBackend.class) {
			Map<String, String> p = find("pages", "name", name);
			if (p != null) {
				title = p.get("title");
				desc = p.get("description");
				img = p.get("image");
			}
		}
		String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title>\n"
				+ meta("og:title", title) + (desc == null ? "" : meta("og:description", desc)) + meta("og:image", img)
				+ "</head><body><div class=\"tgme_page_title\">" + html(title) + "</div></body></html>\n";
		send(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
	}

	/** Closes the connection of a request to a host in down, with no answer. */
	static boolean dropped(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null || !down.contains(host.replaceFirst(":\\d+$", "")))
			return false;
		ex.close();
		return true;
	}

	static String answer(String path, Map<String, String> f) {
		Map<String, String> u, t, c;
		switch (path) {
		case "/dostyabi/update.php":
			u = find("users", "USERTELEGRAM", p(f, "USERTELEGRAM"));
			if (u == null)
				return NO_USER;
			for (String k : new String[] {"NAME", "URLIMG", "GPSL", "GPSR", "SHAHR", "IMEI"})
				if (f.get(k) != null)
					u.put(k, f.get(k));
			return reply("1", "اطلاعات شما بروز شد");
		case "/dostyabi/showemtiaz.php":
			u = find("users", "USERTELEGRAM", p(f, "USERTELEGRAM"));
			if (u == null)
				return reply("0", NO_USER);
			Map<String, String> s = settings();
			return reply("1", u.get("coins"), s.get("link"), s.get("text"), s.get("version"));
		case "/dostyabi/sabtchat.php":
			u = user(p(f, "IDCHAT"));
			if (u == null)
				return NO_USER;
			if (num(u.get("coins")) < 1)
				return "سکه کافی ندارید. ورود به گفتگوی عمومی 1 سکه می خواهد";
			add(u, -1);
			c = table("rooms").get(0);
			return reply("1", c.get("apikey"), c.get("secretkey"), c.get("roomid"), c.get("roomname"));
		case "/dostyabi/resultwoman.php":
			return people("1", p(f, "SHAHR"), p(f, "IDUSER"));
		case "/dostyabi/resultmen.php":
			return people("0", p(f, "SHAHR"), p(f, "IDUSER"));
		case "/dostyabi/womanasli.php":
			return people("1", null, p(f, "IDUSER"));
		case "/dostyabi/asli1.php":
			return people("0", null, p(f, "IDUSER"));
		case "/dostyabi/serchname.php":
			List<Map<String, String>> l = new ArrayList<>();
			String q = dec(p(f, "namea")).trim().toLowerCase();
			for (Map<String, String> r : table("users"))
				if (!q.isEmpty() && dec(r.get("NAME")).toLowerCase().contains(q))
					l.add(r);
			return json(l, USER);
		case "/dostyabi/sercshmenu.php":
			u = user(p(f, "IDUSER"));
			return json(u == null ? List.of() : List.of(u), USER);
		case "/dostyabi/inboxdownload.php":
			l = new ArrayList<>();
			for (Map<String, String> r : table("inbox"))
				if (r.get("IDCHATTARGET").equals(p(f, "SHAHR")) && r.get("ENABEL").equals("0"))
					l.add(r);
			return json(l, INBOX);
		case "/dostyabi/taaidinbox.php":
		case "/dostyabi/inboxsenduser.php":
			boolean accepted = path.contains("taaid");
			String me = p(f, "SHAHR");
			l = new ArrayList<>();
			for (Map<String, String> r : table("inbox")) {
				String other = r.get("IDUSER").equals(me) ? r.get("IDCHATTARGET") : r.get("IDCHATTARGET").equals(me) && accepted ? r.get("IDUSER") : null;
				if (other != null && r.get("ENABEL").equals(accepted ? "1" : "0") && user(other) != null)
					l.add(user(other));
			}
			return json(l, USER);
		case "/dostyabi/delet.php":
			Map<String, String> row = link(p(f, "IDCHAT"), p(f, "IDCHATTARGET"));
			if (row == null)
				return "مخاطبی برای حذف یافت نشد";
			table("inbox").remove(row);
			return "مخاطب حذف شد";
		case "/dostyabi/login.php":
			u = find("users", "USERTELEGRAM", p(f, "USERTELEGRAM"));
			if (u == null || !u.get("PASS").equals(p(f, "PASS")))
				return "نام کاربری یا رمز عبور اشتباه است";
			return reply("1", u.get("IDUSER"), u.get("USERTELEGRAM"), u.get("NAME"), u.get("SEN"), u.get("STATE"), u.get("LOCISHN"),
					u.get("SCOll"), u.get("EMAIL"), u.get("RELATESHIP"), u.get("SEX"), u.get("URLIMG"), u.get("coins"));
		case "/dostyabi/prfile.php":
			u = find("users", "USERTELEGRAM", p(f, "USERTELEGRAM"));
			if (u == null)
				return reply("0", NO_USER);
			String[][] map = {{"SEN", "SEN"}, {"STATE", "STATE"}, {"EMAIL", "EMAIL"}, {"LOCAISHN", "LOCISHN"}, {"SCOLL", "SCOll"}, {"RELATSHIP", "RELATESHIP"}, {"SEXI", "SEX"}};
			for (String[] m : map)
				if (f.get(m[0]) != null)
					u.put(m[1], f.get(m[0]));
			return reply("1", "مشخصات شما ذخیره شد");
		case "/app/channal.php":
			l = new ArrayList<>();
			for (Map<String, String> r : table("channels"))
				if (num(r.get("emtiaz")) > 0)
					l.add(r);
			return json(l, CHANNEL);
		case "/app/emtiaz.php":
			u = user(p(f, "IDCHAT"));
			c = find("channels", "ID", p(f, "ID"));
			if (u == null || c == null)
				return u == null ? NO_USER : "کانال یافت نشد";
			if (num(c.get("emtiaz")) < 1)
				return "بازدید این کانال تمام شده است";
			if (!visits.add(u.get("IDUSER") + "/" + c.get("ID")))
				return "شما قبلا از این کانال سکه گرفته اید";
			add(u, num(c.get("conios")));
			c.put("emtiaz", String.valueOf(num(c.get("emtiaz")) - 1));
			return c.get("conios") + " سکه به حساب شما اضافه شد";
		case "/dostyabi/sendinbox.php":
			u = user(p(f, "IDUSER"));
			t = user(p(f, "IDCHATTARGET"));
			if (u == null || t == null)
				return NO_USER;
			if (u == t)
				return "نمی توانید به خودتان درخواست دوستی بدهید";
			if (link(u.get("IDUSER"), t.get("IDUSER")) != null)
				return "شما قبلا با این کاربر درخواست دوستی دارید";
			row = new LinkedHashMap<>();
			row.put("ID", nextId("inbox"));
			row.put("IDUSER", u.get("IDUSER"));
			row.put("IDCHATTARGET", t.get("IDUSER"));
			row.put("URLIMG", p(f, "URLIMG"));
			row.put("chat", p(f, "chat"));
			row.put("USERTELEGRAM", u.get("USERTELEGRAM"));
			row.put("ENABEL", "0");
			row.put("NAME", p(f, "NAME"));
			table("inbox").add(row);
			return "درخواست دوستی شما ارسال شد";
		case "/dostyabi/taaid.php":
			for (Map<String, String> r : table("inbox"))
				if (r.get("IDUSER").equals(p(f, "IDUSER")) && r.get("IDCHATTARGET").equals(p(f, "IDCHATTARGET")) && r.get("ENABEL").equals("0")) {
					r.put("ENABEL", "1");
					return "درخواست دوستی تایید شد";
				}
			return "درخواستی برای تایید یافت نشد";
		case "/dostyabi/sendconios.php":
			u = user(p(f, "IDCHAT"));
			t = user(p(f, "IDCHATTARGET"));
			int n = num(p(f, "conios"));
			if (n < 1)
				return "تعداد سکه باید عددی بزرگتر از صفر باشد";
			if (u == null || t == null)
				return "این ایدی وجود ندارد";
			if (u == t)
				return "نمی توانید به خودتان سکه بفرستید";
			if (num(u.get("coins")) < n)
				return "سکه کافی ندارید";
			add(u, -n);
			add(t, n);
			return n + " سکه به کاربر " + t.get("IDUSER") + " ارسال شد";
		case "/app/regchannal.php":
			u = user(p(f, "IDCHAT"));
			n = num(p(f, "emtiaz"));
			if (u == null || p(f, "IDCHANNAL").isEmpty())
				return NO_USER;
			if (n < 1)
				return "تعداد بازدید نامعتبر است";
			if (num(u.get("coins")) < n)
				return "سکه کافی ندارید. ثبت " + n + " بازدید " + n + " سکه می خواهد";
			add(u, -n);
			c = find("channels", "IDCHANNAL", p(f, "IDCHANNAL"));
			if (c == null) {
				c = new LinkedHashMap<>();
				c.put("ID", nextId("channels"));
				c.put("emtiaz", "0");
				c.put("conios", "1");
				table("channels").add(c);
			}
			c.put("IDCHANNAL", p(f, "IDCHANNAL"));
			c.put("URLIMG", p(f, "URLIMG"));
			c.put("emtiaz", String.valueOf(num(c.get("emtiaz")) + n));
			c.put("STATE", p(f, "STATE"));
			c.put("name", p(f, "name"));
			return "کانال شما برای " + n + " بازدید ثبت شد";
		case "/dostyabi/buycoin.php":
			u = user(p(f, "IDCHAT"));
			n = Map.of("coin50", 50, "coin100", 100, "coin250", 250).getOrDefault(p(f, "SKU"), 0);
			if (u == null)
				return NO_USER;
			if (n == 0 || p(f, "TOKEN").isEmpty())
				return "خرید نامعتبر است";
			if (!tokens.add(p(f, "TOKEN")))
				return "این خرید قبلا ثبت شده است";
			add(u, n);
			return n + " سکه به حساب شما اضافه شد";
		default:
			return null;
		}
	}

	/** Users of that sex (and city, unless null), other than the caller, as a JSON list. */
	static String people(String sex, String city, String caller) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> r : table("users"))
			if (r.get("SEX").equals(sex) && !r.get("IDUSER").equals(caller) && (city == null || r.get("SHAHR").equalsIgnoreCase(city)))
				l.add(r);
		if (city == null)
			Collections.shuffle(l);
		return json(l, USER);
	}

	/** The inbox row between the two users, either direction, or null. */
	static Map<String, String> link(String a, String b) {
		for (Map<String, String> r : table("inbox"))
			if (r.get("IDUSER").equals(a) && r.get("IDCHATTARGET").equals(b) || r.get("IDUSER").equals(b) && r.get("IDCHATTARGET").equals(a))
				return r;
		return null;
	}

	static Map<String, String> find(String table, String key, String value) {
		for (Map<String, String> r : table(table))
			if (value != null && value.trim().equalsIgnoreCase(r.get(key)))
				return r;
		return null;
	}

	static String nextId(String table) {
		int max = 0;
		for (Map<String, String> r : table(table))
			max = Math.max(max, num(r.get("ID")));
		return String.valueOf(max + 1);
	}

	static void add(Map<String, String> user, int coins) {
		user.put("coins", String.valueOf(num(user.get("coins")) + coins));
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static String p(Map<String, String> f, String key) {
		return f.getOrDefault(key, "").trim();
	}

	static String reply(String... fields) {
		return String.join(SEP, fields) + SEP;
	}

	/** {"WOMAN":[...]}, or {} when there is no record; each value as its UTF-8 bytes, each byte escaped as u00XX. */
	static String json(List<Map<String, String>> rows, String[] keys) {
		if (rows.isEmpty())
			return "{}";
		StringBuilder sb = new StringBuilder("{\"WOMAN\":[");
		for (int i = 0; i < rows.size(); i++) {
			sb.append(i > 0 ? ",{" : "{");
			for (int j = 0; j < keys.length; j++) {
				sb.append(j > 0 ? ",\"" : "\"").append(keys[j]).append("\":\"");
				for (byte b : rows.get(i).getOrDefault(keys[j], "").getBytes(UTF_8)) {
					int ch = b & 0xff;
					sb.append(ch < 0x20 || ch > 0x7e || ch == '"' || ch == '\\' ? String.format("\\u%04x", ch) : String.valueOf((char) ch));
				}
				sb.append('"');
			}
			sb.append('}');
		}
		return sb.append("]}").toString();
	}

	static String meta(String property, String content) {
		return "<meta property=\"" + property + "\" content=\"" + html(content) + "\">\n";
	}

	static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** The form fields of the query and the body; a field sent without '=' (a null value) is left out. */
	static Map<String, String> form(HttpExchange ex) throws IOException {
		String q = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
		Map<String, String> f = new HashMap<>();
		for (String s : ((q == null ? "" : q) + "&" + body).split("&"))
			if (s.indexOf('=') > 0)
				f.put(dec(s.substring(0, s.indexOf('='))), dec(s.substring(s.indexOf('=') + 1)));
		return f;
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
