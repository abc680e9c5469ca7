/*
 * Replacement of the app's backend, the account Types: SMS codes, sign-up, login with its
 * session token, and the student's profile.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

class Accounts {

	/** Types answered without checking the caller's token (getStudent's userId is the student looked at, not the caller). */
	static final Set<String> OPEN = new HashSet<String>(Arrays.asList("login", "setAccount", "getCode", "findPassWord",
			"GetAndroidStudentWebUrl", "getResourceUrl", "getStudent"));

	/** How long an SMS code stays valid. */
	static long CODE_LIFETIME_MS = 5 * 60 * 1000;

	private final Api api;
	/** phone + "/" + typeId -> {code, time} */
	private final Map<String, long[]> codes = new HashMap<String, long[]>();
	private final Random random = new Random();

	Accounts(Api api) {
		this.api = api;
	}

	JSONObject getCode(JSONObject req) throws JSONException {
		String phone = req.getString("phone");
		boolean registered = byPhone(phone) != null;
		if ("0".equals(req.getString("typeId")) == registered) {
			return Api.code(2).put("errorDesc", registered ? "该手机号已注册" : "该手机号未注册");
		}
		long code = 100000 + random.nextInt(900000);
		codes.put(phone + "/" + req.getString("typeId"), new long[] { code, System.currentTimeMillis() });
		return Api.ok().put("Code", "" + code);
	}

	/** True when the code is the last one sent to the phone for this purpose and has not expired; it is used up. */
	boolean checkCode(String phone, String typeId, String code) {
		long[] sent = codes.get(phone + "/" + typeId);
		if (sent == null || !("" + sent[0]).equals(code) || System.currentTimeMillis() - sent[1] > CODE_LIFETIME_MS) {
			return false;
		}
		codes.remove(phone + "/" + typeId);
		return true;
	}

	JSONObject setAccount(JSONObject req) throws JSONException {
		String phone = req.getString("phone");
		if (byPhone(phone) != null) {
			return Api.code(2).put("errorDesc", "该手机号已注册");
		}
		if (!checkCode(phone, "0", req.getString("validCode"))) {
			return Api.code(2).put("errorDesc", "验证码错误或已过期");
		}
		String userId = api.newId();
		JSONObject user = new JSONObject().put("userId", userId).put("phone", phone).put("password", req.getString("passWord"))
				.put("deviceId", req.optString("deviceId")).put("inviter", req.optString("inviteCode"))
				.put("inviteCode", "" + (800000 + Integer.parseInt(userId))).put("token", "").put("nickName", "")
				.put("reallyName", "").put("contactMobile", phone).put("address", "").put("headPic", "").put("summary", "")
				.put("jobName", "[]").put("schoolName", "").put("PaypayAccount1", "").put("sexType", "0").put("Height", "")
				.put("Weight", "").put("IsOpenTelphone", "0").put("ApproveStatus", "0").put("peopleFlag", "0");
		api.users.put(userId, user);
		return Api.ok().put("userId", userId);
	}

	JSONObject login(JSONObject req) throws JSONException {
		JSONObject user = byPhone(req.getString("phone"));
		if (user == null || !user.getString("password").equals(req.getString("passWord"))) {
			return Api.code(2).put("ReturnValue", "手机号或密码错误");
		}
		// 新的登录令牌使之前的令牌失效
		String token = UUID.randomUUID().toString().replace("-", "");
		user.put("token", token).put("lastlogintime", Api.now());
		JSONObject row = profile(user).put("contactMobile", user.getString("contactMobile"))
				.put("address", user.getString("address")).put("reallyName", user.getString("reallyName"))
				.put("PaypayAccount1", user.getString("PaypayAccount1")).put("IsOpenTelphone", user.getString("IsOpenTelphone"))
				.put("ApproveStatus", user.getString("ApproveStatus")).put("inviteCode", user.getString("inviteCode"));
		return Api.ok().put("Token", token).put("ReturnValue", new JSONArray().put(row));
	}

	JSONObject getStudent(JSONObject req) throws JSONException {
		JSONObject user = api.users.get(req.getString("userId"));
		if (user == null) {
			return Api.code(2);
		}
		return Api.ok().put("ReturnValue", new JSONArray().put(profile(user)));
	}

	/** What login and getStudent both give of a user. */
	JSONObject profile(JSONObject user) throws JSONException {
		return new JSONObject().put("userId", user.getString("userId")).put("nickName", user.getString("nickName"))
				.put("headPic", user.getString("headPic")).put("sexType", user.getString("sexType"))
				.put("peopleFlag", user.getString("peopleFlag")).put("summary", user.getString("summary"))
				.put("Weight", user.getString("Weight")).put("Height", user.getString("Height"))
				.put("schoolName", user.getString("schoolName")).put("jobName", user.getString("jobName"));
	}

	JSONObject byPhone(String phone) throws JSONException {
		for (JSONObject user : api.users.values()) {
			if (user.getString("phone").equals(phone)) {
				return user;
			}
		}
		return null;
	}

	// ---- the social profile (issue 10; the lead merges these with the other issues' versions) ----

	/** The keys updateUserInfo's type names: 0 nickname, 1 sex, 2 bio, 3 job wishes (JSON), 4 phone open, 5 height, 6 weight, 7 real name, 8 school. */
	static final String[] USER_INFO_KEYS = { "nickName", "sexType", "summary", "jobName", "IsOpenTelphone", "Height", "Weight",
			"reallyName", "schoolName" };

	JSONObject updateUserInfo(JSONObject req) throws JSONException {
		JSONObject user = api.users.get(req.getString("userId"));
		int type;
		try {
			type = Integer.parseInt(req.getString("type"));
		} catch (NumberFormatException e) {
			type = -1;
		}
		if (user == null || type < 0 || type >= USER_INFO_KEYS.length) {
			return Api.code(2);
		}
		user.put(USER_INFO_KEYS[type], req.optString("value"));
		return Api.ok();
	}

	JSONObject setUserInfo(JSONObject req) throws JSONException {
		JSONObject user = api.users.get(req.getString("userId"));
		if (user == null) {
			return Api.code(2);
		}
		String[][] keys = { { "summary", "summary" }, { "sexType", "sexType" }, { "nickName", "nickName" },
				{ "reallyName", "reallyName" }, { "contactMobile", "contactMobile" }, { "headPic", "headPic" },
				{ "jobList", "jobName" }, { "Height", "Height" }, { "Weight", "Weight" } };
		for (String[] k : keys) {
			if (req.has(k[0])) {
				user.put(k[1], req.getString(k[0]));
			}
		}
		return Api.ok();
	}

	/** The free slots as the profile's grid reads them: a JSON array of cell numbers. */
	JSONObject getStudentFreeTime(JSONObject req) throws JSONException {
		JSONObject user = api.users.get(req.getString("userId"));
		if (user == null) {
			return Api.code(2);
		}
		return Api.ok().put("ReturnValue", user.optString("freeTime", "[]"));
	}

	/** freeTimeFlag: the cell numbers joined with ",", or "-1" for none. */
	JSONObject updateStudentFreeTime(JSONObject req) throws JSONException {
		JSONObject user = api.users.get(req.getString("userId"));
		if (user == null) {
			return Api.code(2);
		}
		JSONArray cells = new JSONArray();
		for (String cell : req.getString("freeTimeFlag").split(",")) {
			if (cell.trim().matches("\\d+") && Integer.parseInt(cell.trim()) < 21) {
				cells.put(cell.trim());
			}
		}
		user.put("freeTime", cells.toString());
		return Api.ok();
	}

	JSONObject getPartJobType(JSONObject req) throws JSONException {
		return Api.ok().put("ReturnValue", api.seedArray("categories"));
	}

	JSONObject createResumes(JSONObject req) throws JSONException {
		JSONObject user = api.users.get(req.getString("userId"));
		if (user == null || req.optString("jobTitle").trim().isEmpty()) {
			return Api.code(2);
		}
		if (!user.has("resumes")) {
			user.put("resumes", new JSONArray());
		}
		user.getJSONArray("resumes").put(new JSONObject().put("sysId", api.newId()).put("jobTitle", req.getString("jobTitle"))
				.put("jobDetails", req.optString("jobDetails")).put("pic", req.optString("pic")).put("createDate", Api.now()));
		return Api.ok();
	}

	/** The experience of fromUserId (the user's own when it is empty). */
	JSONObject getMyResumes(JSONObject req) throws JSONException {
		String of = req.optString("fromUserId");
		JSONObject user = api.users.get(of.isEmpty() ? req.getString("userId") : of);
		if (user == null) {
			return Api.code(2);
		}
		return Api.ok().put("resumesList", user.has("resumes") ? user.getJSONArray("resumes") : new JSONArray());
	}

	/** The school names containing the text typed. */
	JSONObject getSchools(JSONObject req) throws JSONException {
		JSONArray names = new JSONArray();
		JSONArray schools = api.seedArray("schools");
		for (int i = 0; i < schools.length(); i++) {
			if (schools.getString(i).contains(req.optString("schoolName").trim())) {
				names.put(schools.getString(i));
			}
		}
		return Api.ok().put("ReturnValue", names);
	}
}
