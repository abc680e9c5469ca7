/*
 * Replacement of the app's backend, for running and testing the app here: one HTTP server that
 * answers the JSON API (the AES-encrypted POST bodies, dispatched on "Type" to Api), the
 * GlobalConfig address, picture upload and download, the update download, and the pay addresses;
 * the push server (PushServer) listens on UDP at the same port number. The app reaches them through
 * the setting lychee.server (see README). The same handler also listens with TLS on the https port
 * the setting names (the next port when it names none), where the app's https addresses (the
 * Wallet) point; its key is a self-signed one the build makes (lychee.tls.keystore,
 * lychee.tls.password).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements HttpHandler {

	private final HttpServer http;
	/** The TLS listener on the https port; null when there is no key to serve it with. */
	private final HttpsServer https;
	public final Api api;
	/** The push server, on UDP at the same port number. */
	public final PushServer push;
	private final File pictures;

	/** The server for the setting lychee.server ("host:port[,httpsPort]", see README). */
	public static StubServer forSetting(String setting, String key, File seed) throws Exception {
		String[] ports = setting.substring(setting.lastIndexOf(':') + 1).split(",");
		int port = Integer.parseInt(ports[0]);
		return new StubServer(port, ports.length > 1 ? Integer.parseInt(ports[1]) : port + 1, key, seed);
	}

	/** Binds http and the push server on port, https on httpsPort; a failed start releases what it bound. */
	public StubServer(int port, int httpsPort, String key, File seed) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		PushServer bound = null;
		try {
			pictures = Files.createTempDirectory("stub-pictures").toFile();
			api = new Api(this, new JSONObject(new String(Files.readAllBytes(seed.toPath()), "UTF-8")), key);
			http.createContext("/", this);
			http.setExecutor(Executors.newCachedThreadPool());
			push = bound = new PushServer(api, port());
			File keystore = new File(System.getProperty("lychee.tls.keystore", "target/stub-tls.p12"));
			if (keystore.isFile()) {
				https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(tls(keystore, System.getProperty("lychee.tls.password", "lychee-stub"))));
				https.createContext("/", this);
				https.setExecutor(Executors.newCachedThreadPool());
			} else {
				https = null;
				System.err.println("stub server: no " + keystore + ", so no https listener");
			}
		} catch (Exception e) {
			http.stop(0);
			if (bound != null) {
				bound.stop();
			}
			throw e;
		}
	}

	private static SSLContext tls(File keystore, String password) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(keystore);
		try {
			ks.load(in, password.toCharArray());
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	public StubServer start() {
		http.start();
		if (https != null) {
			https.start();
		}
		push.start();
		return this;
	}

	public void stop() {
		http.stop(0);
		if (https != null) {
			https.stop(0);
		}
		push.stop();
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
				if (file.isFile()) {
					reply(ex, 200, Files.readAllBytes(file.toPath()), "image/jpeg");
				} else if (path.startsWith("/download/")) {
					reply(ex, 200, unsignedPackage(), "application/vnd.android.package-archive");
				} else if (!path.startsWith("/pic/")) {
					// 其余地址（协议、活动等网页）都给一个小页面
					reply(ex, 200, ("<html><body><h1>" + path + "</h1></body></html>").getBytes("UTF-8"),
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

	/**
	 * The update package this server has: no build signed with the app's key exists here, so
	 * it is an archive that carries no signature, which the app must refuse to install.
	 */
	static byte[] unsignedPackage() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		zip.write("<manifest package=\"com.prinovik.android.lycheeparkcustomer\"/>".getBytes("UTF-8"));
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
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

	/** Standalone: java stubserver.StubServer [port [httpsPort]]; the key comes from LYCHEE_KEY. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubServer server = new StubServer(port, args.length > 1 ? Integer.parseInt(args[1]) : port + 1, key(),
				new File("stubs/server/seed.json")).start();
		System.out.println("stub server on " + server.url("/"));
	}

	/** The same setting the native key library reads. */
	public static String key() {
		String key = System.getenv("LYCHEE_KEY");
		return key == null || key.isEmpty() ? "lycheepark-key-01" : key;
	}
}
