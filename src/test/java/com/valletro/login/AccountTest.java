/*
 * Robolectric tests cover registering with an SMS code, resetting a password through the phone
 * login, code and set-password screens, and the answer WXEntryActivity gets back from WeChat. Each
 * flow types into the screen's fields and clicks, then waits on the harness backend's maps, on a
 * toast or on the next started activity. Failure cases check the toast and that the action button
 * is enabled again. Where it matters, they also check that the backend's user or code maps are
 * left unchanged. StartTest's started and target helpers report which activity a screen opened.
 */
package com.valletro.login;

import static com.valletro.login.StartTest.started;
import static com.valletro.login.StartTest.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;

import com.lorsazo.login.CodeActivity;
import com.lorsazo.login.RegisterActivity;
import com.lorsazo.login.SetPasswordActivity;
import com.lorsazo.login.TelLoginActivity;
import com.lorsazo.tools.Tool;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.valletro.AppHarness;
import com.valletro.R;
import com.valletro.main.MainUI;
import com.valletro.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Registration, the password reset by SMS code, and the WeChat answer. */
public class AccountTest extends AppHarness {

	/**
	 * Sets the text of the EditText with the given id.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** RegisterActivity with phone and password typed and an SMS code asked for. */
	private static Activity registerWithCodeSent(String mobile) {
		// Builds a fresh RegisterActivity and types the password before asking for a code; the
		// helper returns once the backend holds a code for that phone.
		Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.register_et_username, mobile);
		type(reg, R.id.register_et_pwd, "secret1");
		reg.findViewById(R.id.register_again_send).performClick();
		waitFor(() -> backend.smsCodes.containsKey(mobile));
		return reg;
	}

	@Test
	public void registersWithTheSmsCodeAndOpensMainUI() {
		Activity reg = registerWithCodeSent("13833330001");
		// Once a code is sent, the send button switches to its resend label.
		assertTrue(((Button) reg.findViewById(R.id.register_again_send)).getText().toString().startsWith("重新获取"));
		// The code is read back from the backend rather than typed as a fixed value.
		type(reg, R.id.register_et_code, backend.smsCodes.get("13833330001"));
		reg.findViewById(R.id.register_bt).performClick();
		waitFor(() -> started(reg) != null);
		assertEquals(MainUI.class.getName(), target(reg));
		// Success saves the phone in the stored user info and creates the backend user.
		assertEquals("13833330001", Tool.getUserInfo(app()).mobile);
		assertTrue(backend.users.containsKey("13833330001"));
	}

	@Test
	public void aPasswordTypedWithATrailingSpaceIsKeptAsLoginSendsIt() {
		Activity reg = registerWithCodeSent("13833330021");
		// The password is retyped with a trailing space after the code was sent, and both the
		// backend and the stored user info end up without the space.
		type(reg, R.id.register_et_pwd, "secret1 ");
		type(reg, R.id.register_et_code, backend.smsCodes.get("13833330021"));
		reg.findViewById(R.id.register_bt).performClick();
		waitFor(() -> started(reg) != null);
		assertEquals("secret1", backend.users.get("13833330021").get("password").getAsString());
		assertEquals("secret1", Tool.getUserInfo(app()).password);
	}

	@Test
	public void registeringOfflineSaysSoAndGivesTheButtonBack() {
		Activity reg = registerWithCodeSent("13833330011");
		type(reg, R.id.register_et_code, backend.smsCodes.get("13833330011"));
		// The network goes away after the code was sent, so only the register request runs into
		// it.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		reg.findViewById(R.id.register_bt).performClick();
		waitFor(() -> app().getString(R.string.internet_err).equals(latestToast()));
		assertTrue(reg.findViewById(R.id.register_bt).isEnabled());
	}

	@Test
	public void askingAgainWithinAMinuteIsRefused() {
		Activity reg = registerWithCodeSent("13833330002");
		String code = backend.smsCodes.get("13833330002");
		reg.findViewById(R.id.register_again_send).performClick();
		// A second request within the minute is refused by toast, and the code already sent stays
		// the same.
		waitFor(() -> "重复请求验证码 ,请稍后再试...".equals(latestToast()));
		assertEquals(code, backend.smsCodes.get("13833330002"));
	}

	@Test
	public void wrongCodeIsToldAndTheButtonComesBack() {
		Activity reg = registerWithCodeSent("13833330003");
		String code = backend.smsCodes.get("13833330003");
		// Picks whichever of two fixed codes differs from the real one, so the typed code is
		// always wrong.
		type(reg, R.id.register_et_code, code.equals("0000") ? "1111" : "0000");
		reg.findViewById(R.id.register_bt).performClick();
		waitFor(() -> "验证码错误,请输入正确的验证码..".equals(latestToast()));
		assertTrue(reg.findViewById(R.id.register_bt).isEnabled());
		assertFalse(backend.users.containsKey("13833330003"));
	}

	@Test
	public void expiredCodeIsTold() {
		Activity reg = registerWithCodeSent("13833330004");
		// Moving the send time back six minutes, 360000 ms, makes the code count as expired.
		backend.smsTimes.put("13833330004", System.currentTimeMillis() - 6 * 60000);
		type(reg, R.id.register_et_code, backend.smsCodes.get("13833330004"));
		reg.findViewById(R.id.register_bt).performClick();
		waitFor(() -> "验证码已失效".equals(latestToast()));
		assertTrue(reg.findViewById(R.id.register_bt).isEnabled());
	}

	@Test
	public void registeredPhoneIsToldInsteadOfHangingTheButton() {
		// The phone is registered before the code is asked for, so the register step must report
		// it and leave the button usable.
		backend.addUser("13833330005", "secret1");
		Activity reg = registerWithCodeSent("13833330005");
		type(reg, R.id.register_et_code, backend.smsCodes.get("13833330005"));
		reg.findViewById(R.id.register_bt).performClick();
		waitFor(() -> "该手机号已注册".equals(latestToast()));
		assertTrue(reg.findViewById(R.id.register_bt).isEnabled());
		assertNull(started(reg));
	}

	@Test
	public void malformedPhoneOrCodeIsRefusedBeforeAnyRequest() {
		Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// A six-digit phone is refused at once by toast, and so is a two-character code. The
		// backend holding no code for the second phone shows that no request was made.
		type(reg, R.id.register_et_username, "138333");
		reg.findViewById(R.id.register_again_send).performClick();
		assertEquals("请输入正确的手机号", latestToast());
		type(reg, R.id.register_et_username, "13833330006");
		type(reg, R.id.register_et_pwd, "secret1");
		type(reg, R.id.register_et_code, "12");
		reg.findViewById(R.id.register_bt).performClick();
		assertEquals("请输入正确的验证码", latestToast());
		assertFalse(backend.smsCodes.containsKey("13833330006"));
	}

	@Test
	public void resetsThePasswordBySmsCodeThenLogsInWithTheNewOne() {
		// Starts logged out, with an account whose old password is known.
		Tool.delUserInfo(app());
		backend.addUser("13833330007", "oldpass1");
		Activity tel = Robolectric.buildActivity(TelLoginActivity.class).setup().get();
		type(tel, R.id.tellogin_et_username, "13833330007");
		tel.findViewById(R.id.tellogin_bt).performClick();
		waitFor(() -> started(tel) != null);
		// The phone login goes on to the code screen, and its intent is passed to the next
		// activity so that the phone number is kept.
		Intent toCode = shadowOf(tel).getNextStartedActivity();
		assertEquals(CodeActivity.class.getName(), toCode.getComponent().getClassName());

		Activity code = Robolectric.buildActivity(CodeActivity.class, toCode).setup().get();
		assertTrue(texts(code).contains("13833330007"));
		type(code, R.id.code_et, backend.smsCodes.get("13833330007"));
		code.findViewById(R.id.code_bt).performClick();
		waitFor(() -> started(code) != null);
		Intent toPwd = shadowOf(code).getNextStartedActivity();
		assertEquals(SetPasswordActivity.class.getName(), toPwd.getComponent().getClassName());

		// After the code screen has passed, the new password is saved and MainUI opens.
		Activity pwd = Robolectric.buildActivity(SetPasswordActivity.class, toPwd).setup().get();
		type(pwd, R.id.et_pwd, "newpass1");
		pwd.findViewById(R.id.bt_ok).performClick();
		waitFor(() -> started(pwd) != null);
		assertEquals(MainUI.class.getName(), target(pwd));

		// The stored user is cleared, and a fresh login with the new password must succeed.
		Tool.delUserInfo(app());
		Activity login = StartTest.login("13833330007", "newpass1");
		waitFor(() -> started(login) != null);
		assertEquals(MainUI.class.getName(), target(login));
	}

	@Test
	public void codePageTellsAWrongCodeAndARepeatedRequest() {
		backend.addUser("13833330008", "oldpass1");
		Intent toCode = new Intent(app(), CodeActivity.class).putExtra("tel", "13833330008");
		Activity code = Robolectric.buildActivity(CodeActivity.class, toCode).setup().get();
		// Two sends in a row: the first creates a code and the second is refused by toast. A wrong
		// code is then refused, and nothing is started.
		code.findViewById(R.id.code_again_send_bt).performClick();
		waitFor(() -> backend.smsCodes.containsKey("13833330008"));
		code.findViewById(R.id.code_again_send_bt).performClick();
		waitFor(() -> "重复请求验证码 ,请稍后再试...".equals(latestToast()));
		type(code, R.id.code_et, backend.smsCodes.get("13833330008").equals("0000") ? "1111" : "0000");
		code.findViewById(R.id.code_bt).performClick();
		waitFor(() -> "验证码验证失败.".equals(latestToast()));
		assertNull(started(code));
	}

	@Test
	public void phoneLoginRefusesABadPhone() {
		Activity tel = Robolectric.buildActivity(TelLoginActivity.class).setup().get();
		type(tel, R.id.tellogin_et_username, "1383333");
		tel.findViewById(R.id.tellogin_bt).performClick();
		assertEquals("请输入正确的手机号", latestToast());
	}

	@Test
	public void resetWithoutAVerifiedCodeIsRefused() {
		backend.addUser("13833330009", "oldpass1");
		// Opening the set-password screen directly, without a verified code, is refused with the
		// network error toast, and the stored password stays the old one.
		Intent toPwd = new Intent(app(), SetPasswordActivity.class).putExtra("tel", "13833330009");
		Activity pwd = Robolectric.buildActivity(SetPasswordActivity.class, toPwd).setup().get();
		type(pwd, R.id.et_pwd, "newpass1");
		pwd.findViewById(R.id.bt_ok).performClick();
		waitFor(() -> "网络异常，请检查网络".equals(latestToast()));
		assertEquals("oldpass1", backend.users.get("13833330009").get("password").getAsString());
	}

	@Test
	public void weChatSignInAnswerBindsTheAccount() {
		// A logged-in user is needed, since the binding is checked on that user's backend record.
		String userId = loggedIn("13833330010", "secret1").userId;
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		resp.code = "wxcode10";
		Activity wx = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent(app(), WXEntryActivity.class).putExtra("wx_resp", resp)).setup().get();
		waitFor(() -> "成功绑定微信.".equals(latestToast()));
		// The bound id is the code with an openid prefix, and the screen finishes without starting
		// another.
		assertEquals("openid-wxcode10", backend.userById(userId).get("weixin").getAsString());
		assertTrue(wx.isFinishing());
		assertNull(started(wx));
	}

	@Test
	public void refusedWeChatCodeSaysTheBindingFailed() {
		loggedIn("13833330012", "secret1");
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		// A code the backend refuses ends in the failure toast.
		resp.code = "";
		Robolectric.buildActivity(WXEntryActivity.class, new Intent(app(), WXEntryActivity.class).putExtra("wx_resp", resp)).setup();
		waitFor(() -> "绑定失败,请重新绑定.".equals(latestToast()));
	}

	/** A WeChat answer that isn't a sign-in (a share result, say). */
	static class ShareResp extends BaseResp {
	}

	@Test
	public void otherWeChatAnswersDoNotCrashIt() {
		// A response that is not a sign-in answer still just finishes the screen, first with its
		// default error code and then when cancelled.
		ShareResp resp = new ShareResp();
		Activity wx = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent(app(), WXEntryActivity.class).putExtra("wx_resp", resp)).setup().get();
		assertTrue(wx.isFinishing());
		resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		wx = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent(app(), WXEntryActivity.class).putExtra("wx_resp", resp)).setup().get();
		assertTrue(wx.isFinishing());
	}
}
