// Stand-in for the servers the app talks to that can't be had here: the merchant backend (/wangpu/...),
// the Sina and Tencent Weibo APIs with their OAuth pages (/sina/..., /tencent/..., /oauth/callback),
// the push server (/push/poll, /push/send) and the picture host (/image/...). Plain JDK HttpServer on
// 127.0.0.1; state in memory, loaded from stubs/server/seed.json; every answer computed from state + request.
package com.draronia.stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final SecureRandom RANDOM = new SecureRandom();

	private static HttpServer sServer;
	static String sBase = "http://127.0.0.1:18765";
	static Seed st;
	/** Last account that logged in or registered: the merchant when a request carries no known UID. */
	static Seed.Account sLast;
	static int sSeq;
	static final Map<String, String> sSms = new HashMap<>();
	static final List<String> sVerified = new ArrayList<>();
	static final Map<String, byte[]> sImages = new HashMap<>();
	static final Map<String, List<String>> sDevices = new HashMap<>();
	static final Map<String, List<String>> sPush = new HashMap<>();
	static final Map<String, String> sTokens = new HashMap<>();

	public static synchronized void start() {
		if (sServer != null) return;
		try {
			Properties p = new Properties();
			try (InputStream in = new FileInputStream("src/main/assets/ablife.properties")) {
				p.load(in);
			}
			sBase = p.getProperty("server.ablife.host").trim();
			reset();
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(sBase).getPort()), 0);
			server.createContext("/", StubServer::serve);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			server.start();
			sServer = server;
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server did not start: " + e, e);
		}
	}

	/** Stops the server, as a lost network would; start() brings it back. */
	public static synchronized void stop() {
		if (sServer == null) return;
		sServer.stop(0);
		sServer = null;
	}

	public static void main(String[] args) {
		start();
		System.out.println("stand-in server on " + sBase);
	}

	/** Reloads the seed: every change made so far is dropped. */
	public static synchronized void reset() {
		try {
			String text = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
			st = GSON.fromJson(text.replace("TODAY", today()).replace("HOST", sBase), Seed.class);
		} catch (Exception e) {
			throw new IllegalStateException("seed not readable: " + e, e);
		}
		sLast = null;
		sSeq = 5000;
		for (Map<?, ?> m : Arrays.asList(sSms, sImages, sDevices, sPush, sTokens)) m.clear();
		sVerified.clear();
	}

	/** The live state, for tests that set up a case the seed lacks. */
	public static synchronized Seed state() {
		return st;
	}

	/** The SMS code last sent to tel by queryVerification, or null. */
	public static synchronized String smsCode(String tel) {
		return sSms.get(tel);
	}

	/** Decides the claim of the account named uname: approved (it then owns the biz) or rejected with a reason. */
	public static synchronized void decideClaim(String uname, boolean approve, String reason) {
		Seed.Account a = Backend.account(uname);
		a.claim.state = approve ? 1 : 2;
		a.claim.info = reason;
		if (approve) {
			Seed.Biz b = Backend.biz(a.claim.bid);
			b.main = Backend.bizsOf(a).isEmpty();
			b.owner = a.uid;
		}
	}

	/** Decides the appeal of a ppc call: 1 passed (the fee is refunded), 2 rejected. */
	public static synchronized void decideAppeal(String callId, int state) {
		Seed.Call c = Backend.call(callId);
		c.appeal = state;
		c.appealTime = now();
		if (state == 1) {
			Seed.Recharge r = new Seed.Recharge();
			r.uid = Backend.biz(c.bid).owner;
			r.time = now();
			r.type = "返款";
			r.amount = c.fee;
			st.recharges.add(r);
		}
	}

	/** A new, unreplied review arrives for bid; devices registered for the biz get a push (type 0). */
	public static synchronized String addReview(String bid, String domain, int star, String content) {
		Seed.Review r = new Seed.Review();
		r.id = "R" + next();
		r.bid = bid;
		r.tid = "T" + r.id;
		r.pid = "PD" + r.id;
		r.domain = domain;
		r.star = star;
		r.content = content;
		r.reviewer = "网友" + r.id;
		r.time = now();
		r.isNew = true;
		st.reviews.add(r);
		for (String d : sDevices.getOrDefault(bid, new ArrayList<>())) push(d, "{\"alert\":\"有新点评\",\"type\":0}");
		return r.id;
	}

	/** A customer downloads a coupon. */
	public static synchronized String addDownload(String couponId, String tel, String frm) {
		Seed.Download d = new Seed.Download();
		d.id = "D" + next();
		d.coupon = couponId;
		d.time = now();
		d.tel = tel;
		d.frm = frm;
		d.uname = "用户" + tel.substring(Math.max(0, tel.length() - 4));
		st.downloads.add(d);
		return d.id;
	}

	/** Queues a push message (JSON object as PushInfoAssistant reads it) for a device. */
	public static synchronized void push(String deviceId, String json) {
		sPush.computeIfAbsent(deviceId, k -> new ArrayList<>()).add(JsonParser.parseString(json).getAsJsonObject().toString());
	}

	static int next() {
		return ++sSeq;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static String token() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 16; i++) sb.append(Integer.toHexString(RANDOM.nextInt(256) | 256).substring(1));
		return sb.toString();
	}

	/** One request: path, parameters (query + form/multipart text), uploaded parts, headers, body. */
	static class Req {
		String path, location;
		final Map<String, List<String>> params = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		HttpExchange ex;
		byte[] body;

		/** First non-empty value, or null. */
		String p(String k) {
			for (String v : params.getOrDefault(k, new ArrayList<>())) if (!v.isEmpty()) return v;
			return null;
		}

		String p(String k, String def) {
			String v = p(k);
			return v == null ? def : v;
		}

		int i(String k, int def) {
			try {
				return Integer.parseInt(p(k).trim());
			} catch (Exception e) {
				return def;
			}
		}

		double d(String k) {
			try {
				return Double.parseDouble(p(k).trim());
			} catch (Exception e) {
				return Double.NaN;
			}
		}

		String header(String k) {
			return ex.getRequestHeaders().getFirst(k);
		}

		void add(String k, String v) {
			params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		}
	}

	private static void serve(HttpExchange ex) {
		try {
			Req r = new Req();
			r.ex = ex;
			r.path = ex.getRequestURI().getPath();
			r.body = ex.getRequestBody().readAllBytes();
			form(r, ex.getRequestURI().getRawQuery());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/")) multipart(r, ct);
			else if (!r.path.equals("/push/send")) form(r, new String(r.body, StandardCharsets.UTF_8));
			Object out;
			synchronized (StubServer.class) {
				try {
					out = route(r);
				} catch (Exception e) {
					e.printStackTrace();
					out = new Backend.X(500, "服务器错误: " + e);
				}
			}
			byte[] bytes;
			String type;
			if (out instanceof byte[]) {
				bytes = (byte[]) out;
				type = "image/png";
			} else {
				String s = String.valueOf(out);
				bytes = s.getBytes(StandardCharsets.UTF_8);
				type = s.startsWith("{") ? "application/json" : s.startsWith("<?xml") ? "text/xml" : "text/html";
				type += "; charset=UTF-8";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			if (r.location != null) ex.getResponseHeaders().set("Location", r.location);
			ex.sendResponseHeaders(r.location != null ? 302 : 200, bytes.length);
			ex.getResponseBody().write(bytes);
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private static Object route(Req r) throws Exception {
		String path = r.path;
		if (path.startsWith("/wangpu/")) {
			String name = path.substring(8);
			for (Class<?> c : new Class<?>[] { Backend.class, Weibo.class }) {
				try {
					Method m = c.getDeclaredMethod(name, Req.class);
					return m.invoke(null, r);
				} catch (NoSuchMethodException e) {
					// try the next class
				} catch (InvocationTargetException e) {
					throw (Exception) e.getCause();
				}
			}
			return new Backend.X(404, "未知接口: " + name);
		}
		if (path.startsWith("/sina/") || path.startsWith("/tencent/")) return Weibo.api(r);
		if (path.startsWith("/image/")) return image(r);
		switch (path) {
		case "/push/poll": {
			List<String> q = sPush.remove(r.p("deviceID", ""));
			return "{\"messages\":[" + (q == null ? "" : String.join(",", q)) + "]}";
		}
		case "/push/send":
			try {
				push(r.p("deviceID", ""), new String(r.body, StandardCharsets.UTF_8));
				return "{\"status\":200,\"info\":\"ok\"}";
			} catch (Exception e) {
				return "{\"status\":500,\"info\":\"消息格式错误\"}";
			}
		case "/oauth/callback":
			return page("授权完成", "授权完成，正在返回应用……");
		case "/review": {
			Seed.Review v = Backend.review(r.p("id"), null, null);
			return v == null ? page("点评", "点评不存在") : page(v.domain, v.reviewer + "：" + v.content);
		}
		default:
			String id = path.substring(path.lastIndexOf('/') + 1);
			if (path.startsWith("/share/notice/"))
				for (Seed.Notice n : st.notices) if (n.id.equals(id)) return page(n.title, n.content);
			if (path.startsWith("/share/youhui/")) {
				Seed.Coupon c = Backend.coupon(id);
				if (c != null) return page(c.title, c.content + "（" + c.startDate + "~" + c.endDate + "）");
			}
			return page("旺铺", "页面不存在: " + path);
		}
	}

	static String page(String title, String text) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + Backend.esc(title) + "</title></head><body><p>"
				+ Backend.esc(text) + "</p></body></html>";
	}

	/** Pictures: uploaded bytes by picid (query picid or the path segment after /image/p/), else a solid placeholder. */
	private static byte[] image(Req r) throws Exception {
		String id = r.p("picid");
		if (id == null) {
			String[] seg = r.path.split("/");
			id = seg.length > 3 ? seg[3] : "";
		}
		byte[] b = sImages.get(id);
		if (b != null) return b;
		BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new Color(id.hashCode() & 0xffffff));
		g.fillRect(0, 0, 40, 40);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static String storeImage(byte[] bytes) {
		String id = "P" + next();
		sImages.put(id, bytes);
		return id;
	}

	static String imageUrl(String picid) {
		return sBase + "/image/p/" + picid;
	}

	private static void form(Req r, String s) throws Exception {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			if (eq <= 0) continue;
			r.add(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
		}
	}

	private static void multipart(Req r, String ct) {
		String boundary = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		byte[] b = r.body;
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(b, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
			int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int nextPos = indexOf(b, delim, headEnd);
			if (headEnd < 0 || nextPos < 0) break;
			String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(b, headEnd + 4, nextPos - 2);
			String name = attr(head, "name");
			if (name != null) {
				if (attr(head, "filename") != null || name.equals("pic")) r.files.put(name, data);
				else r.add(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = nextPos;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf("; " + key + "=\"");
		if (i < 0) return null;
		i += key.length() + 4;
		return head.substring(i, head.indexOf('"', i));
	}

	private static int indexOf(byte[] b, byte[] pat, int from) {
		outer: for (int i = Math.max(from, 0); i <= b.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
			return i;
		}
		return -1;
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
		return m;
	}
}
