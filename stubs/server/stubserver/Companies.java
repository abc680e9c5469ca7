/*
 * Replacement of the app's backend, the employer Types: an employer's page with its scores from
 * the reviews, the reviews, following, an employer's open jobs, the famous employers and the
 * employers of a group.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class Companies {

	/** The five scores of a review, as addCommnets sends them. */
	static final String[] SCORES = { "payOntime", "saleryOntime", "jobRight", "workTimes", "bcoordinate" };

	private final Api api;

	Companies(Api api) {
		this.api = api;
	}

	JSONObject getBuserInfo(JSONObject req) throws JSONException {
		JSONObject company = api.companies.get(req.optString("buserId"));
		if (company == null) {
			return Api.code(2);
		}
		JSONObject row = new JSONObject();
		for (String key : new String[] { "address", "reallyName", "summary", "approveinfo", "isAlipayBaoFlag",
				"isLocalCertification", "famous", "longitude", "latitude", "pic", "headPic" }) {
			row.put(key, company.optString(key));
		}
		row.put("count", "" + api.near(new JSONObject(), company.getString("userId")).size())
				.put("AttentionStatus", follow(req.optString("userId"), company.getString("userId")) == null ? "0" : "1");
		List<JSONObject> reviews = reviews(company.getString("userId"));
		double total = 0;
		for (String key : SCORES) {
			double sum = 0;
			for (JSONObject c : reviews) {
				sum += c.optDouble(key, 0);
			}
			row.put(key, String.format(Locale.ROOT, "%.1f", reviews.isEmpty() ? 0 : sum / reviews.size()));
			total += reviews.isEmpty() ? 0 : sum / reviews.size();
		}
		row.put("score", String.format(Locale.ROOT, "%.1f", total / SCORES.length));
		return Api.ok().put("buserInfoList", new JSONArray().put(row));
	}

	/** Reviews of an employer (typeId "1") or written by a student (typeId "0"), newest first. */
	JSONObject getMyComments(JSONObject req) throws JSONException {
		String selected = req.optString("selectuserId");
		boolean ofCompany = "1".equals(req.optString("typeId"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : api.comments) {
			if (selected.equals(c.optString(ofCompany ? "bUserId" : "userId"))) {
				found.add(0, c);
			}
		}
		JSONArray rows = new JSONArray();
		for (JSONObject c : Api.page(found, req)) {
			JSONObject by = ofCompany ? api.users.get(c.optString("userId")) : api.companies.get(c.optString("bUserId"));
			String name = by != null ? by.optString("reallyName") : c.optString("reallyName");
			rows.put(new JSONObject().put("reallyName", name).put("createDate", c.optString("createDate"))
					.put("score", String.format(Locale.ROOT, "%.1f", score(c))).put("remark", c.optString("remark")));
		}
		return Api.ok().put("count", "" + found.size()).put("commentsList", rows);
	}

	JSONObject CreateAttention(JSONObject req) throws JSONException {
		String userId = req.optString("userId"), buserId = req.optString("buserId");
		if (!api.users.containsKey(userId) || !api.companies.containsKey(buserId)) {
			return Api.code(2);
		}
		if (follow(userId, buserId) == null) {
			api.follows.add(new JSONObject().put("userId", userId).put("buserId", buserId).put("createDate", Api.now()));
		}
		return Api.ok();
	}

	JSONObject delectAttention(JSONObject req) throws JSONException {
		JSONObject follow = follow(req.optString("userId"), req.optString("buserId"));
		if (follow == null) {
			return Api.code(2);
		}
		api.follows.remove(follow);
		return Api.ok();
	}

	/** An employer's recruiting jobs, paged. */
	JSONObject getBuserJobList(JSONObject req) throws JSONException {
		String buserId = req.optString("buserId");
		if (!api.companies.containsKey(buserId)) {
			return Api.code(2);
		}
		List<JSONObject> found = api.near(new JSONObject(), buserId);
		return Api.ok().put("count", "" + found.size()).put("jobList", api.rows(Api.page(found, req), req));
	}

	/** The famous employers of the city; flag "1" marks a group with employers under it. */
	JSONObject getFamousCompany(JSONObject req) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : api.companies.values()) {
			if ("1".equals(c.optString("famous")) && inCity(c, req)) {
				found.add(c);
			}
		}
		List<JSONObject> page = Api.page(found, req);
		if (page.isEmpty()) {
			return Api.code(2);
		}
		JSONArray rows = new JSONArray();
		for (JSONObject c : page) {
			// 集团一行的“商户(x)”是其下商户的数目
			List<JSONObject> members = group(c.getString("userId"), new JSONObject());
			JSONObject row = companyRow(c).put("flag", members.isEmpty() ? "0" : "1");
			rows.put(members.isEmpty() ? row : row.put("jobCount", "" + members.size()));
		}
		return Api.ok().put("count", "" + found.size()).put("ReturnValue", rows);
	}

	/** The employers of a group in the city. */
	JSONObject getGroupCompany(JSONObject req) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject c : group(req.optString("groupId"), req)) {
			rows.put(companyRow(c));
		}
		return Api.ok().put("ReturnValue", rows);
	}

	private List<JSONObject> group(String groupId, JSONObject req) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : api.companies.values()) {
			if (!groupId.isEmpty() && groupId.equals(c.optString("groupId")) && inCity(c, req)) {
				found.add(c);
			}
		}
		return found;
	}

	private JSONObject companyRow(JSONObject c) throws JSONException {
		JSONObject row = new JSONObject();
		for (String key : new String[] { "userId", "reallyName", "headPic", "address", "approveinfo", "isAlipayBaoFlag",
				"isLocalCertification" }) {
			row.put(key, c.optString(key));
		}
		return row.put("ApproveStatus", c.optString("ApproveStatus", "0"))
				.put("jobCount", "" + api.near(new JSONObject(), c.getString("userId")).size())
				.put("bcomments", "" + reviews(c.getString("userId")).size());
	}

	private static boolean inCity(JSONObject c, JSONObject req) {
		String city = req.optString("city");
		return city.isEmpty() || "-1".equals(city) || "null".equals(city) || city.equals(c.optString("city"));
	}

	private List<JSONObject> reviews(String buserId) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : api.comments) {
			if (buserId.equals(c.optString("bUserId"))) {
				found.add(c);
			}
		}
		return found;
	}

	/** A review's score: its own, or the mean of its five scores. */
	static double score(JSONObject c) {
		if (c.has("score")) {
			return c.optDouble("score", 0);
		}
		double sum = 0;
		for (String key : SCORES) {
			sum += c.optDouble(key, 0);
		}
		return sum / SCORES.length;
	}

	private JSONObject follow(String userId, String buserId) throws JSONException {
		for (JSONObject f : api.follows) {
			if (f.getString("userId").equals(userId) && f.getString("buserId").equals(buserId)) {
				return f;
			}
		}
		return null;
	}
}
