/*
 * Drives the ViewPager login screen through its login, register, phone-login and code pages. open
 * clears the stored user and finishes the animations so that every page fragment exists, and page
 * then finds a fragment's view by type. current reads the pager index, which the tests show as 0
 * for login, 1 for register, 2 for phone login and 3 for the code page. Codes are read from
 * backend.smsCodes by phone number, and typing the code with no button press is enough to finish
 * the sign-in.
 */
package com.valletro.login;

import static com.valletro.login.StartTest.started;
import static com.valletro.login.StartTest.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.lorsazo.login.CodeFragment;
import com.lorsazo.login.LoginFragment;
import com.lorsazo.login.LoginUI;
import com.lorsazo.login.RegisterFragment;
import com.lorsazo.login.TelLoginFragment;
import com.lorsazo.tools.Tool;
import com.valletro.AppHarness;
import com.valletro.R;
import com.valletro.main.MainUI;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The ViewPager login: login, register and SMS-code pages. */
public class LoginUITest extends AppHarness {

	private LoginUI open() {
		Tool.delUserInfo(app());
		LoginUI ui = Robolectric.buildActivity(LoginUI.class).setup().get();
		finishAnimations(ui); // the login page's animation end preloads the other pages
		return ui;
	}

	/**
	 * Returns the view of the first fragment of the given type and throws AssertionError if there
	 * is none. It therefore needs open to have preloaded the pages first.
	 */
	private static View page(LoginUI ui, Class<?> type) {
		for (Fragment f : ui.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + type);
	}

	private static int current(LoginUI ui) {
		return ((ViewPager) ui.findViewById(R.id.viewpager)).getCurrentItem();
	}

	private static void type(View page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	@Test
	public void loginPageLogsInWithPhoneAndPassword() {
		// The account is created in the backend first, so the password login has a matching user.
		backend.addUser("13844440001", "secret1");
		LoginUI ui = open();
		View login = page(ui, LoginFragment.class);
		type(login, R.id.login_et_username, "13844440001");
		type(login, R.id.login_et_pwd, "secret1");
		login.findViewById(R.id.login_bt).performClick();
		waitFor(() -> started(ui) != null);
		assertEquals(MainUI.class.getName(), target(ui));
		assertEquals("13844440001", Tool.getUserInfo(app()).mobile);
	}

	@Test
	public void registerPageSendsACodeAndRegistersWithIt() {
		LoginUI ui = open();
		page(ui, LoginFragment.class).findViewById(R.id.register_tv).performClick();
		// The register link moves the pager to index 1 and does not start a new activity.
		assertEquals(1, current(ui));
		View reg = page(ui, RegisterFragment.class);
		type(reg, R.id.register_et_username, "13844440002");
		type(reg, R.id.register_et_pwd, "secret1");
		reg.findViewById(R.id.Register_bt).performClick();
		// A code request moves the pager to the code page at index 3, and the backend has stored
		// the code by the time this wait succeeds.
		waitFor(() -> current(ui) == 3);
		// No submit button is pressed: entering the code is what triggers registration and the
		// start of MainUI.
		type(page(ui, CodeFragment.class), R.id.code_et, backend.smsCodes.get("13844440002"));
		waitFor(() -> started(ui) != null);
		assertEquals(MainUI.class.getName(), target(ui));
		assertTrue(backend.users.containsKey("13844440002"));
		assertEquals("13844440002", Tool.getUserInfo(app()).mobile);
	}

	@Test
	public void smsLoginPageLogsInWithTheCode() {
		backend.addUser("13844440003", "secret1");
		LoginUI ui = open();
		page(ui, LoginFragment.class).findViewById(R.id.tellogin_tv).performClick();
		assertEquals(2, current(ui));
		View tel = page(ui, TelLoginFragment.class);
		type(tel, R.id.tellogin_et_username, "13844440003");
		tel.findViewById(R.id.tellogin_bt).performClick();
		waitFor(() -> current(ui) == 3);
		// The code page's text shows the phone number after a " | " separator.
		assertTrue(texts(ui).contains("验证码已发送至 | 13844440003"));
		type(page(ui, CodeFragment.class), R.id.code_et, backend.smsCodes.get("13844440003"));
		waitFor(() -> started(ui) != null);
		assertEquals(MainUI.class.getName(), target(ui));
		assertEquals("13844440003", Tool.getUserInfo(app()).mobile);
	}

	@Test
	public void wrongCodeOnTheCodePageIsTold() {
		LoginUI ui = open();
		page(ui, LoginFragment.class).findViewById(R.id.tellogin_tv).performClick();
		View tel = page(ui, TelLoginFragment.class);
		type(tel, R.id.tellogin_et_username, "13844440004");
		tel.findViewById(R.id.tellogin_bt).performClick();
		waitFor(() -> current(ui) == 3);
		// Picks whichever of "0000" or "1111" differs from the real code, so the entry is
		// guaranteed to be wrong. For example, if the real code is "0000", "1111" is typed.
		type(page(ui, CodeFragment.class), R.id.code_et, backend.smsCodes.get("13844440004").equals("0000") ? "1111" : "0000");
		waitFor(() -> "验证码错误,请输入正确的验证码..".equals(latestToast()));
		// After the wrong code the pager stays on the code page rather than going back.
		assertEquals(3, current(ui));
	}
}
