// Stand-in for the app's backend servers (203.0.113.1, .10, .31 and Baidu's weather web API), reached as an HTTP proxy.
package server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The app's servers in one process. The app's HTTP goes through the proxy http.proxyHost=127.0.0.1 /
 * http.proxyPort=PORT, so every request line holds an absolute URI; routing is on its path, case-insensitive,
 * repeated slashes folded: /home/api/NAME[/key/value...] goes to the handler registered with {@link #on}(NAME),
 * other exact paths to {@link #onPath}, /uploads/... to the stored files (uploads, then seed images).
 * Requests are handled one at a time.
 */
public class Backend {
	public final Store store;
	private static final Object NOT_FOUND = new Object();
	private final Map<String, Handler> endpoints = new HashMap<String, Handler>();
	private final Map<String, Handler> paths = new HashMap<String, Handler>();
	private final File uploads;
	private HttpServer server;
	private ExecutorService executor;

	private Backend() throws IOException {
		store = new Store();
		uploads = Files.createTempDirectory("backend-uploads").toFile();
		Routes[] groups = {
			new CommonRoutes(),
			new UserRoutes(),
			new TripRoutes(),
			new ServiceRoutes(),
			new PersonalRoutes(),
			new AccountRoutes(),
			new StoreRoutes(),
		};
		for (Routes g : groups)
			g.register(this);
	}

	/** Starts the servers on 127.0.0.1:{@code port} (0 = any free port). */
	public static Backend start(int port) throws IOException {
		Backend b = new Backend();
		b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		b.executor = Executors.newSingleThreadExecutor();
		b.server.setExecutor(b.executor);
		b.server.createContext("/", b::serve);
		b.server.start();
		return b;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Stops the servers and deletes the uploaded files. */
	public void stop() {
		server.stop(0);
		executor.shutdownNow();
		try (Stream<java.nio.file.Path> s = Files.walk(uploads.toPath())) {
			s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		} catch (IOException e) {
			// left in the temp directory
		}
	}

	/** Registers the endpoint /home/api/{@code name} (any case). */
	public void on(String name, Handler h) {
		endpoints.put(name.toLowerCase(), h);
	}

	/** Registers an exact path outside /home/api, e.g. "/telematics/v3/weather" (any case). */
	public void onPath(String path, Handler h) {
		paths.put(path.toLowerCase(), h);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			Object answer;
			try {
				Request r = new Request(ex, uploads);
				String path = r.path().toLowerCase();
				String[] seg = path.split("/");
				Handler h;
				if (seg.length > 3 && seg[1].equals("home") && seg[2].equals("api"))
					h = endpoints.get(seg[3]);
				else if (path.startsWith("/uploads/"))
					h = this::file;
				else
					h = paths.get(path);
				answer = h == null ? NOT_FOUND : h.handle(r);
				if (answer == NOT_FOUND) {
					send(ex, 404, "text/plain; charset=utf-8", ("not found: " + r.path()).getBytes(StandardCharsets.UTF_8));
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				String msg = e.getMessage() != null ? e.getMessage() : e.toString();
				send(ex, 500, "text/plain; charset=utf-8", msg.getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (answer instanceof Raw) {
				Raw raw = (Raw) answer;
				for (Map.Entry<String, String> e : raw.headers.entrySet())
					ex.getResponseHeaders().set(e.getKey(), e.getValue());
				send(ex, 200, raw.contentType, raw.bytes);
			} else {
				String body = answer == null ? "" : answer instanceof String ? (String) answer : JSON.toJSONString(answer);
				send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	/** Serves /uploads/REST from the uploaded files, else from the seed images; path segments match in any case. */
	private Object file(Request r) throws IOException {
		String[] seg = r.path().split("/");
		for (File root : new File[] { uploads, new File(store.dir, "uploads") }) {
			File f = root;
			for (int i = 2; i < seg.length && f != null; i++)
				f = child(f, seg[i]);
			if (f != null && f.isFile()) {
				String name = f.getName().toLowerCase();
				String type = name.endsWith(".png") ? "image/png"
						: name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
						: name.endsWith(".gif") ? "image/gif"
						: "application/octet-stream";
				return new Raw(Files.readAllBytes(f.toPath()), type);
			}
		}
		return NOT_FOUND;
	}

	private static File child(File dir, String name) {
		String[] names = dir.list();
		if (names != null && !name.equals("..") && !name.equals("."))
			for (String n : names)
				if (n.equalsIgnoreCase(name))
					return new File(dir, n);
		return null;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Backend stand-in listening on 127.0.0.1:" + b.port());
		System.out.println("Point the app's HTTP at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + b.port()
				+ " (or curl -x http://127.0.0.1:" + b.port() + " http://203.0.113.1//Home/api/car_image/classid/228/token/T)");
		Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
		Thread.currentThread().join();
	}
}
