/*
 * Replacement of the app's backend, the wallet and settings Types: the bound payout account
 * (getPayInfo, bindingPay, deletePay), the wallet's balance and ledger (createSalary and
 * getWalletList, which come over the https Wallet address signed with an rdToken), and the update
 * check (checkUpdate).
 * Nothing reaches a payment service: a withdrawal is recorded in the ledger as pending, as the
 * app's own server records it before paying out.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Wallet {

	/** The secrets the app appends to the text it signs (GetCashFromWalletRequest, GetWalletListRequest). */
	static final String SALARY_SECRET = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDZPAXt3lrDCxZLM1gEMAg9/c/n2NuPkaoYNXnTHMdWM8Ny7fTUSOe6uV8/aCTnHafAJkBWrb2u8kdRBVvD7xXgkRA77b@#$";
	static final String LIST_SECRET = "YOUR_WALLET_SALT";

	private final Api api;
	/** The smallest withdrawal (defaultTextPrice). */
	private final BigDecimal minimum;
	/** userId -> balance */
	private final Map<String, BigDecimal> balances = new HashMap<String, BigDecimal>();
	/** Every movement of every wallet, oldest first. */
	private final List<JSONObject> ledger = new ArrayList<JSONObject>();
	/** Withdrawal event ids already taken, so a repeated request pays out once. */
	private final Set<String> events = new HashSet<String>();
	/** The newest version the server offers: version, desc, force, file (a path of this server). */
	public final JSONObject update;

	Wallet(Api api) throws JSONException {
		this.api = api;
		JSONObject wallet = api.seed.getJSONObject("wallet");
		minimum = new BigDecimal(wallet.getString("defaultTextPrice"));
		update = new JSONObject(api.seed.getJSONObject("update").toString());
	}

	// ---- the bound account ----

	JSONObject getPayInfo(JSONObject req) throws JSONException {
		JSONObject user = api.users.get(req.getString("userId"));
		if (user == null) {
			return Api.code(2);
		}
		JSONObject row = new JSONObject().put("PaypayAccount", user.optString("PaypayAccount1"))
				.put("ReallyName", user.optString("payName")).put("TotalPrice", money(balance(user.getString("userId"))))
				.put("defaultTextPrice", minimum.toPlainString());
		return Api.ok().put("payInfo", new JSONArray().put(row));
	}

	/** Binds the account after checking the login password and the SMS code sent to the user's phone. */
	JSONObject bindingPay(JSONObject req) throws JSONException {
		JSONObject user = api.users.get(req.getString("userId"));
		if (user == null || !user.getString("password").equals(req.optString("password"))
				|| !user.getString("phone").equals(req.getString("userName"))
				|| req.getString("payAccount").trim().isEmpty() || req.getString("payName").trim().isEmpty()
				|| !api.accounts.checkCode(user.getString("phone"), "1", req.getString("code"))) {
			return Api.code(2);
		}
		user.put("PaypayAccount1", req.getString("payAccount").trim()).put("payName", req.getString("payName").trim());
		return Api.ok();
	}

	JSONObject deletePay(JSONObject req) throws JSONException {
		JSONObject user = api.users.get(req.getString("userId"));
		if (user == null || !user.getString("phone").equals(req.getString("userName"))) {
			return Api.code(1).put("errorDesc", "账号不符");
		}
		if (user.optString("PaypayAccount1").isEmpty()) {
			return Api.code(1).put("errorDesc", "未绑定支付宝账号");
		}
		if (!api.accounts.checkCode(user.getString("phone"), "1", req.getString("code"))) {
			return Api.code(1).put("errorDesc", "验证码错误或已过期");
		}
		user.put("PaypayAccount1", "").put("payName", "");
		return Api.ok();
	}

	// ---- balance and ledger ----

	/**
	 * Withdraws the whole balance to the bound account: the amount must be the balance, at least
	 * the minimum, and signed; it leaves the wallet as a pending ledger entry (tmpFd 0).
	 */
	JSONObject createSalary(JSONObject req) throws JSONException {
		String signed = "eventId=" + req.getString("eventId") + "&eventType=" + req.getString("eventType") + "&flag="
				+ req.getString("flag") + "&totalPrice=" + req.getString("totalPrice") + "&type=createSalary&userId="
				+ req.getString("userId") + "&" + SALARY_SECRET;
		if (!md5(signed).equals(req.optString("rdToken"))) {
			return Api.code(-1);
		}
		String userId = req.getString("userId");
		JSONObject user = api.users.get(userId);
		BigDecimal amount;
		try {
			amount = new BigDecimal(req.getString("totalPrice"));
		} catch (NumberFormatException e) {
			return Api.code(2);
		}
		if (user == null || user.optString("PaypayAccount1").isEmpty() || events.contains(req.getString("eventId"))
				|| amount.compareTo(balance(userId)) != 0 || amount.compareTo(minimum) < 0 || amount.signum() <= 0) {
			return Api.code(2);
		}
		events.add(req.getString("eventId"));
		balances.put(userId, BigDecimal.ZERO);
		ledger.add(entry(userId, "提现到支付宝 " + user.getString("PaypayAccount1"), amount.negate(), "2")
				.put("flag", req.getString("flag")).put("tmpFd", "0").put("eventId", req.getString("eventId")));
		return Api.ok();
	}

	/** The user's ledger, newest first, paged; 2 when the page holds nothing. */
	JSONObject getWalletList(JSONObject req) throws JSONException {
		String signed = "pageIndex=" + req.getString("pageIndex") + "&pageSize=" + req.getString("pageSize")
				+ "&type=getWalletList&userId=" + req.getString("userId") + "&" + LIST_SECRET;
		if (!md5(signed).equals(req.optString("rdToken"))) {
			return Api.code(-1);
		}
		List<JSONObject> mine = ledger(req.getString("userId"));
		Collections.reverse(mine);
		List<JSONObject> page = Api.page(mine, req);
		if (page.isEmpty()) {
			return Api.code(2).put("rdCount", "" + mine.size());
		}
		JSONArray rows = new JSONArray();
		for (JSONObject e : page) {
			rows.put(new JSONObject(e.toString()));
			// 列出即为已读
			e.put("isread", "1");
		}
		return Api.ok().put("rdCount", "" + mine.size()).put("ReturnValue", rows);
	}

	/**
	 * An employer pays a wage for a job into the student's wallet (employers have no requests of
	 * their own in the app, so this is their side).
	 */
	public void payWage(String userId, String jobId, String amount) throws JSONException {
		synchronized (api) {
			credit(userId, "工资：" + api.jobs.get(jobId).getString("title"), amount);
		}
	}

	/** Money coming into the wallet: the balance grows and the ledger records it. */
	void credit(String userId, String remark, String amount) throws JSONException {
		BigDecimal value = new BigDecimal(amount);
		balances.put(userId, balance(userId).add(value));
		ledger.add(entry(userId, remark, value, "1").put("flag", "0").put("tmpFd", "1"));
	}

	public String balanceOf(String userId) {
		synchronized (api) {
			return money(balance(userId));
		}
	}

	/** The user's ledger entries, oldest first. */
	public List<JSONObject> ledger(String userId) throws JSONException {
		synchronized (api) {
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject e : ledger) {
				if (e.getString("userId").equals(userId)) {
					mine.add(e);
				}
			}
			return mine;
		}
	}

	private BigDecimal balance(String userId) {
		BigDecimal b = balances.get(userId);
		return b == null ? BigDecimal.ZERO : b;
	}

	private static JSONObject entry(String userId, String remark, BigDecimal amount, String eventType) throws JSONException {
		return new JSONObject().put("userId", userId).put("createDate", Api.now()).put("remark", remark)
				.put("totalPrice", money(amount)).put("eventType", eventType).put("isread", "0");
	}

	private static String money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- update ----

	/** Offers the server's version when it is newer than the one the app runs. */
	JSONObject checkUpdate(JSONObject req) throws JSONException {
		boolean newer = compareVersions(update.getString("version"), req.optString("version")) > 0;
		JSONObject answer = Api.ok().put("needUpdate", newer ? "1" : "0");
		if (newer) {
			answer.put("desc", update.getString("desc")).put("forceUpdate", update.getString("force"))
					.put("updateUrl", api.server.url(update.getString("file")));
		}
		return answer;
	}

	/** Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"). */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int parse(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
