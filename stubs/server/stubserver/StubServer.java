/*
 * Replacement of the app's backend, for running and testing the app here: one HTTP server that
 * answers the JSON API (the AES-encrypted POST bodies, dispatched on "Type" to Api), the
 * GlobalConfig address, picture upload and download, and the pay addresses. The app reaches it
 * through the setting lychee.server (see README).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class StubServer implements HttpHandler {

	private final HttpServer http;
	public final Api api;
	private final File pictures;

	public StubServer(int port, String key, File seed) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pictures = Files.createTempDirectory("stub-pictures").toFile();
		api = new Api(this, new JSONObject(new String(Files.readAllBytes(seed.toPath()), "UTF-8")), key);
		http.createContext("/", this);
		http.setExecutor(Executors.newCachedThreadPool());
	}

	public StubServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The address the app is given for a path of this server. */
	public String url(String path) {
		return "http://127.0.0.1:" + port() + path;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod())) {
				File file = new File(pictures, path.substring(path.lastIndexOf('/') + 1));
				if (path.startsWith("/pic/") && file.isFile()) {
					reply(ex, 200, Files.readAllBytes(file.toPath()), "image/jpeg");
				} else if (path.startsWith("/page/") || path.endsWith(".html")) {
					reply(ex, 200, ("<html><body><h1>" + path.substring(path.indexOf('/', 1) + 1) + "</h1></body></html>").getBytes("UTF-8"),
							"text/html; charset=utf-8");
				} else {
					reply(ex, 404, new byte[0], "text/plain");
				}
			} else if (path.endsWith("validatePic.ashx")) {
				reply(ex, 200, upload(ex).getBytes("UTF-8"), "application/json");
			} else {
				String body = api.call(read(ex.getRequestBody()), ex.getRequestHeaders().getFirst("token"));
				reply(ex, 200, body.getBytes("UTF-8"), "application/json; charset=utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, new byte[0], "text/plain");
		}
	}

	/** Stores the raw body as a picture; the thumbnail is the same bytes. */
	private String upload(HttpExchange ex) throws Exception {
		byte[] data = read(ex.getRequestBody()).getBytes("ISO-8859-1");
		String id = api.newPictureId(ex.getRequestHeaders().getFirst("userId"),
				ex.getRequestHeaders().getFirst("validateType"));
		Files.write(new File(pictures, id).toPath(), data);
		Files.write(new File(pictures, id + "_thum").toPath(), data);
		api.me.uploaded(ex.getRequestHeaders().getFirst("userId"), ex.getRequestHeaders().getFirst("validateType"), id);
		return new JSONObject().put("resultCode", "0").put("url", id).toString();
	}

	public boolean hasPicture(String id) {
		return new File(pictures, id).isFile();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toString("ISO-8859-1");
	}

	private static void reply(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** Base64(GZIP(UTF-8 text)), the form of the lists the app reads through MyCompression. */
	static String gzip(String text) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(bytes);
		gz.write(text.getBytes("UTF-8"));
		gz.close();
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	/** Standalone: java stubserver.StubServer [port]; the key comes from LYCHEE_KEY. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubServer server = new StubServer(port, key(), new File("stubs/server/seed.json")).start();
		System.out.println("stub server on " + server.url("/"));
	}

	/** The same setting the native key library reads. */
	public static String key() {
		String key = System.getenv("LYCHEE_KEY");
		return key == null || key.isEmpty() ? "lycheepark-key-01" : key;
	}
}
