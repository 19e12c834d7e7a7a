// Stand-in for the app's server (accounts, points, statistics, version, files), on 127.0.0.1 only.
package com.privetia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

/**
 * A stand-in for the app's server, for tests and the local start. It listens on 127.0.0.1 only
 * and serves under "/examplecorp_junior" (Constant.URL_DIR_ROOT):
 * <ul>
 * <li>the files of one folder (GET /examplecorp_junior/&lt;path&gt;), honouring "Range: bytes=N-"
 * with 206 and Content-Range;</li>
 * <li>the JSON calls of net.LoadDataManager: api/register, api/login, api/modifypwd,
 * api/querypoints, api/spendpoints, api/tongji, api/version (the answer is the folder's
 * version.json, or {"code":0} without it).</li>
 * </ul>
 * Accounts (user, MD5 password, points) are kept in memory and written to accounts.properties in
 * the folder, so a restart on the same folder keeps them. A new account gets NEW_USER_POINTS.
 * Start it alone with: java com.privetia.stub.StubServer &lt;folder&gt; [port]
 */
public class StubServer {
	public static final String ROOT = "/examplecorp_junior";
	public static final int NEW_USER_POINTS = 30;
	private static final String ACCOUNTS = "accounts.properties";

	private final File folder;
	private final HttpServer server;
	/** user -> {md5 password, points} */
	private final Map<String, String[]> accounts = new HashMap<>();

	private StubServer(File folder, int port) throws IOException {
		this.folder = folder;
		load();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(ROOT + "/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static StubServer start(File folder) throws IOException {
		return start(folder, 0);
	}

	public static StubServer start(File folder, int port) throws IOException {
		folder.mkdirs();
		return new StubServer(folder, port);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
	}

	public synchronized void addUser(String user, String md5pwd, int points) {
		accounts.put(user, new String[] { md5pwd, String.valueOf(points) });
		save();
	}

	public synchronized void setPoints(String user, int points) {
		String[] a = accounts.get(user);
		if (a == null) {
			throw new IllegalArgumentException("no user " + user);
		}
		a[1] = String.valueOf(points);
		save();
	}

	/** The user's points, or -1 for an unknown user. */
	public synchronized int points(String user) {
		String[] a = accounts.get(user);
		return a == null ? -1 : Integer.parseInt(a[1]);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(ROOT.length());
			if (path.startsWith("/api/")) {
				Map<String, String> q = query(ex.getRequestURI().getRawQuery());
				String json;
				synchronized (this) {
					json = api(path.substring(5), q);
				}
				byte[] body = json.getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			} else {
				file(ex, path);
			}
		} catch (RuntimeException e) {
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private String api(String call, Map<String, String> q) throws IOException {
		String user = q.getOrDefault("username", "");
		String[] a = accounts.get(user);
		switch (call) {
		case "register":
			if (user.isEmpty() || q.getOrDefault("password", "").isEmpty()) {
				return fail("用户名或密码为空");
			}
			if (a != null) {
				return fail("用户名已存在");
			}
			addUser(user, q.get("password"), NEW_USER_POINTS);
			return userJson(user);
		case "login":
			if (a == null) {
				return fail("账号不存在");
			}
			if (!a[0].equals(q.get("password"))) {
				return fail("密码错误");
			}
			return userJson(user);
		case "modifypwd":
			if (a == null) {
				return fail("账号不存在");
			}
			if (!a[0].equals(q.get("oldpwd"))) {
				return fail("原密码错误");
			}
			if (q.getOrDefault("newpwd", "").isEmpty()) {
				return fail("新密码为空");
			}
			a[0] = q.get("newpwd");
			save();
			return "{\"code\":1,\"msg\":\"\"}";
		case "querypoints":
			if (a == null) {
				return fail("账号不存在");
			}
			return "{\"code\":1,\"msg\":\"\",\"countPoints\":" + a[1] + "}";
		case "spendpoints":
			int spend;
			try {
				spend = Integer.parseInt(q.getOrDefault("points", ""));
			} catch (NumberFormatException e) {
				return fail("参数错误");
			}
			if (a == null) {
				return fail("账号不存在");
			}
			int left = Integer.parseInt(a[1]) - spend;
			if (spend < 0 || left < 0) {
				return fail("学币不足");
			}
			a[1] = String.valueOf(left);
			save();
			return "{\"code\":1,\"msg\":\"\",\"countPoints\":" + left + "}";
		case "tongji":
			return "{\"code\":1,\"msg\":\"\"}";
		case "version":
			File v = new File(folder, "version.json");
			return v.isFile() ? new String(Files.readAllBytes(v.toPath()), StandardCharsets.UTF_8) : "{\"code\":0}";
		default:
			return fail("未知请求");
		}
	}

	private String userJson(String user) {
		return "{\"code\":1,\"msg\":\"\",\"username\":\"" + esc(user) + "\",\"points\":" + accounts.get(user)[1] + "}";
	}

	private static String fail(String msg) {
		return "{\"code\":0,\"msg\":\"" + esc(msg) + "\"}";
	}

	private static String esc(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				b.append('\\').append(c);
			} else if (c < 0x20) {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw == null) {
			return m;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	private void file(HttpExchange ex, String path) throws IOException {
		File f = new File(folder, path);
		if (path.contains("..") || path.endsWith(ACCOUNTS) || !f.isFile()) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		long length = f.length();
		long from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String start = range.substring(6).split("-")[0].trim();
			from = start.isEmpty() ? 0 : Long.parseLong(start);
			if (from >= length && length > 0) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				ex.sendResponseHeaders(416, -1);
				return;
			}
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range != null && length > 0) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
			ex.sendResponseHeaders(206, length - from);
		} else {
			ex.sendResponseHeaders(200, length == 0 ? -1 : length);
		}
		try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
			in.seek(from);
			OutputStream out = ex.getResponseBody();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		}
	}

	private void load() throws IOException {
		File f = new File(folder, ACCOUNTS);
		if (!f.isFile()) {
			return;
		}
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(f)) {
			p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
		}
		for (String user : p.stringPropertyNames()) {
			String[] v = p.getProperty(user).split(",", 2);
			accounts.put(user, new String[] { v[0], v.length > 1 ? v[1] : "0" });
		}
	}

	private void save() {
		Properties p = new Properties();
		for (Map.Entry<String, String[]> e : accounts.entrySet()) {
			p.setProperty(e.getKey(), e.getValue()[0] + "," + e.getValue()[1]);
		}
		try (OutputStream out = new FileOutputStream(new File(folder, ACCOUNTS))) {
			p.store(new java.io.OutputStreamWriter(out, StandardCharsets.UTF_8), "stub server accounts: user=md5password,points");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: StubServer <folder> [port]");
			System.exit(2);
		}
		StubServer s = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println(s.url());
	}
}
