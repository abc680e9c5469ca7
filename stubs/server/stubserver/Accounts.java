/*
 * Replacement of the app's backend, the account Types: SMS codes, sign-up, login with its
 * session token, passwords and phone number, the student's profile (schools, job types)
 * and the free days.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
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
		// 注册要求新号码；找回密码、换绑手机的号码由 findPassWord / changeAccount 检查
		if ("0".equals(req.getString("typeId")) && byPhone(phone) != null) {
			return Api.code(2).put("errorDesc", "该手机号已注册");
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

	JSONObject findPassWord(JSONObject req) throws JSONException {
		String phone = req.getString("phone");
		JSONObject user = byPhone(phone);
		if (user == null) {
			return Api.code(2).put("ReturnValue", "该手机号未注册");
		}
		if (!checkCode(phone, "1", req.getString("validCode"))) {
			return Api.code(2).put("ReturnValue", "验证码错误或已过期");
		}
		user.put("password", req.getString("newPassWord"));
		return Api.ok();
	}

	JSONObject setAccountPassWord(JSONObject req) throws JSONException {
		JSONObject user = api.users.get(req.getString("userId"));
		if (user == null || !user.getString("password").equals(req.getString("oldKey"))) {
			return Api.code(2);
		}
		user.put("password", req.getString("newKey"));
		return Api.ok();
	}

	/** A new login phone, checked with the code sent to it (typeId "1"). */
	JSONObject changeAccount(JSONObject req) throws JSONException {
		JSONObject user = api.users.get(req.getString("userId"));
		String phone = req.getString("userName");
		if (user == null || !user.getString("phone").equals(req.getString("oldUserName"))) {
			return Api.code(3).put("ReturnValue", "原手机号不正确");
		}
		if (byPhone(phone) != null) {
			return Api.code(4).put("ReturnValue", "该手机号已注册");
		}
		if (!checkCode(phone, "1", req.getString("code"))) {
			return Api.code(2).put("ReturnValue", "验证码错误或已过期");
		}
		user.put("phone", phone).put("contactMobile", phone);
		return Api.ok();
	}

	/** The whole profile as the profile screens send it; keys the app leaves out keep their value. */
	JSONObject setUserInfo(JSONObject req) throws JSONException {
		JSONObject user = api.users.get(req.getString("userId"));
		if (user == null) {
			return Api.code(2);
		}
		String[][] fields = { { "summary", "summary" }, { "IsOpenTelphone", "IsOpenTelphone" }, { "sexType", "sexType" },
				{ "nickName", "nickName" }, { "reallyName", "reallyName" }, { "contactMobile", "contactMobile" },
				{ "headPic", "headPic" }, { "jobList", "jobName" }, { "Height", "Height" }, { "Weight", "Weight" } };
		for (String[] f : fields) {
			if (req.has(f[0])) {
				user.put(f[1], req.getString(f[0]));
			}
		}
		return Api.ok();
	}

	/** One field of the profile: type 0 nick name ... 8 school. */
	JSONObject updateUserInfo(JSONObject req) throws JSONException {
		String[] fields = { "nickName", "sexType", "summary", "jobName", "IsOpenTelphone", "Height", "Weight",
				"reallyName", "schoolName" };
		JSONObject user = api.users.get(req.getString("userId"));
		int type = req.optInt("type", -1);
		if (user == null || type < 0 || type >= fields.length) {
			return Api.code(2);
		}
		user.put(fields[type], req.getString("value"));
		return Api.ok();
	}

	/** The known schools whose name contains the text typed; resultCode 2 when there is none. */
	JSONObject getSchools(JSONObject req) throws JSONException {
		JSONArray names = new JSONArray();
		JSONArray schools = api.seed.getJSONArray("schools");
		for (int i = 0; i < schools.length(); i++) {
			if (schools.getString(i).contains(req.optString("schoolName"))) {
				names.put(schools.getString(i));
			}
		}
		return names.length() == 0 ? Api.code(2) : Api.ok().put("ReturnValue", names);
	}

	JSONObject getPartJobType(JSONObject req) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject c : Api.list(api.seed.getJSONArray("categories"))) {
			rows.put(new JSONObject().put("partJobId", c.getString("partJobId")).put("partJobName", c.getString("partJobName")));
		}
		return Api.ok().put("ReturnValue", rows);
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

	// ---- free days of the social profile ----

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
}
