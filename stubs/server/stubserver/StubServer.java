/*
 * Answers HTTP requests on a local port that start() installs as the JVM's http proxy, so each
 * request URI carries the original host. Each request is logged to requests; api.aspx on API_HOST
 * goes to api(), which registers and checks uid/pwd pairs in the in-memory accounts map, and any
 * other path is read from root/<host>/<path>, or zipped from the same-named folder when a missing
 * .zip is asked for. File bodies honour a single bytes range with 206 or 416. stop() clears the
 * proxy properties only while they still name this server's port.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the vendor's servers (content packages, version.ini and the apk, product.ini, the
 * account API and the order report), which can't be had. It serves root/<host>/<path> and keeps
 * accounts in memory; the JVM's http.proxyHost/http.proxyPort point the app's URLs at it, so the
 * URLs in the code stay as written.
 */
public class StubServer {
	static final String API_HOST = "www.appvendor.example";

	final File root;
	final HttpServer server;
	final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	final Map<String, String> accounts = new ConcurrentHashMap<String, String>();

	/** Serves the project's folder stubs/www. */
	public static StubServer start() {
		return start(new File("stubs/www"));
	}

	public static StubServer start(File root) {
		StubServer s;
		try {
			s = new StubServer(root);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.server.getAddress().getPort()));
		System.clearProperty("http.nonProxyHosts");
		return s;
	}

	StubServer(File root) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public void stop() {
		server.stop(0);
		if (String.valueOf(server.getAddress().getPort()).equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** The request URIs seen so far, as "http://host/path?query". */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost(), path = uri.getPath();
			requests.add("http://" + host + uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : ""));
			if (API_HOST.equals(host) && "/api.aspx".equals(path)) {
				String answer = api(query(uri.getRawQuery()));
				if (answer == null) {
					send(ex, 404, null);
				} else {
					ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
					send(ex, 200, answer.getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			File file = new File(root, host + path);
			byte[] body = null;
			if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			} else if (path.endsWith(".zip")) {
				File dir = new File(file.getPath().substring(0, file.getPath().length() - 4));
				if (dir.isDirectory()) {
					body = zip(dir.toPath());
				}
			}
			if (body == null) {
				send(ex, 404, null);
			} else {
				sendRange(ex, body);
			}
		} finally {
			ex.close();
		}
	}

	/** The account API: 1001 register, 1002 log in, 7001 the order report. */
	String api(Map<String, String> q) {
		String func = q.get("func"), uid = q.get("uid"), pwd = q.get("pwd");
		if ("1001".equals(func)) {
			if (uid == null || pwd == null || accounts.putIfAbsent(uid, pwd) != null) {
				return "0|该手机号已注册";
			}
			return "1|注册成功";
		}
		if ("1002".equals(func)) {
			return uid != null && pwd != null && pwd.equals(accounts.get(uid)) ? "1|登录成功" : "0|账号或密码错误";
		}
		if ("7001".equals(func)) {
			return "1|ok";
		}
		return null;
	}

	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	/** A zip of the folder's files, entry names relative to the folder. */
	static byte[] zip(Path dir) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(bos); Stream<Path> files = Files.walk(dir)) {
			for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
				zos.putNextEntry(new ZipEntry(dir.relativize(p).toString().replace(File.separatorChar, '/')));
				zos.write(Files.readAllBytes(p));
				zos.closeEntry();
			}
		}
		return bos.toByteArray();
	}

	/** The whole body with 200, or the part a "Range: bytes=a-b" asks for with 206. */
	static void sendRange(HttpExchange ex, byte[] body) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range == null || !range.matches("bytes=\\d+-\\d*")) {
			send(ex, 200, body);
			return;
		}
		String[] ab = range.substring(6).split("-", -1);
		long len = body.length, a = Long.parseLong(ab[0]);
		long b = ab[1].isEmpty() ? len - 1 : Math.min(Long.parseLong(ab[1]), len - 1);
		if (a >= len || a > b) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
			send(ex, 416, null);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + a + "-" + b + "/" + len);
		byte[] part = new byte[(int) (b - a + 1)];
		System.arraycopy(body, (int) a, part, 0, part.length);
		send(ex, 206, part);
	}

	static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		if (body == null || body.length == 0) {
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
