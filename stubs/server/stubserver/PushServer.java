/*
 * Replacement of the app's push server (the HotPush client com.brabetix.android.hotpush.v1 talks
 * to it over UDP). One datagram is 8 ASCII header bytes PPVVCCTT (platform, version, cmd, type as
 * two hex digits each) and a body. Cmd 00 login, 01 heartbeat and 03 logout carry
 * appId + "uid=" + uid + "&deviceToken=..."; cmd 02 is a push that names its receiver in
 * companyId (what the app sends after an apply). The server keeps which uid is at which address,
 * relays pushes to the uid they name, and delivers to a user what the backend raises for them,
 * as cmd 02 datagrams whose body is "type=...&k=v" (values URL-encoded), the form SystemService
 * reads. On login it tells the client how many chat messages wait unread (type=1&count=N). A
 * heartbeat only keeps a logged-in uid's address current.
 */
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PushServer implements Runnable {

	static final int LOGIN = 0, HEARTBEAT = 1, PUSH = 2, LOGOUT = 3;

	private final Api api;
	private final DatagramSocket socket;
	private Thread thread;
	/** uid -> the address its client last logged in or beat from */
	private final Map<String, SocketAddress> online = new HashMap<String, SocketAddress>();
	/** Every push the server accepted: from, to, body, delivered. */
	private final List<JSONObject> pushes = new ArrayList<JSONObject>();

	PushServer(Api api, int port) throws IOException {
		this.api = api;
		socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", port));
	}

	void start() {
		thread = new Thread(this, "stub-push-server");
		thread.setDaemon(true);
		thread.start();
	}

	void stop() {
		socket.close();
	}

	@Override
	public void run() {
		byte[] buf = new byte[1024];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(packet);
				receive(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8),
						packet.getSocketAddress());
			} catch (Exception e) {
				if (!socket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	private void receive(String datagram, SocketAddress from) throws Exception {
		if (datagram.length() < 8) {
			return;
		}
		int cmd = Integer.parseInt(datagram.substring(4, 6), 16);
		String body = datagram.substring(8);
		int token = body.lastIndexOf("&deviceToken=");
		if (token >= 0) {
			body = body.substring(0, token);
		}
		// 应用号在 "uid=" 之前，没有分隔符
		int at = body.indexOf("uid=");
		if (at < 0) {
			return;
		}
		body = body.substring(at);
		Map<String, String> kv = kv(body);
		String uid = kv.get("uid");
		if (uid == null || uid.isEmpty()) {
			return;
		}
		switch (cmd) {
		case LOGIN:
			synchronized (this) {
				online.put(uid, from);
			}
			send(from, "type=1&count=" + unread(uid));
			break;
		case HEARTBEAT:
			// 心跳只延续已登录的连接：登出之后才到的心跳不会让用户重新在线
			synchronized (this) {
				if (online.containsKey(uid)) {
					online.put(uid, from);
				}
			}
			break;
		case LOGOUT:
			synchronized (this) {
				if (from.equals(online.get(uid))) {
					online.remove(uid);
				}
			}
			break;
		case PUSH:
			String to = kv.get("companyId");
			if (to != null && !to.isEmpty()) {
				push(uid, to, body);
			}
			break;
		}
	}

	/** Delivers a push the backend raises for a user; false when the user is not online. */
	boolean push(String userId, String body) {
		return push("", userId, body);
	}

	private boolean push(String from, String to, String body) {
		SocketAddress address;
		synchronized (this) {
			address = online.get(to);
		}
		boolean delivered = false;
		if (address != null) {
			try {
				send(address, body);
				delivered = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			synchronized (this) {
				pushes.add(new JSONObject().put("from", from).put("to", to).put("body", body).put("delivered", delivered));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return delivered;
	}

	private void send(SocketAddress to, String body) throws IOException {
		byte[] data = ("01010201" + body).getBytes(StandardCharsets.UTF_8);
		socket.send(new DatagramPacket(data, data.length, to));
	}

	/** Chat messages waiting unread for the user. */
	private int unread(String uid) throws JSONException {
		synchronized (api) {
			int count = 0;
			for (JSONObject m : api.messages) {
				count += uid.equals(m.getString("toUserId")) && !m.optBoolean("read") ? 1 : 0;
			}
			return count;
		}
	}

	/** Whether a client of the user is logged in here. */
	public synchronized boolean isOnline(String uid) {
		return online.containsKey(uid);
	}

	/** The bodies of the pushes addressed to the user, oldest first. */
	public synchronized List<String> pushesTo(String uid) throws JSONException {
		List<String> bodies = new ArrayList<String>();
		for (JSONObject p : pushes) {
			if (p.getString("to").equals(uid)) {
				bodies.add(p.getString("body"));
			}
		}
		return bodies;
	}

	static Map<String, String> kv(String body) {
		Map<String, String> kv = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				kv.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return kv;
	}
}
