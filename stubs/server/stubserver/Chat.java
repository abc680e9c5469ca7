/*
 * Replacement of the app's backend, the private chat Types: sending a message (kept in
 * Api.messages, from which getMyMessage lists the conversations), fetching one sender's unread
 * messages (pushed to the recipient), and the blacklist.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class Chat {

	private final Api api;
	/** userId + "/" + blackUserId: userId receives nothing more from blackUserId. */
	final Set<String> blacklist = new HashSet<String>();

	Chat(Api api) {
		this.api = api;
	}

	/** Stores a message for the recipient; code 2 when the recipient does not exist or has blocked the sender. */
	JSONObject createMessageEmails(JSONObject req) throws Exception {
		String from = req.getString("userId"), to = req.getString("toUserId");
		if (!api.users.containsKey(from) || !api.users.containsKey(to) || blacklist.contains(to + "/" + from)) {
			return Api.code(2);
		}
		JSONObject m = new JSONObject().put("fromUserId", from).put("toUserId", to)
				.put("fromNickName", req.optString("fromNickName")).put("messageText", req.getString("messageText"))
				.put("flag", req.optString("flag")).put("createDate", Api.now())
				.put("timestamp", "" + System.currentTimeMillis()).put("read", false);
		api.messages.add(m);
		// 推送给收信人，只带消息开头（客户端一次最多收 1024 字节）
		String text = m.getString("messageText");
		text = text.length() > 40 ? text.substring(0, 40) + "…" : text;
		api.push(to, "type=0&fromUserId=" + from + "&title=" + URLEncoder.encode(m.getString("fromNickName"), "UTF-8")
				+ "&content=" + URLEncoder.encode(text, "UTF-8"));
		return Api.ok();
	}

	/** The unread messages one sender sent to the user, oldest first; they are read from now on. */
	JSONObject getMyMessageById(JSONObject req) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject m : api.messages) {
			if (m.getString("toUserId").equals(req.getString("userId")) && m.getString("fromUserId").equals(req.getString("fromUserId"))
					&& !m.optBoolean("read")) {
				rows.put(api.messageRow(m));
				m.put("read", true);
			}
		}
		return Api.ok().put("ReturnValue", rows);
	}

	JSONObject createBlackUser(JSONObject req) throws JSONException {
		if (!api.users.containsKey(req.getString("blackUserId"))) {
			return Api.code(2);
		}
		blacklist.add(req.getString("userId") + "/" + req.getString("blackUserId"));
		return Api.ok();
	}

}
