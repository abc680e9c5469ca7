/*
 * Replacement of the app's backend, the job Types: searching and listing jobs, a job's detail,
 * applying, favourites, the applicants of a job, the lookup tables (categories, wage types, open
 * cities), the "other jobs" listings and their calls, reports, and the student's notices.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class Jobs {

	private final Api api;
	/** The other jobs (listings collected by the operators, reached by phone only), by jobId. */
	private final Map<String, JSONObject> otherJobs = new LinkedHashMap<String, JSONObject>();
	private final Random random = new Random();

	Jobs(Api api) throws JSONException {
		this.api = api;
		for (JSONObject job : Api.list(api.seed("otherJobs"))) {
			otherJobs.put(job.getString("jobId"), job);
		}
	}

	// ---- finding jobs ----

	/** Recruiting jobs of the city whose title, category, description, requirements, employer or place hold a keyword. */
	JSONObject getJobListByKeywords(JSONObject req) throws JSONException {
		String[] words = req.optString("keywords").trim().split("\\s+");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject job : api.near(req, null)) {
			String text = job.getString("title") + api.partJobName(job.getString("partJobId")) + job.optString("remark")
					+ job.optString("keydesc") + job.optString("address") + job.optString("salaryMemo")
					+ api.companies.get(job.getString("buserId")).getString("reallyName");
			boolean all = words.length > 0 && !words[0].isEmpty();
			for (String word : words) {
				all &= text.contains(word);
			}
			if (all) {
				found.add(job);
			}
		}
		List<JSONObject> page = Api.page(found, req);
		if (page.isEmpty()) {
			return Api.code(2);
		}
		return Api.ok().put("count", "" + found.size()).put("ReturnValue", api.rows(page, req));
	}

	/** The jobs of one function menu (businessName) in the city, nearest first. */
	JSONObject processMenuToList(JSONObject req) throws JSONException {
		List<JSONObject> inCity = api.near(req, null);
		if (inCity.isEmpty()) {
			return Api.code(6);
		}
		JSONArray rows = new JSONArray();
		for (JSONObject job : inCity) {
			if (job.optString("businessName").equals(req.optString("businessName"))) {
				rows.put(api.jobRow(job, req));
			}
		}
		return rows.length() == 0 ? Api.code(2) : Api.ok().put("ReturnValue", rows);
	}

	/** One random recruiting job of the city that the user has not applied for, with its distance in km. */
	JSONObject getRollingJob(JSONObject req) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject job : api.near(req, null)) {
			if (apply(req.optString("userId"), job.getString("jobId")) == null) {
				found.add(job);
			}
		}
		if (found.isEmpty()) {
			return Api.code(2);
		}
		JSONObject job = found.get(random.nextInt(found.size()));
		JSONObject row = api.jobRow(job, req).put("distance", String.format(Locale.ROOT, "%.1f", Api.distance(job, req)));
		return Api.ok().put("ReturnValue", new JSONArray().put(row));
	}

	// ---- one job ----

	/** A job's detail for the user: favourite and applied flags, hires and applicants; each view counts. */
	JSONObject getJobInfo(JSONObject req) throws JSONException {
		JSONObject job = api.jobs.get(req.optString("jobId"));
		if (job == null) {
			return Api.code(2).put("errorDesc", "该兼职已被删除");
		}
		String userId = req.optString("userId");
		job.put("hitsCount", job.optInt("hitsCount", 0) + 1);
		if (api.users.containsKey(userId)) {
			api.browses.add(new JSONObject().put("userId", userId).put("jobId", job.getString("jobId")).put("createDate", Api.now()));
		}
		int hired = 0;
		List<String> heads = new ArrayList<String>();
		List<JSONObject> applicants = applicants(job.getString("jobId"));
		for (JSONObject a : api.applies) {
			hired += a.getString("jobId").equals(job.getString("jobId")) && "3".equals(a.optString("approvestatus")) ? 1 : 0;
		}
		for (JSONObject user : applicants) {
			if (!user.optString("headPic").isEmpty()) {
				heads.add(user.getString("headPic"));
			}
		}
		JSONObject row = api.jobRow(job, req).put("favortiestatus", favorite(userId, job.getString("jobId")) == null ? "0" : "1")
				.put("applystatus", apply(userId, job.getString("jobId")) == null ? "2" : "1").put("replyCount", "" + hired)
				.put("isapprovedFlag", job.optString("isapprovedFlag", job.optString("vRemark", "0")))
				.put("stuHeadPics", join(heads)).put("students", "" + applicants.size());
		return Api.ok().put("jobInfo", new JSONArray().put(row));
	}

	/**
	 * Applies for a job: the application waits for the employer ("6", under review), with a process
	 * notice to the student. 4 when the job no longer recruits.
	 */
	JSONObject createApply(JSONObject req) throws JSONException {
		JSONObject user = api.users.get(req.optString("userId"));
		JSONObject job = api.jobs.get(req.optString("jobId"));
		if (user == null || job == null) {
			return Api.code(2).put("errorDesc", "报名失败");
		}
		if (!"1".equals(job.optString("status"))) {
			return Api.code(4).put("errorDesc", "该兼职已停止招聘");
		}
		if (apply(user.getString("userId"), job.getString("jobId")) != null) {
			return Api.code(5).put("errorDesc", "已经报名过该兼职");
		}
		if ("1".equals(job.optString("isapprovedFlag", job.optString("vRemark"))) && !"2".equals(user.optString("ApproveStatus"))) {
			return Api.code(3).put("errorDesc", "该兼职仅限认证学生报名");
		}
		JSONObject company = api.companies.get(job.getString("buserId"));
		String applyId = api.newId(), noticeId = api.newId(), now = Api.now();
		api.applies.add(new JSONObject().put("applyId", applyId).put("userId", user.getString("userId"))
				.put("jobId", job.getString("jobId")).put("approvestatus", "6").put("noticeId", noticeId).put("createDate", now));
		api.notices.add(new JSONObject().put("noticeId", noticeId).put("userId", user.getString("userId")).put("noticeType", "16")
				.put("title", job.getString("title")).put("context", "报名成功，等待" + company.getString("reallyName") + "审核")
				.put("reallyName", company.getString("reallyName")).put("fromUserId", company.getString("userId"))
				.put("jobId", job.getString("jobId")).put("applyId", applyId).put("approvestatus", "6").put("status", "0")
				.put("createDate", now));
		job.put("applyCount", job.optInt("applyCount", 0) + 1);
		return Api.ok();
	}

	JSONObject createCollection(JSONObject req) throws JSONException {
		String userId = req.optString("userId"), jobId = req.optString("jobId");
		if (!api.users.containsKey(userId) || !api.jobs.containsKey(jobId)) {
			return Api.code(2);
		}
		if (favorite(userId, jobId) == null) {
			api.favourites.add(new JSONObject().put("userId", userId).put("jobId", jobId).put("createDate", Api.now()));
		}
		return Api.ok();
	}

	JSONObject delectCollection(JSONObject req) throws JSONException {
		JSONObject favorite = favorite(req.optString("userId"), req.optString("jobId"));
		if (favorite == null) {
			return Api.code(2);
		}
		api.favourites.remove(favorite);
		return Api.ok();
	}

	/** The students who applied for a job, with their distance from the position sent. */
	JSONObject getApplyStudentList(JSONObject req) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject user : applicants(req.optString("jobId"))) {
			JSONObject row = new JSONObject().put("headpic", user.optString("headPic")).put("reallyName", user.optString("reallyName"))
					.put("sextype", user.optString("sexType", "0")).put("peopleFlag", user.optString("peopleFlag", "0"))
					.put("schoolName", user.optString("schoolName")).put("userId", user.getString("userId"))
					.put("lastlogintime", user.optString("lastlogintime"));
			if (user.has("latitude")) {
				row.put("distance", String.format(Locale.ROOT, "%.1f", Api.distance(user, req)));
			}
			rows.put(row);
		}
		return Api.ok().put("rdCount", "" + rows.length()).put("ReturnValue", rows);
	}

	// ---- lookup tables ----


	JSONObject getSaleryType(JSONObject req) throws JSONException {
		return Api.ok().put("ReturnValue", api.seed("salaryTypes"));
	}

	JSONObject getOpenCity(JSONObject req) throws JSONException {
		return Api.ok().put("ReturnValue", api.seed("cities"));
	}

	// ---- other jobs ----

	/** Other jobs of a category name ("-1" all) in a city ("-1" all), newest first; 6 when the city has none. */
	JSONObject getJobListFromCat(JSONObject req) throws JSONException {
		String city = req.optString("city", "-1"), category = req.optString("partJobName", "-1");
		List<JSONObject> inCity = new ArrayList<JSONObject>(), found = new ArrayList<JSONObject>();
		for (JSONObject job : otherJobs.values()) {
			if ("-1".equals(city) || city.equals(job.getString("city"))) {
				inCity.add(0, job);
			}
		}
		for (JSONObject job : inCity) {
			if ("-1".equals(category) || category.equals(api.partJobName(job.getString("partJobId")))) {
				found.add(job);
			}
		}
		if (found.isEmpty()) {
			return Api.code(inCity.isEmpty() ? 6 : 2);
		}
		JSONArray rows = new JSONArray();
		for (JSONObject job : Api.page(found, req)) {
			rows.put(otherRow(job));
		}
		return Api.ok().put("count", "" + found.size()).put("ReturnValue", rows);
	}

	JSONObject getJobDetailFromCat(JSONObject req) throws JSONException {
		JSONObject job = otherJobs.get(req.optString("jobId"));
		if (job == null) {
			return Api.code(2);
		}
		job.put("hitsCount", job.optInt("hitsCount", 0) + 1);
		JSONObject row = otherRow(job);
		for (String key : new String[] { "contactor", "address", "peoples", "salaryMemo", "remark", "userName", "telphone" }) {
			row.put(key, job.getString(key));
		}
		return Api.ok().put("ReturnValue", new JSONArray().put(row));
	}

	/** A call to an other job's contact. */
	JSONObject createApplyCount(JSONObject req) throws JSONException {
		JSONObject job = otherJobs.get(req.optString("jobId"));
		if (job == null) {
			return Api.code(2);
		}
		job.put("callCount", job.optInt("callCount", 0) + 1);
		return Api.ok();
	}

	/** An other job as the server holds it (with its callCount). */
	public JSONObject otherJob(String jobId) {
		return otherJobs.get(jobId);
	}

	private JSONObject otherRow(JSONObject job) throws JSONException {
		return new JSONObject().put("jobId", job.getString("jobId")).put("title", job.getString("title"))
				.put("partJobId", job.getString("partJobId")).put("partJobName", api.partJobName(job.getString("partJobId")))
				.put("hitsCount", "" + job.optInt("hitsCount", 0)).put("createDate", job.getString("createDate"));
	}

	// ---- reports ----

	/** A report or feedback; a report of type "1" names a job or an employer that must exist. */
	JSONObject createReports(JSONObject req) throws JSONException {
		String target = req.optString("reportUserId");
		if (!api.users.containsKey(req.optString("userId")) || req.optString("context").trim().isEmpty()
				|| ("1".equals(req.optString("reportType")) && !api.jobs.containsKey(target) && !api.companies.containsKey(target))) {
			return Api.code(2);
		}
		api.reports.add(new JSONObject().put("userId", req.getString("userId")).put("reportUserId", target)
				.put("reallyName", req.optString("reallyName")).put("ReasonId", req.optString("ReasonId"))
				.put("context", req.getString("context")).put("reportType", req.optString("reportType")).put("createDate", Api.now()));
		return Api.ok();
	}

	// ---- notices ----

	/** Employers' notices about jobs ("招聘通知"), newest first. */
	JSONObject getjobNotice(JSONObject req) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject n : notices(req.optString("userId"))) {
			if (!"1".equals(n.optString("noticeType")) && !"16".equals(n.optString("noticeType"))) {
				rows.put(new JSONObject().put("title", n.getString("title")).put("createDate", n.getString("createDate"))
						.put("jobId", n.optString("jobId")).put("noticeId", n.getString("noticeId")).put("userId", from(n))
						.put("reallyName", n.optString("reallyName")).put("noticeType", n.getString("noticeType"))
						.put("status", Api.noticeStatus(n, req.optString("userId"))));
			}
		}
		return Api.ok().put("jobList", rows);
	}

	JSONObject getSystemNotice(JSONObject req) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject n : notices(req.optString("userId"))) {
			if ("1".equals(n.optString("noticeType"))) {
				rows.put(new JSONObject().put("createDate", n.getString("createDate")).put("reallyName", n.optString("reallyName"))
						.put("noticeId", n.getString("noticeId")).put("context", n.optString("context"))
						.put("noticeType", "1").put("status", Api.noticeStatus(n, req.optString("userId"))));
			}
		}
		return Api.ok().put("noticeList", rows);
	}

	/** The notices of the user's applications as they move on. */
	JSONObject getJobNoticeProcessList(JSONObject req) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject n : notices(req.optString("userId"))) {
			if ("16".equals(n.optString("noticeType"))) {
				rows.put(new JSONObject().put("createDate", n.getString("createDate")).put("noticeId", n.getString("noticeId"))
						.put("fromUserId", from(n)).put("reallyName", n.optString("reallyName")).put("context", n.optString("context"))
						.put("jobId", n.optString("jobId")).put("applyId", n.optString("applyId"))
						.put("approvestatus", n.optString("approvestatus")).put("status", Api.noticeStatus(n, req.optString("userId"))));
			}
		}
		return Api.ok().put("ReturnValue", rows);
	}

	/** Marks a notice of the user read (type "0") or deleted (any other type). */
	JSONObject setNoticeStatus(JSONObject req) throws JSONException {
		String userId = req.optString("userId"), status = "0".equals(req.optString("type")) ? "1" : "2";
		for (JSONObject n : notices(userId)) {
			if (n.getString("noticeId").equals(req.optString("noticeId"))) {
				if (n.optString("userId").isEmpty()) {
					JSONObject by = n.optJSONObject("statusBy");
					n.put("statusBy", (by == null ? new JSONObject() : by).put(userId, status));
				} else {
					n.put("status", status);
				}
				return Api.ok();
			}
		}
		return Api.code(2);
	}

	/** The notices to the user or to everyone that the user has not deleted, newest first. */
	private List<JSONObject> notices(String userId) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (!api.users.containsKey(userId)) {
			return found;
		}
		for (JSONObject n : api.notices) {
			if ((n.optString("userId").isEmpty() || userId.equals(n.optString("userId"))) && !"2".equals(Api.noticeStatus(n, userId))) {
				found.add(0, n);
			}
		}
		return found;
	}

	/** The employer a notice comes from: its own, or the one of its job. */
	private String from(JSONObject n) throws JSONException {
		JSONObject job = api.jobs.get(n.optString("jobId"));
		return n.has("fromUserId") ? n.getString("fromUserId") : job == null ? "" : job.getString("buserId");
	}

	// ---- helpers ----

	JSONObject apply(String userId, String jobId) throws JSONException {
		for (JSONObject a : api.applies) {
			if (a.getString("userId").equals(userId) && a.getString("jobId").equals(jobId)) {
				return a;
			}
		}
		return null;
	}

	private JSONObject favorite(String userId, String jobId) throws JSONException {
		for (JSONObject f : api.favourites) {
			if (f.getString("userId").equals(userId) && f.getString("jobId").equals(jobId)) {
				return f;
			}
		}
		return null;
	}

	private List<JSONObject> applicants(String jobId) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject a : api.applies) {
			JSONObject user = api.users.get(a.getString("userId"));
			if (a.getString("jobId").equals(jobId) && user != null) {
				found.add(user);
			}
		}
		return found;
	}

	private static String join(List<String> parts) {
		StringBuilder out = new StringBuilder();
		for (String part : parts) {
			out.append(out.length() == 0 ? "" : ",").append(part);
		}
		return out.toString();
	}
}
