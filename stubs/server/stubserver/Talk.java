/*
 * Replacement of the app's backend, the talk zone Types: the boards ("bars"), their topics, the
 * replies to topics and to replies, likes, views, the reply notices of each user, topic reports
 * and the search for students nearby.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class Talk {

	private final Api api;
	/** {postId, topicId, fromUserId, toUserId, rootPostId ("" for a reply to the topic), content, postImgPath, isAnonymous, foors, createDate} */
	final List<JSONObject> posts = new ArrayList<JSONObject>();
	/** Notices: {sysId, flag (0 like, 1 reply), userId (who is liked or replied to), fromUserId, topicId, oldPostId, oldPostContext, oldFromUserId, oldToUserId, newPostId, newPostContext, fromisAnonymous, newIsAnonymous, read, createDate} */
	final List<JSONObject> replyNotices = new ArrayList<JSONObject>();
	/** topicId + "/" + userId of each like. */
	final Set<String> likes = new HashSet<String>();
	final List<JSONObject> reports = new ArrayList<JSONObject>();

	Talk(Api api) {
		this.api = api;
	}

	JSONObject getPostBarTypes(JSONObject req) throws JSONException {
		return Api.ok().put("ReturnValue", api.seed("bars"));
	}

	JSONObject createTopic(JSONObject req) throws JSONException {
		String userId = req.getString("userId");
		if (!api.users.containsKey(userId) || !hasBar(req.getString("postBarId")) || req.getString("context").trim().isEmpty()) {
			return Api.code(2);
		}
		String now = Api.now();
		JSONObject topic = new JSONObject().put("topicId", api.newId()).put("postBarId", req.getString("postBarId"))
				.put("userId", userId).put("context", req.getString("context"))
				.put("topicImgPath", req.optString("topicImgPath")).put("isAnonymous", req.optString("isAnonymous", "0"))
				.put("isTop", "0").put("createDate", now).put("lastPostTime", now).put("viewTimes", 0);
		api.topics.add(topic);
		return Api.ok().put("PostBarId", topic.getString("postBarId")).put("createTime", now);
	}

	/** One board's topics, last replied first. */
	JSONObject getTopList(JSONObject req) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject t : api.topics) {
			if (t.getString("postBarId").equals(req.getString("postBarId"))) {
				found.add(t);
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("lastPostTime").compareTo(a.optString("lastPostTime"));
			}
		});
		List<JSONObject> page = Api.page(found, req);
		if (page.isEmpty()) {
			return Api.code(2);
		}
		JSONArray rows = new JSONArray();
		for (JSONObject t : page) {
			rows.put(topicRow(t, req.optString("userId")));
		}
		return Api.ok().put("count", "" + found.size()).put("ReturnValue", rows);
	}

	JSONObject getTopicDetails(JSONObject req) throws JSONException {
		JSONObject topic = topic(req.getString("topicId"));
		if (topic == null) {
			return Api.code(2);
		}
		return Api.ok().put("ReturnValue", new JSONArray().put(topicRow(topic, req.optString("userId"))));
	}

	JSONObject getMyTopicList(JSONObject req) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject t : api.topics) {
			if (t.getString("userId").equals(req.getString("userId"))) {
				rows.put(topicRow(t, req.getString("userId")));
			}
		}
		return Api.ok().put("ReturnValue", rows);
	}

	JSONObject deleteTopic(JSONObject req) throws JSONException {
		JSONObject topic = topic(req.getString("topicId"));
		if (topic == null || !topic.getString("userId").equals(req.getString("userId"))) {
			return Api.code(2);
		}
		api.topics.remove(topic);
		for (JSONObject n : new ArrayList<JSONObject>(replyNotices)) {
			if (n.getString("topicId").equals(topic.getString("topicId"))) {
				replyNotices.remove(n);
			}
		}
		return Api.ok();
	}

	JSONObject addviewTimes(JSONObject req) throws JSONException {
		JSONObject topic = topic(req.getString("topicId"));
		if (topic == null) {
			return Api.code(2);
		}
		topic.put("viewTimes", topic.getInt("viewTimes") + 1);
		return Api.ok();
	}

	/** Likes the topic, or takes the like back (code 8) when the user already liked it; the author is told of a like. */
	JSONObject createPraise(JSONObject req) throws JSONException {
		JSONObject topic = topic(req.getString("topicId"));
		String from = req.getString("fromUserId");
		if (topic == null || !api.users.containsKey(from)) {
			return Api.code(2);
		}
		String like = topic.getString("topicId") + "/" + from;
		if (likes.remove(like)) {
			for (JSONObject n : new ArrayList<JSONObject>(replyNotices)) {
				if ("0".equals(n.getString("flag")) && n.getString("topicId").equals(topic.getString("topicId"))
						&& n.getString("fromUserId").equals(from)) {
					replyNotices.remove(n);
				}
			}
			return Api.code(8);
		}
		likes.add(like);
		if (!topic.getString("userId").equals(from)) {
			notice("0", topic.getString("userId"), from, topic, null, req.optString("oldPostContext"), "", "", "0");
		}
		return Api.ok();
	}

	/**
	 * A reply to the topic (relatedPostId is the topic) or to a reply (relatedPostId is that
	 * post; it joins the first-level reply's sub-list). The one replied to gets a notice.
	 */
	JSONObject createPostTopic(JSONObject req) throws JSONException {
		JSONObject topic = topic(req.getString("topicId"));
		String from = req.getString("fromUserId");
		if (topic == null || !api.users.containsKey(from) || req.getString("content").trim().isEmpty()) {
			return Api.code(4);
		}
		JSONObject related = post(req.optString("relatedPostId"));
		String root = related == null ? "" : (related.getString("rootPostId").isEmpty() ? related.getString("postId")
				: related.getString("rootPostId"));
		String now = Api.now();
		JSONObject post = new JSONObject().put("postId", api.newId()).put("topicId", topic.getString("topicId"))
				.put("fromUserId", from).put("toUserId", req.getString("toUserId")).put("rootPostId", root)
				.put("content", req.getString("content")).put("postImgPath", req.optString("postImgPath"))
				.put("isAnonymous", req.optString("isAnonymous", "0")).put("foors", req.optString("foors"))
				.put("createDate", now);
		posts.add(post);
		topic.put("lastPostTime", now);
		if (!req.getString("toUserId").equals(from) && api.users.containsKey(req.getString("toUserId"))) {
			notice("1", req.getString("toUserId"), from, topic, related, related == null ? "" : related.getString("content"),
					post.getString("postId"), post.getString("content"), post.getString("isAnonymous"));
		}
		return Api.ok();
	}

	/** A notice for userId: flag "0" a like of the topic, "1" a reply (to the topic, or to the related post). */
	private void notice(String flag, String userId, String from, JSONObject topic, JSONObject related, String oldContext,
			String newPostId, String newContext, String newAnonymous) throws JSONException {
		replyNotices.add(new JSONObject().put("sysId", api.newId()).put("flag", flag).put("userId", userId).put("fromUserId", from)
				.put("topicId", topic.getString("topicId"))
				.put("oldPostId", related == null ? topic.getString("topicId") : related.getString("postId"))
				.put("oldPostContext", oldContext)
				.put("oldFromUserId", related == null ? topic.getString("userId") : related.getString("fromUserId"))
				.put("oldToUserId", related == null ? "" : related.getString("toUserId"))
				.put("fromisAnonymous", related == null ? topic.getString("isAnonymous") : related.getString("isAnonymous"))
				.put("newPostId", newPostId).put("newPostContext", newContext).put("newIsAnonymous", newAnonymous)
				.put("read", false).put("createDate", Api.now()));
	}

	/** The first-level replies of a topic, oldest first, each with its sub-replies. */
	JSONObject getPostList(JSONObject req) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject p : posts) {
			if (p.getString("topicId").equals(req.getString("topicId")) && p.getString("rootPostId").isEmpty()) {
				found.add(p);
			}
		}
		List<JSONObject> page = Api.page(found, req);
		if (page.isEmpty()) {
			return Api.code(2);
		}
		JSONArray rows = new JSONArray();
		for (JSONObject p : page) {
			JSONObject from = api.users.get(p.getString("fromUserId"));
			JSONArray subs = new JSONArray();
			for (JSONObject s : posts) {
				if (s.getString("rootPostId").equals(p.getString("postId"))) {
					subs.put(new JSONObject().put("context", s.getString("content")).put("fromUserId", s.getString("fromUserId"))
							.put("fromUserName", nick(s.getString("fromUserId"))).put("toUserName", nick(s.getString("toUserId")))
							.put("isAnonymous", s.getString("isAnonymous")));
				}
			}
			rows.put(new JSONObject().put("context", p.getString("content")).put("createDate", p.getString("createDate"))
					.put("fromUserId", p.getString("fromUserId")).put("headPic", from.optString("headPic"))
					.put("fromUserName", nick(p.getString("fromUserId"))).put("schoolName", from.optString("schoolName"))
					.put("sexType", from.optString("sexType", "0")).put("postId", p.getString("postId"))
					.put("toPostUserId", p.getString("toUserId")).put("toUserName", nick(p.getString("toUserId")))
					.put("isAnonymous", p.getString("isAnonymous")).put("sunPostList", subs.length() == 0 ? (Object) "" : subs));
		}
		return Api.ok().put("count", "" + found.size()).put("ReturnValue", rows);
	}

	/** The unread notices of the user. */
	JSONObject getPostCount(JSONObject req) throws JSONException {
		int count = 0;
		for (JSONObject n : replyNotices) {
			if (n.getString("userId").equals(req.getString("userId")) && !n.getBoolean("read")) {
				count++;
			}
		}
		return Api.ok().put("ReturnValue", "" + count);
	}

	/** The likes of and replies to the user, newest first; they are read from now on. */
	JSONObject getPostNotice(JSONObject req) throws JSONException {
		String userId = req.getString("userId");
		JSONArray rows = new JSONArray();
		for (int i = replyNotices.size() - 1; i >= 0; i--) {
			JSONObject n = replyNotices.get(i);
			JSONObject topic = topic(n.getString("topicId"));
			if (!n.getString("userId").equals(userId) || topic == null) {
				continue;
			}
			JSONObject from = api.users.get(n.getString("fromUserId"));
			JSONObject row = topicRow(topic, userId);
			row.put("topicDate", topic.getString("createDate")).put("sysId", n.getString("sysId"))
					.put("fromUserId", n.getString("fromUserId")).put("fromUserName", nick(n.getString("fromUserId")))
					.put("fromHeadPic", from.optString("headPic")).put("sexType", from.optString("sexType", "0"))
					.put("schoolName", from.optString("schoolName")).put("toUserId", userId).put("toUserName", nick(userId))
					.put("oldPostId", n.getString("oldPostId")).put("oldPostContext", n.getString("oldPostContext"))
					.put("newPostId", n.getString("newPostId")).put("newPostContext", n.getString("newPostContext"))
					.put("createDate", n.getString("createDate")).put("toReallyUserName", nick(n.getString("oldToUserId")))
					.put("fromReallyUserName", nick(n.getString("oldFromUserId"))).put("flag", n.getString("flag"))
					.put("newIsAnonymous", n.getString("newIsAnonymous")).put("fromisAnonymous", n.getString("fromisAnonymous"));
			rows.put(row);
			n.put("read", true);
		}
		return Api.ok().put("ReturnValue", rows);
	}

	/** type "0": one notice (sysId); type "1": all of the user's notices. */
	JSONObject deleteMyNotice(JSONObject req) throws JSONException {
		boolean all = "1".equals(req.getString("type"));
		int removed = 0;
		for (JSONObject n : new ArrayList<JSONObject>(replyNotices)) {
			if (n.getString("userId").equals(req.getString("userId")) && (all || n.getString("sysId").equals(req.getString("sysId")))) {
				replyNotices.remove(n);
				removed++;
			}
		}
		return removed > 0 || all ? Api.ok() : Api.code(2);
	}

	JSONObject createReportTopic(JSONObject req) throws JSONException {
		if (topic(req.getString("topicId")) == null) {
			return Api.code(2);
		}
		reports.add(new JSONObject().put("userId", req.getString("userId")).put("topicId", req.getString("topicId"))
				.put("reasonId", req.getString("reasonId")).put("reasonName", req.optString("reasonName"))
				.put("remark", req.optString("remark")).put("createDate", Api.now()));
		return Api.ok();
	}

	/**
	 * Other students with a known position (in the request's city when it names one, whether the
	 * position upload stored it as "province_city" or as the city alone), nearest first.
	 */
	JSONObject searchPeoplesOutSides(final JSONObject req) throws JSONException {
		String sex = req.optString("sex", "-1");
		String city = req.optString("city");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject u : api.users.values()) {
			if (!u.getString("userId").equals(req.optString("userId")) && u.has("latitude")
					&& ("-1".equals(sex) || sex.equals(u.optString("sexType")))
					&& (city.isEmpty() || city.equals(u.optString("city")) || u.optString("city").endsWith("_" + city))) {
				found.add(u);
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(Api.distance(a, req), Api.distance(b, req));
			}
		});
		JSONArray rows = new JSONArray();
		for (JSONObject u : Api.page(found, req)) {
			rows.put(new JSONObject().put("userid", u.getString("userId")).put("headPic", u.optString("headPic"))
					.put("reallyName", nick(u.getString("userId"))).put("sextype", "1".equals(u.optString("sexType")) ? "男" : "女")
					.put("city", u.optString("city")).put("distance", String.format("%.2f", Api.distance(u, req)))
					.put("schoolName", u.optString("schoolName")).put("weight", u.optString("Weight"))
					.put("height", u.optString("Height")).put("ApproveStatus", u.optString("ApproveStatus", "0"))
					.put("peopleFlag", u.optString("peopleFlag", "0")).put("summary", u.optString("summary"))
					.put("contactMobile", "1".equals(u.optString("IsOpenTelphone")) ? u.optString("contactMobile") : "")
					.put("lastlogintime", u.optString("lastlogintime", Api.now())));
		}
		return Api.ok().put("rdCount", "" + found.size()).put("ReturnValue", rows);
	}

	/** The jobs the user applied to, which the user may invite a friend to. */
	JSONObject getMyApplyJobList(JSONObject req) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject a : api.applies) {
			JSONObject job = api.jobs.get(a.getString("jobId"));
			if (a.getString("userId").equals(req.getString("userId")) && job != null) {
				rows.put(api.jobRow(job, req));
			}
		}
		return Api.ok().put("ReturnValue", rows);
	}

	// ---- helpers ----

	/** A topic with every key the topic lists read, likeStatus for the asking user. */
	private JSONObject topicRow(JSONObject t, String userId) throws JSONException {
		JSONObject author = api.users.get(t.getString("userId"));
		int likeCount = 0, postCount = 0;
		for (String like : likes) {
			likeCount += like.startsWith(t.getString("topicId") + "/") ? 1 : 0;
		}
		for (JSONObject p : posts) {
			postCount += p.getString("topicId").equals(t.getString("topicId")) ? 1 : 0;
		}
		return new JSONObject().put("topicId", t.getString("topicId")).put("context", t.getString("context"))
				.put("createDate", t.getString("createDate")).put("lastPostTime", t.getString("lastPostTime"))
				.put("userId", t.getString("userId")).put("headPic", author.optString("headPic"))
				.put("userNickName", nick(t.getString("userId"))).put("userSchollName", author.optString("schoolName"))
				.put("peopleFlag", author.optString("peopleFlag", "0")).put("sexType", author.optString("sexType", "0"))
				.put("likeTimes", "" + likeCount).put("postCounts", "" + postCount).put("viewTimes", "" + t.getInt("viewTimes"))
				.put("isAnonymous", t.getString("isAnonymous")).put("topicImgPath", t.optString("topicImgPath"))
				.put("isTop", t.optString("isTop", "0"))
				.put("likeStatus", likes.contains(t.getString("topicId") + "/" + userId) ? "1" : "0");
	}

	private String nick(String userId) {
		JSONObject user = api.users.get(userId);
		return user == null ? "" : user.optString("nickName");
	}

	private JSONObject topic(String topicId) throws JSONException {
		for (JSONObject t : api.topics) {
			if (t.getString("topicId").equals(topicId)) {
				return t;
			}
		}
		return null;
	}

	private JSONObject post(String postId) throws JSONException {
		for (JSONObject p : posts) {
			if (p.getString("postId").equals(postId)) {
				return p;
			}
		}
		return null;
	}

	private boolean hasBar(String barId) throws JSONException {
		for (JSONObject bar : Api.list(api.seed("bars"))) {
			if (bar.getString("postyBarId").equals(barId)) {
				return true;
			}
		}
		return false;
	}
}
