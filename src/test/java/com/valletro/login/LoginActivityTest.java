/*
 * Covers the validation and navigation of the single-page phone-and-password login screen. Most
 * tests build the screen through StartTest.login, which types into the fields and presses the
 * login button, then read the newest toast and StartTest.started. Toasts raised before any request
 * are asserted at once, while server replies are awaited with waitFor. The rest click the
 * third-party buttons and links and check which screen each one starts.
 */
package com.valletro.login;

import static com.valletro.login.StartTest.login;
import static com.valletro.login.StartTest.started;
import static com.valletro.login.StartTest.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lorsazo.login.LoginActivity;
import com.lorsazo.login.RegisterActivity;
import com.lorsazo.login.RegisterProvisionUI;
import com.lorsazo.login.TelLoginActivity;
import com.lorsazo.tools.Tool;
import com.valletro.AppHarness;
import com.valletro.R;
import com.valletro.main.MainUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class LoginActivityTest extends AppHarness {

	@Test
	public void unregisteredPhoneIsTold() {
		// The phone number has no user in the backend, so the refusal arrives from the server and
		// has to be awaited.
		Activity login = login("13822220001", "secret1");
		waitFor(() -> "该用户未注册".equals(latestToast()));
		// started peeks rather than consumes, so null here means no screen was started at all.
		assertNull(started(login));
	}

	@Test
	public void emptyFieldIsRefusedBeforeAnyRequest() {
		// The empty-field toast is asserted straight after the click, without waitFor, because the
		// check runs before any request is sent.
		Activity login = login("13822220002", "");
		assertEquals("输入不能为空", latestToast());
		assertNull(started(login));
	}

	@Test
	public void phoneThatIsNotElevenDigitsIsRefused() {
		// "1382222" has seven digits, so it fails the eleven-digit check before the password is
		// looked at.
		login("1382222", "secret1");
		assertEquals("请输入正确的手机号", latestToast());
	}

	@Test
	public void passwordShorterThanSixIsRefused() {
		// Five characters, one below the six-character minimum.
		login("13822220003", "12345");
		assertEquals("密码不能少于6位", latestToast());
	}

	@Test
	public void thirdPartySignInCancelledGivesTheButtonsBack() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.wxlogin_imgbt).performClick();
		// While a third-party sign-in is in progress, the other provider buttons stop taking
		// clicks, and they become clickable again only after the cancel comes back.
		assertFalse(login.findViewById(R.id.qqlogin_imgbt).isClickable());
		waitFor(() -> login.findViewById(R.id.qqlogin_imgbt).isClickable());
		assertTrue(login.findViewById(R.id.sinalogin_imgbt).isClickable());
		assertNull(started(login));
	}

	@Test
	public void thirdPartyAccountLogsInThroughThirdPartyLogin() {
		// The stored user is cleared so that the saved name checked below can only come from this
		// sign-in.
		Tool.delUserInfo(app());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.getThirdLogin("qq-uid-7", "小雨妈妈", "http://img.example/avatar/qq7.png", "QQ");
		waitFor(() -> started(login) != null);
		assertEquals(MainUI.class.getName(), target(login));
		assertEquals("小雨妈妈", Tool.getUserInfo(app()).name);
		// The backend keys third-party users by type, a colon and uid, so this account is stored
		// under "QQ:qq-uid-7".
		assertEquals("小雨妈妈", backend.users.get("QQ:qq-uid-7").get("name").getAsString());
	}

	@Test
	public void opensTermsRegistrationAndPhoneLogin() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ShadowActivity s = shadowOf(login);
		login.findViewById(R.id.xb_service_contract).performClick();
		// getNextStartedActivity consumes each intent, so the three clicks are checked one after
		// another in the order they happened.
		assertEquals(RegisterProvisionUI.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
		login.findViewById(R.id.register_tv).performClick();
		assertEquals(RegisterActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
		login.findViewById(R.id.tellogin_tv).performClick();
		assertEquals(TelLoginActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void termsPageShowsTheTerms() {
		Activity terms = Robolectric.buildActivity(RegisterProvisionUI.class).setup().get();
		// The page's collected text is passed as the failure message, so a failing run shows what
		// the page actually holds.
		assertTrue(texts(terms), texts(terms).contains("服务协议"));
		terms.findViewById(R.id.title_back).performClick();
		assertTrue(terms.isFinishing());
	}
}
