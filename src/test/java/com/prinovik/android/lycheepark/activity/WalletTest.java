/*
 * Runs MyWalletActivity and the screens it leads to against the stub server's Wallet: withdrawing
 * the whole balance, the 10-yuan minimum, the ledger page, binding an Alipay account with a code
 * delivered as an SMS broadcast, and unbinding it with a right or a wrong code. boundStudent
 * prepares a signed-in user whose account is already bound through the same requests the bind
 * screen sends, payWage seeds the balance, and sentCode reads the code the server issued for a
 * screen's own request.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.entity.AccountInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.request.BindZhiFuBaoRequest;
import com.prinovik.android.lycheepark.http.request.GetCodeRequest;
import com.prinovik.android.lycheepark.http.request.GetPayBindRequest;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheeparkcustomer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.Wallet;

/** The wallet: balance, withdrawal (over https), the ledger, and binding and unbinding the payout account. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/**
	 * Each test's user signs in with this password, which the bind request sends as well.
	 */
	private static final String PASSWORD = "wallet123";

	/** A signed-in student whose Alipay account is bound, as BindZhiFuBaoActivity leaves it. */
	private UserInfo boundStudent(String phone) throws Exception {
		UserInfo me = Stub.signIn(phone, PASSWORD);
		// The bind request needs a fresh code, so one is fetched for the phone first; result code
		// 0 is the accepted bind.
		String code = Stub.send(new GetCodeRequest(phone, "1")).getCode();
		assertEquals(0, Stub.send(new BindZhiFuBaoRequest(me.uid, phone + "@alipay.example", "王同学", PASSWORD, code, phone))
				.getResultCode());
		// The bound account is copied into the locally saved user too, so the local copy agrees
		// with the server as after the bind screen.
		me.PaypayAccount = phone + "@alipay.example";
		SharedPrefUtil.setUserInfo(RuntimeEnvironment.getApplication(), me);
		return me;
	}

	private static Wallet wallet() throws Exception {
		return Stub.server().api.wallet;
	}

	private static MyWalletActivity openWallet(final String balance) throws Exception {
		// The wait ends only when total_cache shows exactly the expected balance string, which
		// also means the balance request returned.
		MyWalletActivity activity = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		final TextView total = activity.findViewById(R.id.total_cache);
		Stub.idleUntil("the balance", () -> balance.equals(total.getText().toString()));
		return activity;
	}

	@Test
	public void withdrawsTheWholeBalanceToTheLedger() throws Exception {
		UserInfo me = boundStudent("13400000901");
		// A 25.00 wage for job 1001 gives the server balance the screen must show.
		wallet().payWage(me.uid, "1001", "25.00");
		final MyWalletActivity activity = openWallet("25.00");
		assertEquals("13400000901@alipay.example", ((TextView) activity.findViewById(R.id.alipayAccount)).getText().toString());

		activity.findViewById(R.id.getMoney).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirm dialog shows the amount after a fullwidth yen sign, U+FFE5.
		assertEquals("\uffe525.00", ((TextView) confirm.findViewById(R.id.money_text)).getText().toString());
		confirm.findViewById(R.id.dialog_ok).performClick();
		// total_cache is looked up afresh on each poll; its falling to 0.00 marks the withdrawal
		// done.
		Stub.idleUntil("the withdrawal", () -> "0.00".equals(((TextView) activity.findViewById(R.id.total_cache)).getText().toString()));
		assertEquals(activity.getString(R.string.getfromWallet_ok), ShadowToast.getTextOfLatestToast());

		assertEquals("0.00", wallet().balanceOf(me.uid));
		List<JSONObject> ledger = wallet().ledger(me.uid);
		// The withdrawal is the newest ledger entry, recorded as a negative totalPrice with tmpFd
		// "0".
		JSONObject withdrawal = ledger.get(ledger.size() - 1);
		assertEquals("-25.00", withdrawal.getString("totalPrice"));
		assertEquals("0", withdrawal.getString("tmpFd"));
	}

	@Test
	public void refusesAWithdrawalBelowTheMinimum() throws Exception {
		UserInfo me = boundStudent("13400000902");
		// A 5.00 balance is under the 10-yuan minimum the dialog title states, so pressing OK
		// moves no money and leaves the single wage entry as the ledger.
		wallet().payWage(me.uid, "1002", "5.00");
		MyWalletActivity activity = openWallet("5.00");

		activity.findViewById(R.id.getMoney).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("满10元可提现", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		dialog.findViewById(R.id.dialog_ok).performClick();
		assertEquals("5.00", wallet().balanceOf(me.uid));
		assertEquals(1, wallet().ledger(me.uid).size());
	}

	@Test
	public void ledgerPageListsTheWalletsMovements() throws Exception {
		UserInfo me = boundStudent("13400000903");
		wallet().payWage(me.uid, "1003", "12.50");
		MyWalletActivity wallet = openWallet("12.50");
		wallet.findViewById(R.id.inout_detail).performClick();
		Intent next = shadowOf(wallet).getNextStartedActivity();
		assertEquals(MoneyInOutRecordActivity.class.getName(), next.getComponent().getClassName());

		MoneyInOutRecordActivity page = Robolectric.buildActivity(MoneyInOutRecordActivity.class, next).setup().get();
		final ListView list = page.findViewById(R.id.myList);
		// Exactly one data row is expected: the adapter count equals headers plus footers plus
		// one.
		Stub.idleUntil("the ledger", () -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 1);
		// The row view is built straight from the adapter at the first data position; the wage
		// shows with a leading plus sign.
		TextView money = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.money);
		assertEquals("+12.50", money.getText().toString());
	}

	@Test
	public void bindsAnAccountWithTheSmsCode() throws Exception {
		final UserInfo me = Stub.signIn("13400000904", PASSWORD);
		SharedPrefUtil.saveAccountInfo(RuntimeEnvironment.getApplication(), new AccountInfo("13400000904", PASSWORD));
		MyWalletActivity wallet = openWallet("0.00");
		// With no account bound, the withdraw button starts GoBindActivity rather than opening a
		// withdrawal dialog.
		wallet.findViewById(R.id.getMoney).performClick();
		Intent next = shadowOf(wallet).getNextStartedActivity();
		assertEquals(GoBindActivity.class.getName(), next.getComponent().getClassName());
		GoBindActivity go = Robolectric.buildActivity(GoBindActivity.class, next).setup().get();
		go.findViewById(R.id.bind_btn).performClick();
		next = shadowOf(go).getNextStartedActivity();

		final BindZhiFuBaoActivity bind = Robolectric.buildActivity(BindZhiFuBaoActivity.class, next).setup().get();
		// 短信读取：把服务器发出的验证码以短信送达
		RuntimeEnvironment.getApplication().sendBroadcast(sms("1069000", "您的验证码是" + sentCode(bind) + "，5分钟内有效"));
		final EditText code = bind.findViewById(R.id.code);
		// code reaching six characters marks the SMS as read into the field.
		Stub.idleUntil("the code filled in", () -> code.getText().length() == 6);
		((EditText) bind.findViewById(R.id.zfb_accountId)).setText("wang@alipay.example");
		((EditText) bind.findViewById(R.id.real_name)).setText("王同学");
		bind.findViewById(R.id.bind_btn).performClick();
		Stub.idleUntil("the binding", bind::isFinishing);

		assertEquals("wang@alipay.example", SharedPrefUtil.getUserInfo(bind).PaypayAccount);
		// Both the locally saved user and the server's binding now hold the new account.
		assertEquals("wang@alipay.example", Stub.send(new GetPayBindRequest(me.uid)).getZhiFuBaoInfo().PaypayAccount);
	}

	@Test
	public void unbindsTheAccountWithTheSmsCode() throws Exception {
		UserInfo me = boundStudent("13400000905");
		MyWalletActivity wallet = openWallet("0.00");
		// paopaoPay opens GatherWageActivity, which shows the bound account's real name.
		wallet.findViewById(R.id.paopaoPay).performClick();
		final GatherWageActivity gather = Robolectric.buildActivity(GatherWageActivity.class,
				shadowOf(wallet).getNextStartedActivity()).setup().get();
		assertEquals("王同学", ((TextView) gather.findViewById(R.id.real_name)).getText().toString());
		gather.findViewById(R.id.expend).performClick();
		// Unbinding goes through the expend popup's del_bind entry and a confirm dialog, which
		// starts DeleteZFBActivity for a result.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.del_bind).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_dialog_confirm).performClick();
		Intent next = shadowOf(gather).getNextStartedActivityForResult().intent;

		final DeleteZFBActivity delete = Robolectric.buildActivity(DeleteZFBActivity.class, next).setup().get();
		((EditText) delete.findViewById(R.id.code)).setText(sentCode(delete));
		delete.findViewById(R.id.del_bind_btn).performClick();
		Stub.idleUntil("the unbinding", delete::isFinishing);
		// After unbinding, both the server's binding and the local user hold an empty account.
		assertEquals("", Stub.send(new GetPayBindRequest(me.uid)).getZhiFuBaoInfo().PaypayAccount);
		assertEquals("", SharedPrefUtil.getUserInfo(delete).PaypayAccount);

		// Handing RESULT_OK back makes GatherWageActivity finish as well.
		shadowOf(gather).receiveResult(next, Activity.RESULT_OK, null);
		assertTrue(gather.isFinishing());
	}

	@Test
	public void unbindingRefusesAWrongCode() throws Exception {
		UserInfo me = boundStudent("13400000906");
		// Built with no intent, the screen requests a code by itself, which sentCode then reads
		// without any click.
		final DeleteZFBActivity delete = Robolectric.buildActivity(DeleteZFBActivity.class).setup().get();
		String code = sentCode(delete);
		((EditText) delete.findViewById(R.id.code)).setText(code.equals("123456") ? "654321" : "123456");
		delete.findViewById(R.id.del_bind_btn).performClick();
		Stub.idleUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		// The server's message is joined with a comma to the screen's del_bind_bad text, and the
		// screen and the binding both stay.
		assertEquals("验证码错误或已过期," + delete.getString(R.string.del_bind_bad), ShadowToast.getTextOfLatestToast());
		assertFalse(delete.isFinishing());
		assertEquals(me.PaypayAccount, Stub.send(new GetPayBindRequest(me.uid)).getZhiFuBaoInfo().PaypayAccount);
	}

	/** The code the server sent to the phone for the screen's getCode request (what the SMS carries). */
	private static String sentCode(Activity screen) throws Exception {
		// getDeclaredField looks only in the screen's own class, so getCodeRequest must be
		// declared there; the request's code stays null until its response arrives, hence the
		// wait.
		Field field = screen.getClass().getDeclaredField("getCodeRequest");
		field.setAccessible(true);
		final GetCodeRequest request = (GetCodeRequest) field.get(screen);
		Stub.idleUntil("the SMS code", () -> request.getCode() != null);
		return request.getCode();
	}

	/** An incoming SMS as the radio hands it to SMS_RECEIVED: a GSM deliver PDU with UCS-2 text. */
	private static Intent sms(String from, String text) {
		// The PDU is written in order: service centre, first octet, sender length, type and
		// digits, protocol, coding, a fixed seven-byte field, then the text length and text.
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no service centre
		pdu.write(0x04); // SMS-DELIVER
		// The sender length counts digits, not bytes: 7 for 1069000.
		pdu.write(from.length());
		pdu.write(0x81);
		// Digits are packed two per byte with each pair swapped, an odd count padded with F;
		// 1069000 becomes 1069000F and is written as 0x01, 0x96, 0x00, 0xF0.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
		}
		pdu.write(0x00); // protocol
		pdu.write(0x08); // UCS-2
		pdu.write(new byte[] { 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00 }, 0, 7);
		// The text is big-endian UTF-16, two bytes per character here, and its length goes in
		// bytes as a single byte.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(body.length);
		pdu.write(body, 0, body.length);
		// The single PDU goes in an Object array under pdus, on an intent with the SMS_RECEIVED
		// action.
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu.toByteArray() });
	}
}
