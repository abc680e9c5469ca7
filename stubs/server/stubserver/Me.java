/*
 * Replacement of the app's backend, the Types of the student's own pages ("Me" tab): applications
 * and their progress, pay lines and paid orders, reviews, favourites and follows lists, work
 * experience, verification, invite codes, rewards and share activities. Employers and operators
 * act through the public methods (advance, pay, verify), as the employer's side of the real
 * backend would.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Me {

	/** The reward for each friend who signs up with the user's invite code. */
	static final String INVITE_BOUNDS = "5.00";
	/** Rewards are paid out only above this amount (the app checks the same). */
	static final double AWARD_MINIMUM = 10;

	private final Api api;
	/** applyId -> progress entries {remark, jobStatus, createDate, infos}, oldest first */
	private final Map<String, List<JSONObject>> progress = new LinkedHashMap<String, List<JSONObject>>();
	/** Salary lines {PDetailId, applyId, userId, jobId, SaleryPrice, factPrice, BPayDate, CConfirmPayDate, isPaoPaoPaid, status, commented} */
	final List<JSONObject> payLines = new ArrayList<JSONObject>();
	/** Rewards {userId, fromUserId, bounds, typeName, remark, createDate, withdrawn} */
	final List<JSONObject> awards = new ArrayList<JSONObject>();
	/** Rewards paid out to Alipay {userId, amount, poundage, account, createDate} */
	final List<JSONObject> withdrawals = new ArrayList<JSONObject>();

	Me(Api api) {
		this.api = api;
	}

	// ---- employer and operator side ----

	/**
	 * The employer moves an application to approvestatus (3 hired, 4 refused, 5 finished, 6 under
	 * review, 7 asked to confirm); the student gets a process notice and a progress entry.
	 */
	public void advance(String applyId, String approvestatus, String remark) throws JSONException {
		synchronized (api) {
			JSONObject apply = applyById(applyId);
			JSONObject job = api.jobs.get(apply.getString("jobId"));
			String noticeId = api.newId();
			api.notices.add(new JSONObject().put("noticeId", noticeId).put("userId", apply.getString("userId"))
					.put("noticeType", "16").put("title", job.getString("title")).put("context", remark)
					.put("reallyName", api.companies.get(job.getString("buserId")).getString("reallyName"))
					.put("jobId", job.getString("jobId")).put("applyId", applyId).put("approvestatus", approvestatus)
					.put("status", "0").put("createDate", Api.now()));
			apply.put("approvestatus", approvestatus).put("noticeId", noticeId);
			String[] steps = { "6", "10", "3", "11", "7", "11", "4", "13", "5", "12" };
			String jobStatus = "10";
			for (int i = 0; i < steps.length; i += 2) {
				if (steps[i].equals(approvestatus)) {
					jobStatus = steps[i + 1];
				}
			}
			track(apply, remark, jobStatus);
		}
	}

	/**
	 * The employer pays the wage of a finished application: a salary line of amount (fee kept by the
	 * payment service), through Alipay (isPaoPaoPaid 1) or PaoPao pay (2); 0 is cash, whose amount the
	 * student confirms. Answers the line's PDetailId.
	 */
	public String pay(String applyId, String amount, String fee, int isPaoPaoPaid) throws JSONException {
		synchronized (api) {
			JSONObject apply = applyById(applyId);
			String id = api.newId();
			payLines.add(new JSONObject().put("PDetailId", id).put("applyId", applyId).put("userId", apply.getString("userId"))
					.put("jobId", apply.getString("jobId")).put("SaleryPrice", isPaoPaoPaid == 0 ? "0" : amount)
					.put("factPrice", fee).put("BPayDate", isPaoPaoPaid == 0 ? "" : Api.now()).put("CConfirmPayDate", "")
					.put("isPaoPaoPaid", "" + isPaoPaoPaid).put("status", isPaoPaoPaid == 0 ? "0" : "1").put("commented", false));
			if (!"5".equals(apply.optString("approvestatus"))) {
				advance(applyId, "5", "工作已完成，工资已发放");
			}
			return id;
		}
	}

	/** The operator's review of the student card photo: ApproveStatus 2 when it passes, else 0 again. */
	public void verify(String userId, boolean pass) throws JSONException {
		synchronized (api) {
			api.users.get(userId).put("ApproveStatus", pass ? "2" : "0");
		}
	}

	/** An application as createApply leaves it (for operators and tests that start from one). */
	public String enrol(String userId, String jobId) throws JSONException {
		synchronized (api) {
			String applyId = api.newId();
			api.applies.add(new JSONObject().put("applyId", applyId).put("userId", userId).put("jobId", jobId)
					.put("approvestatus", "6").put("noticeId", "").put("createDate", Api.now()));
			return applyId;
		}
	}

	/** A row added to the server's state as another domain's Type leaves it (a favourite, a follow), for operators and tests. */
	public void add(String kind, JSONObject row) throws JSONException {
		synchronized (api) {
			("follow".equals(kind) ? api.follows : api.favourites).add(row.put("createDate", Api.now()));
		}
	}

	/** A row of the server's state for operators and tests: "apply", "line", "user", "favourite", "follow", "resume", "comment", "report", "notice". */
	public List<JSONObject> rows(String kind, String userId) throws JSONException {
		synchronized (api) {
			List<JSONObject> all = "apply".equals(kind) ? api.applies : "line".equals(kind) ? payLines
					: "favourite".equals(kind) ? api.favourites : "follow".equals(kind) ? api.follows
					: "resume".equals(kind) ? api.resumes : "comment".equals(kind) ? api.comments
					: "report".equals(kind) ? api.reports : "notice".equals(kind) ? api.notices : new ArrayList<JSONObject>(api.users.values());
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject row : all) {
				if (userId == null || userId.equals(row.optString("userId"))) {
					out.add(row);
				}
			}
			return out;
		}
	}

	/** Called for each uploaded picture: the student card photo (validateType 0) puts the student under review. */
	void uploaded(String userId, String validateType, String id) throws JSONException {
		synchronized (api) {
			JSONObject user = userId == null ? null : api.users.get(userId);
			if (user != null && "0".equals(validateType)) {
				user.put("ApproveStatus", "1").put("approvePic", id);
			}
		}
	}

	// ---- applications ----

	JSONObject getMyJob(JSONObject req) throws JSONException {
		return applications(req, null);
	}

	JSONObject getEmployment1(JSONObject req) throws JSONException {
		return applications(req, req.getString("approvestatus"));
	}

	/** The user's applications still listed (all, or those in one approvestatus), newest first. */
	private JSONObject applications(JSONObject req, String approvestatus) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject a : mine(req)) {
			if (approvestatus == null || approvestatus.equals(a.getString("approvestatus"))) {
				found.add(0, a);
			}
		}
		List<JSONObject> page = Api.page(found, req);
		if (page.isEmpty()) {
			return Api.code(2);
		}
		JSONArray rows = new JSONArray();
		for (JSONObject a : page) {
			JSONObject notice = notice(a.getString("noticeId"));
			rows.put(api.jobRow(api.jobs.get(a.getString("jobId")), req).put("applyId", a.getString("applyId"))
					.put("noticeId", a.getString("noticeId")).put("status", notice == null ? "1" : notice.getString("status"))
					.put("approvestatus", a.getString("approvestatus")));
		}
		return Api.ok().put("count", "" + found.size()).put("jobList", rows);
	}

	/** The user's applications that are not withdrawn or cleared. */
	private List<JSONObject> mine(JSONObject req) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : api.applies) {
			if (a.getString("userId").equals(req.getString("userId")) && !a.optBoolean("hidden")) {
				out.add(a);
			}
		}
		return out;
	}

	/** Type 3 and 4 withdraw the application, type 1 only takes it off the list. */
	JSONObject deletejob(JSONObject req) throws JSONException {
		for (JSONObject a : mine(req)) {
			if (a.getString("jobId").equals(req.getString("jobId"))) {
				a.put("hidden", true);
				if (!"1".equals(req.getString("type"))) {
					a.put("approvestatus", "20");
					track(a, "已取消报名", "20");
				}
				return Api.ok();
			}
		}
		return Api.code(2);
	}

	/** Clears a tab of the applications list: 0 all, 1 hired, 2 under review. */
	JSONObject deleteMyApplyJobs(JSONObject req) throws JSONException {
		String type = req.getString("type");
		for (JSONObject a : mine(req)) {
			String s = a.getString("approvestatus");
			if ("0".equals(type) || ("1".equals(type) && "3".equals(s)) || ("2".equals(type) && "6".equals(s))) {
				a.put("hidden", true);
			}
		}
		return Api.ok();
	}


	JSONObject getJobtTrackInfoList(JSONObject req) throws JSONException {
		JSONObject apply = applyById(req.getString("applyId"));
		if (apply == null || !apply.getString("userId").equals(req.getString("userId"))) {
			return Api.code(2);
		}
		JSONObject job = api.jobs.get(apply.getString("jobId"));
		JSONArray rows = new JSONArray();
		for (JSONObject step : steps(apply)) {
			rows.put(new JSONObject(step.toString()).put("tmpfd", job.getString("contactor") + ":" + job.getString("telphone")));
		}
		return Api.ok().put("ReturnValue", rows);
	}

	/** The student confirms the place the employer offered. */
	JSONObject doubleConfirmJob(JSONObject req) throws JSONException {
		JSONObject apply = applyById(req.getString("applyId"));
		if (apply == null || !apply.getString("userId").equals(req.getString("userId"))
				|| !api.jobs.get(apply.getString("jobId")).getString("buserId").equals(req.getString("buserId"))
				|| !("3".equals(apply.getString("approvestatus")) || "7".equals(apply.getString("approvestatus")))
				|| apply.optBoolean("confirmed")) {
			return Api.code(2);
		}
		apply.put("approvestatus", "3").put("confirmed", true);
		track(apply, "已确认录用，请按时上岗", "11");
		return Api.ok();
	}

	private List<JSONObject> steps(JSONObject apply) throws JSONException {
		List<JSONObject> steps = progress.get(apply.getString("applyId"));
		if (steps == null) {
			steps = new ArrayList<JSONObject>();
			steps.add(new JSONObject().put("remark", "已报名，等待企业处理").put("jobStatus", "10")
					.put("createDate", apply.getString("createDate")).put("infos", ""));
			progress.put(apply.getString("applyId"), steps);
		}
		return steps;
	}

	private void track(JSONObject apply, String remark, String jobStatus) throws JSONException {
		steps(apply).add(new JSONObject().put("remark", remark).put("jobStatus", jobStatus).put("createDate", Api.now())
				.put("infos", ""));
	}

	private JSONObject applyById(String applyId) throws JSONException {
		for (JSONObject a : api.applies) {
			if (a.getString("applyId").equals(applyId)) {
				return a;
			}
		}
		return null;
	}

	private JSONObject notice(String noticeId) throws JSONException {
		for (JSONObject n : api.notices) {
			if (n.getString("noticeId").equals(noticeId)) {
				return n;
			}
		}
		return null;
	}

	// ---- wages and reviews ----

	JSONObject getPay(JSONObject req) throws JSONException {
		boolean collected = req.getString("approvestatus").startsWith(">");
		String commentType = req.optString("CommentType", "0,1");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject line : payLines) {
			boolean done = "4".equals(line.getString("status"));
			if (line.getString("userId").equals(req.getString("userId")) && done == collected
					&& (!done || commentType.contains(line.getBoolean("commented") ? "1" : "0"))) {
				found.add(line);
			}
		}
		List<JSONObject> page = Api.page(found, req);
		if (page.isEmpty()) {
			return Api.code(2);
		}
		JSONArray rows = new JSONArray();
		for (JSONObject line : page) {
			JSONObject job = api.jobs.get(line.getString("jobId"));
			JSONObject row = api.jobRow(job, req).put("BusrId", job.getString("buserId"));
			for (String key : new String[] { "PDetailId", "SaleryPrice", "factPrice", "BPayDate", "CConfirmPayDate", "isPaoPaoPaid", "status" }) {
				row.put(key, line.getString(key));
			}
			rows.put(row);
		}
		return Api.ok().put("count", "" + found.size()).put("jobList", rows);
	}

	JSONObject getPayt(JSONObject req) throws JSONException {
		return getPay(req);
	}

	/**
	 * The student collects a wage: a cash line takes the amount typed; a paid line needs a bound
	 * Alipay account (-4 sends the app to binding) and moves the amount, less the fee, into the
	 * wallet. 2 reloads the list, 3 is a line collected already.
	 */
	JSONObject confirmPayment(JSONObject req) throws JSONException {
		JSONObject line = null;
		for (JSONObject l : payLines) {
			if (l.getString("PDetailId").equals(req.getString("paymentId")) && l.getString("userId").equals(req.getString("userId"))) {
				line = l;
			}
		}
		if (line == null) {
			return Api.code(-3);
		}
		if ("4".equals(line.getString("status"))) {
			return Api.code(3);
		}
		if ("0".equals(line.getString("isPaoPaoPaid"))) {
			double typed;
			try {
				typed = Double.parseDouble(req.optString("salary"));
			} catch (NumberFormatException e) {
				typed = 0;
			}
			if (typed <= 0) {
				return Api.code(-3);
			}
			line.put("SaleryPrice", money(typed));
		} else {
			String account = api.users.get(line.getString("userId")).optString("PaypayAccount1");
			if (account.isEmpty() || !account.equals(req.optString("alipay"))) {
				return Api.code(-4);
			}
			double net = Double.parseDouble(line.getString("SaleryPrice")) - Double.parseDouble(line.getString("factPrice"));
			api.wallet.credit(line.getString("userId"), "兼职工资：" + api.jobs.get(line.getString("jobId")).getString("title"), money(net));
		}
		line.put("status", "4").put("CConfirmPayDate", Api.now());
		return Api.code(2);
	}

	/** The student reviews the employer of a collected wage line, once. */
	JSONObject addCommnets(JSONObject req) throws JSONException {
		JSONObject line = null;
		for (JSONObject l : payLines) {
			if (l.getString("PDetailId").equals(req.optString("PDetailId")) && l.getString("userId").equals(req.getString("userId"))
					&& "4".equals(l.getString("status")) && !l.getBoolean("commented")) {
				line = l;
			}
		}
		JSONObject job = line == null ? null : api.jobs.get(line.getString("jobId"));
		if (job == null || !job.getString("buserId").equals(req.optString("bUserId")) || req.optString("remark").trim().isEmpty()) {
			return Api.code(2);
		}
		String[] keys = { "payOntime", "saleryOntime", "jobRight", "workTimes", "bcoordinate" };
		JSONObject comment = new JSONObject().put("userId", req.getString("userId")).put("bUserId", job.getString("buserId"))
				.put("jobId", job.getString("jobId")).put("PDetailId", line.getString("PDetailId"))
				.put("remark", req.getString("remark")).put("createDate", Api.now());
		double sum = 0;
		for (String key : keys) {
			int score = req.optInt(key, 0);
			if (score < 1 || score > 5) {
				return Api.code(2);
			}
			comment.put(key, "" + score);
			sum += score;
		}
		api.comments.add(comment.put("score", String.format(Locale.US, "%.1f", sum / keys.length)));
		line.put("commented", true);
		return Api.ok();
	}


	/** The collected wages, one order per job. */
	JSONObject getPaymentedList(JSONObject req) throws JSONException {
		Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
		for (JSONObject line : payLines) {
			if (!line.getString("userId").equals(req.getString("userId")) || !"4".equals(line.getString("status"))) {
				continue;
			}
			JSONObject job = api.jobs.get(line.getString("jobId"));
			JSONObject order = orders.get(job.getString("jobId"));
			if (order == null) {
				order = new JSONObject().put("reallyName", api.companies.get(job.getString("buserId")).getString("reallyName"))
						.put("salaryMemo", job.getString("salaryMemo")).put("title", job.getString("title"))
						.put("validfromdate", job.getString("validfromdate")).put("validtoDate", job.getString("validtoDate"))
						.put("jobId", job.getString("jobId")).put("totalprice", "0").put("ReturnValue", new JSONArray());
				orders.put(job.getString("jobId"), order);
			}
			JSONArray lines = order.getJSONArray("ReturnValue");
			lines.put(new JSONObject().put("PayFlag", line.getString("isPaoPaoPaid")).put("saleryPrice", line.getString("SaleryPrice"))
					.put("bpaydate", line.getString("BPayDate")).put("confirmdate", line.getString("CConfirmPayDate"))
					.put("jobId", job.getString("jobId")).put("pdetailId", line.getString("PDetailId")));
			order.put("jobCounts", "" + lines.length()).put("totalprice",
					money(Double.parseDouble(order.getString("totalprice")) + Double.parseDouble(line.getString("SaleryPrice"))));
		}
		List<JSONObject> all = new ArrayList<JSONObject>(orders.values());
		Collections.reverse(all);
		JSONArray rows = new JSONArray();
		for (JSONObject order : Api.page(all, req)) {
			rows.put(order);
		}
		return Api.ok().put("rdCount", "" + all.size()).put("ReturnValue", rows);
	}

	// ---- favourites and follows ----

	JSONObject getMyFavorites(JSONObject req) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject f : rows("favourite", req.getString("userId"))) {
			found.add(0, api.jobs.get(f.getString("jobId")));
		}
		List<JSONObject> page = Api.page(found, req);
		if (page.isEmpty()) {
			return Api.code(2);
		}
		return Api.ok().put("count", "" + found.size()).put("jobList", api.rows(page, req));
	}

	/** Clears all of the user's favourites. */
	JSONObject deleteCollection(JSONObject req) throws JSONException {
		api.favourites.removeAll(rows("favourite", req.getString("userId")));
		return Api.ok();
	}

	JSONObject getAttentionList(JSONObject req) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject f : rows("follow", req.getString("userId"))) {
			found.add(0, f);
		}
		List<JSONObject> page = Api.page(found, req);
		if (page.isEmpty()) {
			return Api.code(2);
		}
		JSONArray rows = new JSONArray();
		for (JSONObject f : page) {
			JSONObject company = api.companies.get(f.getString("buserId"));
			rows.put(new JSONObject().put("concernUserId", f.getString("buserId")).put("reallyName", company.getString("reallyName"))
					.put("summary", company.getString("summary")));
		}
		return Api.ok().put("count", "" + found.size()).put("userInfoList", rows);
	}

	// ---- work experience ----

	/** The experience of fromUserId (the profile being looked at), newest first. */
	JSONObject getMyResumes(JSONObject req) throws JSONException {
		JSONArray rows = new JSONArray();
		List<JSONObject> found = rows("resume", req.getString("fromUserId"));
		for (int i = found.size() - 1; i >= 0; i--) {
			rows.put(found.get(i));
		}
		return Api.ok().put("resumesList", rows);
	}

	/** A new experience entry; its photos must be pictures uploaded before. */
	JSONObject createResumes(JSONObject req) throws JSONException {
		String pic = req.optString("pic");
		if (req.optString("jobTitle").trim().isEmpty() || req.optString("jobDetails").trim().isEmpty()) {
			return Api.code(2);
		}
		for (String id : pic.isEmpty() ? new String[0] : pic.split("_")) {
			if (!api.hasPicture(id)) {
				return Api.code(2);
			}
		}
		api.resumes.add(new JSONObject().put("sysId", api.newId()).put("userId", req.getString("userId"))
				.put("jobTitle", req.getString("jobTitle")).put("jobDetails", req.getString("jobDetails")).put("pic", pic)
				.put("createDate", Api.now()));
		return Api.ok();
	}

	JSONObject deleteResumes(JSONObject req) throws JSONException {
		for (JSONObject r : rows("resume", req.getString("userId"))) {
			if (r.getString("sysId").equals(req.getString("sysId"))) {
				api.resumes.remove(r);
				return Api.ok();
			}
		}
		return Api.code(2);
	}

	// ---- invite codes, rewards and share activities ----

	JSONObject GetUserCodeStoreInfo(JSONObject req) throws JSONException {
		JSONObject user = api.users.get(req.getString("userId"));
		if (user == null || !"2".equals(req.optString("codeType"))) {
			return Api.code(2).put("ReturnValue", "暂无邀请码");
		}
		return Api.ok().put("ReturnValue", user.getString("inviteCode"));
	}

	JSONObject getActivity(JSONObject req) throws JSONException {
		for (JSONObject a : Api.list(api.seed("activities"))) {
			if (a.getString("typeId").equals(req.optString("typeId"))) {
				JSONObject row = new JSONObject(a.toString()).put("url", api.url(a.getString("url")));
				row.remove("typeId");
				return Api.ok().put("ReturnValue", new JSONArray().put(row));
			}
		}
		return Api.code(3).put("ReturnValue", "活动已结束");
	}

	/** The user's rewards, newest first: one for each friend who signed up with the user's invite code. */
	private List<JSONObject> awards(String userId) throws JSONException {
		JSONObject me = api.users.get(userId);
		for (JSONObject friend : api.users.values()) {
			if (me != null && me.getString("inviteCode").equals(friend.optString("inviter")) && !friend.optBoolean("rewarded")) {
				friend.put("rewarded", true);
				awards.add(new JSONObject().put("userId", userId).put("fromUserId", friend.getString("userId"))
						.put("bounds", INVITE_BOUNDS).put("typeName", "邀请奖励")
						.put("remark", "邀请好友" + friend.getString("phone").substring(0, 3) + "****注册")
						.put("createDate", Api.now()).put("withdrawn", false));
			}
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : awards) {
			if (a.getString("userId").equals(userId)) {
				out.add(0, a);
			}
		}
		return out;
	}

	private double balance(String userId) throws JSONException {
		double total = 0;
		for (JSONObject a : awards(userId)) {
			total += a.getBoolean("withdrawn") ? 0 : Double.parseDouble(a.getString("bounds"));
		}
		return total;
	}

	JSONObject getTotalBounds(JSONObject req) throws JSONException {
		return Api.ok().put("ReturnValue", new JSONArray().put(new JSONObject().put("totalBounds", money(balance(req.getString("userId"))))));
	}

	JSONObject getRedboundsList(JSONObject req) throws JSONException {
		List<JSONObject> all = awards(req.getString("userId"));
		JSONArray rows = new JSONArray();
		for (JSONObject a : Api.page(all, req)) {
			rows.put(new JSONObject().put("bounds", a.getString("bounds")).put("typeName", a.getString("typeName"))
					.put("createDate", a.getString("createDate")).put("remark", a.getString("remark")));
		}
		return Api.ok().put("count", "" + all.size()).put("ReturnValue", rows);
	}

	/** The net amount and the Alipay fee (2%, at least 1 yuan) of paying out the rewards. */
	JSONObject ComputeRedbounds(JSONObject req) throws JSONException {
		String refused = payoutRefused(req.getString("userId"));
		double total = balance(req.getString("userId"));
		if (refused == null && Math.abs(total - req.optDouble("redBounds", -1)) > 0.001) {
			refused = "红包金额已变化，请刷新后再试";
		}
		if (refused != null) {
			return Api.code(4).put("errorDesc", refused);
		}
		double fee = poundage(total);
		return Api.ok().put("ReturnValue", money(total - fee)).put("poundage", money(fee));
	}

	/** Pays the rewards out to the bound Alipay account. */
	JSONObject getRedBoundsMoney(JSONObject req) throws JSONException {
		String userId = req.getString("userId");
		String refused = payoutRefused(userId);
		if (refused != null) {
			return Api.code(2).put("ReturnValue", refused);
		}
		double total = balance(userId);
		for (JSONObject a : awards(userId)) {
			a.put("withdrawn", true);
		}
		String account = api.users.get(userId).getString("PaypayAccount1");
		withdrawals.add(new JSONObject().put("userId", userId).put("amount", money(total)).put("poundage", money(poundage(total)))
				.put("account", account).put("createDate", Api.now()));
		return Api.ok().put("ReturnValue", "红包" + money(total - poundage(total)) + "元已转入支付宝" + account);
	}

	private String payoutRefused(String userId) throws JSONException {
		JSONObject user = api.users.get(userId);
		if (user == null) {
			return "用户不存在";
		} else if (balance(userId) <= AWARD_MINIMUM) {
			return "红包满" + (int) AWARD_MINIMUM + "元才可提取";
		} else if (!"2".equals(user.optString("ApproveStatus"))) {
			return "请先完成学生认证";
		} else if (user.optString("PaypayAccount1").isEmpty()) {
			return "请先绑定支付宝";
		}
		return null;
	}

	private static double poundage(double amount) {
		return Math.max(1, Math.round(amount * 2) / 100.0);
	}

	// ---- counts for getNotice ----

	/** Wage lines the user still has to collect. */
	int toCollect(String userId) throws JSONException {
		int n = 0;
		for (JSONObject line : payLines) {
			n += line.getString("userId").equals(userId) && !"4".equals(line.getString("status")) ? 1 : 0;
		}
		return n;
	}

	/** Collected wage lines the user has not reviewed yet. */
	int toReview(String userId) throws JSONException {
		int n = 0;
		for (JSONObject line : payLines) {
			n += line.getString("userId").equals(userId) && "4".equals(line.getString("status")) && !line.getBoolean("commented") ? 1 : 0;
		}
		return n;
	}

	// ---- Types other domains may answer too (Jobs, settings, chat); the first handler registered answers ----




	static String money(double amount) {
		return String.format(Locale.US, "%.2f", amount);
	}
}
