/*
 * Tests the HTTP layer against a local server. An HttpServer on a free port answers with fixed
 * text, keeps the AES-decrypted body it received, and becomes HttpRequest.BASE_URL. The send
 * helper posts through RequestManager with a Message from a main-looper handler, idles the looper
 * until a copy arrives, and checks that what and obj come back unchanged. The cases are the
 * encrypted request body, a parsed login reply, code 80001 for a reply that is not the expected
 * JSON, and code 80002 when no server listens.
 */
package com.prinovik.android.lycheepark.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prinovik.android.lycheepark.http.request.LoginRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.selmedor.key.Key;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

	/**
	 * Set by serve and stopped after each test; it stays null in tests that never serve.
	 */
	private HttpServer server;
	/**
	 * Written on the server's thread inside the handler, and read by the test after send returns.
	 */
	private String received;

	@After
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** Answers every POST with the given text and keeps the decrypted body it received. */
	private void serve(final String reply) throws IOException {
		// Port 0 lets the system choose a free port, which is read back below for BASE_URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				// Reads until read returns 0 or -1, collecting the whole encrypted body.
				for (int n; (n = in.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
				// Decrypts with Key's private key, the same call the body test uses, so received
				// holds the plain JSON.
				received = AES.decrypt(body.toString("UTF-8"), new Key().getPrivateKey());
				byte[] out = reply.getBytes("UTF-8");
				// The content length is the byte count of the UTF-8 reply, not its character
				// count.
				exchange.sendResponseHeaders(200, out.length);
				OutputStream os = exchange.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		server.start();
		// BASE_URL is static, so every request made afterwards goes to this server.
		HttpRequest.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Sends the request as the screens do and waits on the main looper for the handler's message. */
	private Message send(HttpRequest request) throws InterruptedException {
		final Message[] got = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain copies the message because the looper recycles the original after
				// handleMessage returns.
				got[0] = Message.obtain(msg);
			}
		};
		// what 7 and the obj string are markers; the asserts below prove the caller's message data
		// comes back instead of a fresh message.
		Message msg = handler.obtainMessage(7);
		msg.obj = "caller";
		RequestManager.sendRequest(RuntimeEnvironment.getApplication(), request, msg);
		// Up to 500 rounds of 20 ms, about 10 seconds, with the main looper idled each round so
		// the handler can run.
		for (int i = 0; i < 500 && got[0] == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("no answer reached the handler", got[0]);
		assertEquals(7, got[0].what);
		assertSame("caller", got[0].obj);
		return got[0];
	}

	@Test
	public void requestBodyIsTheEncryptedJson() throws Exception {
		LoginRequest request = new LoginRequest("13800000000", "secret");
		// createRequestBody fills the encrypted parameters that getRequestParas returns;
		// decrypting them gives the JSON with Type, phone and passWord.
		request.createRequestBody();
		JSONObject json = new JSONObject(AES.decrypt(request.getRequestParas(), new Key().getPrivateKey()));
		assertEquals("login", json.getString("Type"));
		assertEquals("13800000000", json.getString("phone"));
		assertEquals("secret", json.getString("passWord"));
	}

	@Test
	public void okReplyIsParsedAndReported() throws Exception {
		// A reply shaped like a login result: resultCode "0", a token and one user object, whose
		// userId and schoolName are checked below.
		serve("{\"resultCode\":\"0\",\"Token\":\"t1\",\"ReturnValue\":[{\"userId\":\"12\",\"nickName\":\"n\","
				+ "\"contactMobile\":\"13800000000\",\"address\":\"a\",\"reallyName\":\"r\",\"headPic\":\"h\","
				+ "\"summary\":\"s\",\"jobName\":\"[]\",\"schoolName\":\"school\",\"PaypayAccount1\":\"\"}]}");
		LoginRequest request = new LoginRequest("13800000000", "secret");
		Message msg = send(request);
		// httpCode comes back in the message's data bundle.
		assertEquals(200, msg.getData().getInt("httpCode"));
		assertEquals(0, request.getResultCode());
		assertEquals("12", request.getMe().uid);
		assertEquals("school", request.getMe().school);
		assertEquals("login", new JSONObject(received).getString("Type"));
	}

	@Test
	public void replyThatIsNotTheExpectedJsonGives80001() throws Exception {
		// Valid JSON holding only resultCode and an HTML page both give 80001; the first server is
		// stopped before serve starts the second.
		serve("{\"resultCode\":\"0\"}");
		assertEquals(80001, send(new LoginRequest("1", "2")).getData().getInt("httpCode"));
		server.stop(0);
		serve("<html>busy</html>");
		assertEquals(80001, send(new LoginRequest("1", "2")).getData().getInt("httpCode"));
	}

	@Test
	public void noServerGives80002() throws Exception {
		// Binding port 0 and then closing the socket leaves a port with no listener, so the
		// connection fails and 80002 comes back.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		HttpRequest.BASE_URL = "http://127.0.0.1:" + port + "/";
		assertEquals(80002, send(new LoginRequest("1", "2")).getData().getInt("httpCode"));
	}
}
