// Stand-in for the app's servers: a small working HTTP(S) server answering the app's API.
package server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The stand-in for the app's servers: HTTPS and plain HTTP on loopback, both serving the same
 * API. Paths are the app's string resources (read from strings.xml), handlers register by
 * resource name. Start with {@link #start(Settings)} (tests, in-process) or {@link #main}.
 */
public class Server {

	/** One endpoint: computes the JSON reply from the request and State. */
	public interface Handler {
		JSONObject handle(Request req) throws Exception;
	}

	private final Settings settings;
	private final Map<String, String> strings;
	private final Map<String, Handler> routes = new HashMap<>();
	private HttpsServer https;
	private HttpServer http;
	private ExecutorService executor;

	private Server(Settings settings) throws IOException {
		this.settings = settings;
		this.strings = readStrings(new File(settings.stringsXml));
		onPath("/stub/im/verify", AccountHandlers::imVerify);
		AccountHandlers.register(this);
		WalletHandlers.register(this);
		MerchantHandlers.register(this);
		VoucherHandlers.register(this);
		DirectoryHandlers.register(this);
		EUnionHandlers.register(this);
		ShopHandlers.register(this);
		RepaymentHandlers.register(this);
		SocialHandlers.register(this);
		CallHandlers.register(this);
		ContactHandlers.register(this);
		GameHandlers.register(this);
		ImHandlers.register(this, strings);
	}

	/** Starts both listeners (each unless its port is -1) and returns the running server. */
	public static Server start(Settings settings) throws IOException {
		Server s = new Server(settings);
		s.listen();
		return s;
	}

	public Settings settings() {
		return settings;
	}

	/** The port HTTPS listens on, -1 when off. */
	public int httpsPort() {
		return https == null ? -1 : https.getAddress().getPort();
	}

	/** The port plain HTTP listens on, -1 when off. */
	public int httpPort() {
		return http == null ? -1 : http.getAddress().getPort();
	}

	public void stop() {
		if (https != null) {
			https.stop(0);
		}
		if (http != null) {
			http.stop(0);
		}
		if (executor != null) {
			executor.shutdownNow();
		}
	}

	/** Registers a handler at the path the string resource `name` holds. */
	public void on(String name, Handler h) {
		String value = strings.get(name);
		if (value == null) {
			System.err.println("server: no string resource " + name + "; endpoint not served");
			return;
		}
		String path = pathOf(value);
		if (path == null) {
			System.err.println("server: string " + name + " = \"" + value + "\" is not a path; endpoint not served");
			return;
		}
		onPath(path, h);
	}

	/** Registers a handler at a fixed path (with an optional query the request must carry). */
	public void onPath(String path, Handler h) {
		routes.put(path, h);
	}

	/** The path (and query, if any) of a resource value: "/a/b.do?x=y" or a full URL. */
	static String pathOf(String value) {
		String v = value.trim();
		if (v.contains("://")) {
			URI u = URI.create(v);
			v = u.getRawPath() + (u.getRawQuery() != null ? "?" + u.getRawQuery() : "");
		}
		if (!v.startsWith("/") || v.contains(" ")) {
			return null;
		}
		return v;
	}

	private void listen() throws IOException {
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		if (settings.httpsPort >= 0) {
			https = HttpsServer.create(new InetSocketAddress(settings.bind, settings.httpsPort), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			https.createContext("/", ex -> serve(ex, true));
			https.setExecutor(executor);
			https.start();
		}
		if (settings.httpPort >= 0) {
			http = HttpServer.create(new InetSocketAddress(settings.bind, settings.httpPort), 0);
			http.createContext("/", ex -> serve(ex, false));
			http.setExecutor(executor);
			http.start();
		}
	}

	private SSLContext sslContext() throws IOException {
		try (InputStream in = new FileInputStream(settings.keystore)) {
			char[] pass = settings.keystorePassword.toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, pass);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			return ctx;
		} catch (IOException e) {
			throw new IOException("server: cannot load key store " + settings.keystore + " (run stubs/server/make-keys.sh)", e);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private void serve(HttpExchange ex, boolean secure) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			if (path.startsWith("/stub/files/") && "GET".equals(ex.getRequestMethod())) {
				byte[] data = State.file(path.substring("/stub/files/".length()));
				send(ex, data == null ? 404 : 200, "application/octet-stream", data == null ? new byte[0] : data);
				return;
			}
			Handler h = route(path, ex.getRequestURI().getRawQuery());
			if (h == null) {
				System.err.println("server: 404 " + ex.getRequestMethod() + " " + ex.getRequestURI());
				send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Request req = new Request(ex, secure);
			JSONObject reply;
			synchronized (State.class) {
				reply = h.handle(req);
			}
			send(ex, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** The handler for a path; a route with a query matches when the request carries it. */
	private Handler route(String path, String query) {
		if (query != null) {
			for (Map.Entry<String, Handler> e : routes.entrySet()) {
				String r = e.getKey();
				int q = r.indexOf('?');
				if (q >= 0 && r.substring(0, q).equals(path) && containsAll(query, r.substring(q + 1))) {
					return e.getValue();
				}
			}
		}
		return routes.get(path);
	}

	private static boolean containsAll(String query, String needed) {
		java.util.List<String> have = java.util.Arrays.asList(query.split("&"));
		for (String n : needed.split("&")) {
			if (!have.contains(n)) {
				return false;
			}
		}
		return true;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/** name -> value of every &lt;string&gt; in the app's strings.xml, as aapt reads them. */
	static Map<String, String> readStrings(File file) throws IOException {
		Map<String, String> out = new LinkedHashMap<>();
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			NodeList list = f.newDocumentBuilder().parse(file).getElementsByTagName("string");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				out.put(e.getAttribute("name"), unescape(e.getTextContent()));
			}
		} catch (Exception e) {
			throw new IOException("server: cannot read " + file.getAbsolutePath(), e);
		}
		return out;
	}

	private static String unescape(String s) {
		s = s.trim();
		if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
			s = s.substring(1, s.length() - 1);
		}
		return s.replace("\\'", "'").replace("\\\"", "\"").replace("\\n", "\n").replace("\\\\", "\\");
	}

	/** Starts the server with settings from System properties and serves until killed. */
	public static void main(String[] args) throws Exception {
		Server s = start(Settings.fromSystemProperties());
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		System.out.println("server: https on " + s.settings.bind + ":" + s.httpsPort() + ", http on " + s.settings.bind + ":" + s.httpPort());
		System.out.flush();
		Thread.currentThread().join();
	}
}
