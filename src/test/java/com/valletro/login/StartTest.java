/*
 * Follows the app's start path from Logo through SplashLoginActivity and LoginActivity to MainUI,
 * and provides helpers that the other login tests import. started peeks at the next started intent
 * without consuming it, and target reads that intent's class name. splash runs Logo until it hands
 * off. Stored users are set up with loggedIn or cleared with Tool.delUserInfo before the start,
 * and the tests then check where the start lands and what Tool.getUserInfo holds afterwards.
 */
package com.valletro.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lorsazo.bean.UserBean;
import com.lorsazo.login.LoginActivity;
import com.lorsazo.login.Logo;
import com.lorsazo.login.RegisterActivity;
import com.lorsazo.login.SplashLoginActivity;
import com.lorsazo.tools.Tool;
import com.valletro.AppHarness;
import com.valletro.R;
import com.valletro.main.MainUI;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start path: Logo → SplashLoginActivity → LoginActivity → MainUI. */
public class StartTest extends AppHarness {

	/**
	 * Peeking leaves the intent in the queue, so tests can poll started and then call target on
	 * the same intent. Returns null until something has been started.
	 */
	static Intent started(Activity a) {
		return shadowOf(a).peekNextStartedActivity();
	}

	/**
	 * Only valid after started has returned non-null, because it dereferences the intent directly.
	 */
	static String target(Activity a) {
		return started(a).getComponent().getClassName();
	}

	private static Activity splash() {
		Activity logo = Robolectric.buildActivity(Logo.class).setup().get();
		// Logo starts its next screen only once its animation ends, so the animations are finished
		// first and the start is then awaited.
		finishAnimations(logo);
		waitFor(() -> started(logo) != null);
		return logo;
	}

	@Test
	public void noStoredUserLandsOnSplashLogin() {
		Tool.delUserInfo(app());
		Activity logo = splash();
		assertEquals(SplashLoginActivity.class.getName(), target(logo));
	}

	@Test
	public void storedUserIsLoggedInAgainAndOpensMainUI() {
		UserBean u = loggedIn("13811110001", "secret1");
		// The backend's copy of the name is changed before the start, so a name that later shows
		// up on the device proves that the start logged in again instead of reusing the stored
		// bean.
		backend.users.get("13811110001").addProperty("name", "改过的名字");
		Activity logo = splash();
		assertEquals(MainUI.class.getName(), target(logo));
		// MainUI is started before the fresh user data is saved, so the new name has to be
		// awaited.
		waitFor(() -> "改过的名字".equals(Tool.getUserInfo(app()).name));
		assertEquals("secret1", Tool.getUserInfo(app()).password);
		assertEquals(u.userId, Tool.getUserInfo(app()).userId);
	}

	@Test
	public void userMarkedIsDyMinusOneIsDeletedAndNotLoggedIn() {
		UserBean u = loggedIn("13811110002", "secret1");
		// With isDy saved as -1, the start deletes the stored user and goes to
		// SplashLoginActivity, leaving userId null.
		u.isDy = -1;
		Tool.saveUserInfo(u, app(), true);
		Activity logo = splash();
		assertEquals(SplashLoginActivity.class.getName(), target(logo));
		assertNull(Tool.getUserInfo(app()).userId);
	}

	@Test
	public void splashLoginLeadsToLoginAndToRegistration() {
		Activity splash = Robolectric.buildActivity(SplashLoginActivity.class).setup().get();
		splash.findViewById(R.id.bt_let_go_login).performClick();
		assertEquals(LoginActivity.class.getName(), target(splash));

		// A fresh activity is built because the first one has already started LoginActivity.
		splash = Robolectric.buildActivity(SplashLoginActivity.class).setup().get();
		splash.findViewById(R.id.bt_let_go_register).performClick();
		// The register button does not open registration directly. It starts LoginActivity with a
		// "goto" extra, which is replayed here to show that LoginActivity then starts
		// RegisterActivity on its own.
		Intent toLogin = shadowOf(splash).getNextStartedActivity();
		assertEquals("register", toLogin.getStringExtra("goto"));
		Activity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		assertEquals(RegisterActivity.class.getName(), target(login));
	}

	@Test
	public void registeredPhoneAndPasswordReachMainUI() {
		Tool.delUserInfo(app());
		backend.addUser("13811110003", "secret1");
		Activity login = login("13811110003", "secret1");
		waitFor(() -> started(login) != null);
		assertEquals(MainUI.class.getName(), target(login));
		assertEquals("13811110003", Tool.getUserInfo(app()).mobile);
		assertEquals("登录成功", latestToast());
	}

	@Test
	public void wrongPasswordShowsErrorAndStays() {
		Tool.delUserInfo(app());
		backend.addUser("13811110004", "secret1");
		Activity login = login("13811110004", "secret2");
		waitFor(() -> "用户名或密码错误".equals(latestToast()));
		assertNull(started(login));
		// A failed login saves nothing, so no userId is stored.
		assertNull(Tool.getUserInfo(app()).userId);
	}

	/** LoginActivity as its other callers open it: no "goto" extra. */
	static Activity login(String mobile, String pwd) {
		// Only fills the fields and clicks. It does not wait, so each caller waits on its own
		// result.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_et_username)).setText(mobile);
		((EditText) login.findViewById(R.id.login_et_pwd)).setText(pwd);
		login.findViewById(R.id.login_bt).performClick();
		return login;
	}
}
