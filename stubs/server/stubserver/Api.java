/*
 * Replacement of the app's backend, its JSON API: one method per request "Type", each reading the
 * fields the app's request class sends and answering the keys its parseResponse reads. State is
 * kept in memory, starting from the seed data (stubs/server/seed.json) for what only employers or
 * operators create.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Api {

	/** The Types whose whole answer travels as Base64(GZIP(JSON)). */
	static final Set<String> GZIPPED = new HashSet<String>(Arrays.asList("getBuserJobList", "getJoblist",
			"getJobListByKeywords", "getJobListFromCat", "getMyTopicList", "getPostList", "getPostNotice",
			"getTopList"));

	final StubServer server;
	final JSONObject seed;
	private final String key;
	public final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	public final Map<String, JSONObject> jobs = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONObject> companies = new LinkedHashMap<String, JSONObject>();
	public final List<JSONObject> actionLogs = new ArrayList<JSONObject>();
	final List<JSONObject> pushRegistrations = new ArrayList<JSONObject>();
	public final List<JSONObject> messages = new ArrayList<JSONObject>();
	public final List<JSONObject> notices = new ArrayList<JSONObject>();
	public final List<JSONObject> applies = new ArrayList<JSONObject>();
	public final List<JSONObject> topics = new ArrayList<JSONObject>();
	/** {userId, jobId, createDate}: the jobs a student keeps. */
	public final List<JSONObject> favourites = new ArrayList<JSONObject>();
	/** {userId, buserId, createDate}: the employers a student follows. */
	public final List<JSONObject> follows = new ArrayList<JSONObject>();
	/** {userId, bUserId, jobId, PDetailId, the five scores, remark, createDate}: reviews of employers. */
	final List<JSONObject> comments = new ArrayList<JSONObject>();
	/** {userId, reportUserId, reallyName, ReasonId, context, reportType, createDate}: reports and feedback. */
	public final List<JSONObject> reports = new ArrayList<JSONObject>();
	/** {userId, jobId, createDate}: the job details a user opened. */
	final List<JSONObject> browses = new ArrayList<JSONObject>();
	/** {sysId, userId, jobTitle, jobDetails, pic, createDate}: work experience. */
	final List<JSONObject> resumes = new ArrayList<JSONObject>();
	private int nextId = 1000;
	/** The objects whose methods answer the Types: this one and one per domain. */
	private final List<Object> handlers = new ArrayList<Object>();
	final Accounts accounts;
	public final Wallet wallet;
	public final Me me;

	Api(StubServer server, JSONObject seed, String key) throws JSONException {
		this.server = server;
		this.seed = seed;
		this.key = key;
		for (JSONObject c : list(seed.getJSONArray("companies"))) {
			companies.put(c.getString("userId"), c);
		}
		for (JSONObject j : list(seed.getJSONArray("jobs"))) {
			jobs.put(j.getString("jobId"), j);
		}
		for (JSONObject n : list(seed.getJSONArray("notices"))) {
			notices.add(n);
		}
		comments.addAll(list(seed("comments")));
		handlers.add(this);
		handlers.add(accounts = new Accounts(this));
		handlers.add(wallet = new Wallet(this));
		handlers.add(new Jobs(this));
		handlers.add(new Companies(this));
		handlers.add(me = new Me(this));
		handlers.add(new Talk(this));
		handlers.add(new Chat(this));
	}

	/** Decrypts a request body, runs its Type and gives the answer as the app reads it. */
	synchronized String call(String body, String token) throws Exception {
		JSONObject req = new JSONObject(decrypt(body.trim()));
		String type = req.getString("Type");
		JSONObject user = users.get(req.optString("userId"));
		if (user != null && !user.getString("token").equals(token) && !Accounts.OPEN.contains(type)) {
			// 令牌已失效（在别处登录过）：要求重新登录
			return code(9).toString();
		}
		for (Object handler : handlers) {
			Method method;
			try {
				method = handler.getClass().getDeclaredMethod(type, JSONObject.class);
			} catch (NoSuchMethodException e) {
				continue;
			}
			JSONObject answer;
			try {
				method.setAccessible(true);
				answer = (JSONObject) method.invoke(handler, req);
			} catch (InvocationTargetException e) {
				throw (Exception) e.getCause();
			}
			return GZIPPED.contains(type) ? StubServer.gzip(answer.toString()) : answer.toString();
		}
		return new JSONObject().put("resultCode", "2").put("ReturnValue", "unknown Type " + type).toString();
	}

	// ---- account and notices ----

	JSONObject updateCity(JSONObject req) throws JSONException {
		JSONObject user = users.get(req.optString("userId"));
		if (user != null) {
			user.put("city", req.getString("city")).put("longitude", req.getString("longitude"))
					.put("latitude", req.getString("latitude"));
		}
		return ok();
	}

	JSONObject getApproveStatus(JSONObject req) throws JSONException {
		JSONObject user = users.get(req.getString("userId"));
		if (user == null) {
			return code(2);
		}
		JSONObject row = new JSONObject().put("ApproveStatus", user.optString("ApproveStatus", "0"))
				.put("reallyName", user.optString("reallyName")).put("schoolName", user.optString("schoolName"));
		return ok().put("ReturnValue", new JSONArray().put(row));
	}

	JSONObject getNotice(JSONObject req) throws JSONException {
		String userId = req.getString("userId");
		int job = 0, sys = 0, process = 0;
		for (JSONObject n : notices) {
			if ("0".equals(noticeStatus(n, userId)) && (userId.equals(n.optString("userId")) || "1".equals(n.optString("noticeType")))) {
				if ("16".equals(n.optString("noticeType"))) {
					process++;
				} else if ("1".equals(n.optString("noticeType"))) {
					sys++;
				} else {
					job++;
				}
			}
		}
		int employed = 0, refused = 0;
		for (JSONObject a : applies) {
			if (userId.equals(a.optString("userId"))) {
				String s = a.optString("approvestatus");
				employed += "3".equals(s) ? 1 : 0;
				refused += "4".equals(s) ? 1 : 0;
			}
		}
		JSONObject user = users.get(userId);
		JSONObject row = new JSONObject().put("EmploymentNotice", "" + employed).put("EvaluationNotice", "" + me.toReview(userId))
				.put("jobnotice", "" + job).put("NoPaymentNotice", "" + me.toCollect(userId)).put("notice", "" + (job + sys + process))
				.put("sysnotice", "" + sys).put("processNotice", "" + process).put("salaryLines", "0")
				.put("disagreeNotice", "" + refused)
				.put("approveStatus", user == null ? "0" : user.optString("ApproveStatus", "0"));
		return ok().put("NoticeList", new JSONArray().put(row));
	}

	JSONObject getConfirmJobList(JSONObject req) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject a : applies) {
			if (a.getString("userId").equals(req.getString("userId")) && "7".equals(a.optString("approvestatus"))) {
				JSONObject job = jobs.get(a.getString("jobId"));
				rows.put(new JSONObject().put("NoticeId", a.optString("noticeId")).put("userId", job.getString("buserId"))
						.put("title", job.getString("title")).put("jobId", job.getString("jobId"))
						.put("applyId", a.getString("applyId")));
			}
		}
		return ok().put("ReturnValue", rows);
	}

	JSONObject PushMessage(JSONObject req) throws JSONException {
		pushRegistrations.add(new JSONObject().put("userId", req.getString("userId")).put("appType", req.optString("appType")));
		return ok();
	}

	JSONObject CreateActionLogs(JSONObject req) throws JSONException {
		actionLogs.add(req.put("createDate", now()));
		return ok();
	}

	/**
	 * Each message not yet delivered to the user, oldest first, once: the app stores them as its
	 * conversations. Code 2 when there is none.
	 */
	JSONObject getMyMessage(JSONObject req) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject m : messages) {
			if (m.getString("toUserId").equals(req.getString("userId")) && !m.optBoolean("read")) {
				rows.put(messageRow(m));
				m.put("read", true);
			}
		}
		return rows.length() == 0 ? code(2) : ok().put("ReturnValue", rows);
	}

	JSONObject messageRow(JSONObject m) throws JSONException {
		JSONObject from = users.get(m.getString("fromUserId"));
		return new JSONObject().put("fromUserId", m.getString("fromUserId")).put("toUserId", m.getString("toUserId"))
				.put("timestamp", m.getString("timestamp")).put("fromUserReallyName", m.optString("fromNickName"))
				.put("headPic", from == null ? "" : from.optString("headPic")).put("messageText", m.getString("messageText"))
				.put("createDate", m.getString("createDate"));
	}

	// ---- start-up configuration ----

	JSONObject GetAndroidStudentWebUrl(JSONObject req) throws JSONException {
		return ok().put("appUrl", server.url("/api"));
	}

	JSONObject getResourceUrl(JSONObject req) throws Exception {
		String pic = server.url("/pic/");
		return ok().put("headerPicUrl", encrypt(pic)).put("headPicThum", encrypt(pic)).put("companyPicUrl", encrypt(pic))
				.put("bannerPicUrl", encrypt(pic)).put("activity", encrypt(pic)).put("topic", encrypt(pic))
				.put("protocol", encrypt(server.url("/page/protocol"))).put("discountCoupon", encrypt(server.url("/page/present")));
	}

	JSONObject getBannerList(JSONObject req) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject b : list(seed.getJSONArray("banners"))) {
			if ("-1".equals(req.optString("city")) || req.optString("city").equals(b.optString("city")) || b.optString("city").isEmpty()) {
				String page = b.getString("pageUrlPath");
				rows.put(new JSONObject(b.toString()).put("pageUrlPath", page.startsWith("/") ? server.url(page) : page));
			}
		}
		return ok().put("ReturnValue", rows);
	}

	JSONObject getFunctionMenus(JSONObject req) throws JSONException {
		return ok().put("ReturnValue", seed.getJSONArray("menus"));
	}

	/** Whether the city has open jobs (the home tab says "no jobs in this city" when not). */
	JSONObject msgShow(JSONObject req) throws JSONException {
		boolean open = false;
		for (JSONObject job : jobs.values()) {
			open |= job.getString("city").equals(req.optString("city")) && "1".equals(job.optString("status"));
		}
		return ok().put("ReturnValue", open);
	}

	JSONObject getMaxDateTime(JSONObject req) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject bar : list(seed.getJSONArray("bars"))) {
			String max = "";
			for (JSONObject t : topics) {
				if (t.getString("postBarId").equals(bar.getString("postyBarId")) && t.getString("createDate").compareTo(max) > 0) {
					max = t.getString("createDate");
				}
			}
			rows.put(new JSONObject().put("postBarId", bar.getString("postyBarId")).put("datetime", max));
		}
		return ok().put("ReturnValue", rows);
	}

	// ---- jobs ----

	/** Open jobs of the city, nearest first. */
	JSONObject getMakeAGuessJob(JSONObject req) throws JSONException {
		List<JSONObject> found = near(req, null);
		return ok().put("ReturnValue", rows(page(found, req), req));
	}

	JSONObject getJoblist(JSONObject req) throws JSONException {
		final String salaryType = req.optString("saleryType", "-1");
		final String partJobId = req.optString("jobflag", "-1");
		double range = req.optDouble("rangeType", 0);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject job : near(req, null)) {
			if ((salaryType.equals("-1") || salaryType.isEmpty() || salaryType.equals(job.getString("salaryType")))
					&& (partJobId.equals("-1") || partJobId.isEmpty() || partJobId.equals(job.getString("partJobId")))
					&& (range <= 0 || distance(job, req) <= range)) {
				found.add(job);
			}
		}
		List<JSONObject> shown = page(found, req);
		// 没有（更多）兼职：2，列表页据此显示“暂无数据”并不再加载下一页
		return shown.isEmpty() ? code(2) : ok().put("count", "" + found.size()).put("jobList", rows(shown, req));
	}

	/** The recruiting jobs of the request's city (all cities when it sends none), nearest first. */
	List<JSONObject> near(final JSONObject req, String buserId) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		String city = req.optString("city");
		for (JSONObject job : jobs.values()) {
			if ((city.isEmpty() || city.equals("-1") || city.equals("null") || city.equals(job.getString("city")))
					&& (buserId == null || buserId.equals(job.getString("buserId"))) && "1".equals(job.optString("status"))) {
				found.add(job);
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(distance(a, req), distance(b, req));
			}
		});
		return found;
	}

	/** The 1-based page the request asks for (page 0 is taken as the first). */
	static List<JSONObject> page(List<JSONObject> all, JSONObject req) {
		int size = req.optInt("pageSize", 100);
		int from = Math.max(0, req.optInt("pageIndex", 1) - 1) * size;
		return from >= all.size() ? new ArrayList<JSONObject>() : all.subList(from, Math.min(all.size(), from + size));
	}

	/** Kilometres between the job and the position the request gives. */
	static double distance(JSONObject job, JSONObject req) {
		double lat1 = Math.toRadians(job.optDouble("latitude", 0)), lat2 = Math.toRadians(req.optDouble("latitude", 0));
		double dLat = lat2 - lat1, dLon = Math.toRadians(req.optDouble("longitude", 0) - job.optDouble("longitude", 0));
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6378.137 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	JSONArray rows(List<JSONObject> found, JSONObject req) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject job : found) {
			rows.put(jobRow(job, req));
		}
		return rows;
	}

	/** A job with every key the app's job lists read, under each spelling they use. */
	JSONObject jobRow(JSONObject job, JSONObject req) throws JSONException {
		JSONObject company = companies.get(job.getString("buserId"));
		JSONObject row = new JSONObject(job.toString());
		row.put("validtodate", job.getString("validtoDate")).put("dayHours", job.getString("DayHours"))
				.put("reallyName", company.getString("reallyName")).put("approveinfo", company.getString("approveinfo"))
				.put("ApproveStatus", company.optString("ApproveStatus", "0"))
				.put("isAlipayBaoFlag", company.optString("isAlipayBaoFlag", "0"))
				.put("isLocalCertification", company.optString("isLocalCertification", "0"))
				.put("partJobName", partJobName(job.getString("partJobId"))).put("userId", job.getString("buserId"))
				.put("applyCount", "" + job.optInt("applyCount", 0)).put("hitsCount", "" + job.optInt("hitsCount", 0));
		if (req.has("latitude")) {
			row.put("distance", String.format("%.3f", distance(job, req)));
		}
		return row;
	}

	String partJobName(String partJobId) throws JSONException {
		for (JSONObject c : list(seed.getJSONArray("categories"))) {
			if (c.getString("partJobId").equals(partJobId)) {
				return c.getString("partJobName");
			}
		}
		return "";
	}

	// ---- helpers ----

	/**
	 * A notice's state for one user: "0" unread, "1" read, "2" deleted. A notice to everyone
	 * (empty userId) keeps each user's state in statusBy.
	 */
	static String noticeStatus(JSONObject n, String userId) {
		if (!n.optString("userId").isEmpty()) {
			return n.optString("status", "0");
		}
		JSONObject by = n.optJSONObject("statusBy");
		return by == null ? "0" : by.optString(userId, "0");
	}

	/** The domain object of a class, for reading its own state. */
	public <T> T handler(Class<T> type) {
		for (Object handler : handlers) {
			if (type.isInstance(handler)) {
				return type.cast(handler);
			}
		}
		return null;
	}

	/** A seed array, empty when the seed has none. */
	JSONArray seed(String key) throws JSONException {
		return seed.has(key) ? seed.getJSONArray(key) : new JSONArray();
	}

	/** Delivers a push to the user through the push server; false when the user is not online. */
	boolean push(String userId, String body) {
		return server.push.push(userId, body);
	}

	synchronized String newPictureId(String userId, String validateType) {
		// 不含 "_"：应用把多张图片的 id 用 "_" 连起来，并在 id 后加 "_thum" 取缩略图
		String id = "p" + (nextId++) + "t" + validateType;
		JSONObject user = userId == null ? null : users.get(userId);
		if ("2".equals(validateType) && user != null) {
			// 头像上传即成为该用户的新头像
			try {
				user.put("headPic", id);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return id;
	}

	/** The address of a path of this server. */
	String url(String path) {
		return server.url(path);
	}

	boolean hasPicture(String id) {
		return server.hasPicture(id);
	}

	synchronized String newId() {
		return "" + (nextId++);
	}

	static JSONObject ok() throws JSONException {
		return code(0);
	}

	static JSONObject code(int resultCode) throws JSONException {
		return new JSONObject().put("resultCode", "" + resultCode);
	}

	static String now() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}

	static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			out.add(array.getJSONObject(i));
		}
		return out;
	}

	/** AES as the app's util.AES does it: the key's MD5 as a 128-bit key, ECB, PKCS5, Base64 text. */
	String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec());
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
	}

	String decrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, keySpec());
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), "UTF-8");
	}

	private SecretKeySpec keySpec() throws Exception {
		return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES");
	}
}
