/*
 * Replacement of the app's backend, the private chat Types: sending a message (kept in
 * Api.messages, from which getMyMessage lists the conversations), fetching one sender's unread
 * messages, the blacklist and the reports on a user.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class Chat {

	private final Api api;
	/** userId + "/" + blackUserId: userId receives nothing more from blackUserId. */
	final Set<String> blacklist = new HashSet<String>();
	final List<JSONObject> reports = new ArrayList<JSONObject>();

	Chat(Api api) {
		this.api = api;
	}

	/** Stores a message for the recipient; code 2 when the recipient does not exist or has blocked the sender. */
	JSONObject createMessageEmails(JSONObject req) throws JSONException {
		String from = req.getString("userId"), to = req.getString("toUserId");
		if (!api.users.containsKey(from) || !api.users.containsKey(to) || blacklist.contains(to + "/" + from)) {
			return Api.code(2);
		}
		api.messages.add(new JSONObject().put("fromUserId", from).put("toUserId", to)
				.put("fromNickName", req.optString("fromNickName")).put("messageText", req.getString("messageText"))
				.put("flag", req.optString("flag")).put("createDate", Api.now())
				.put("timestamp", "" + System.currentTimeMillis()).put("read", false));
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

	/** A report on a user (reportType "0" from the chat, with the reported messages as context) or feedback. */
	JSONObject createReports(JSONObject req) throws JSONException {
		reports.add(new JSONObject().put("userId", req.getString("userId")).put("reportUserId", req.optString("reportUserId"))
				.put("reallyName", req.optString("reallyName")).put("ReasonId", req.optString("ReasonId"))
				.put("context", req.optString("context")).put("reportType", req.optString("reportType"))
				.put("createDate", Api.now()));
		return Api.ok();
	}
}
