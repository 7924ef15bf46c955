package com.valletro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lorsazo.login.Logo;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: runs the app from its launcher under Robolectric against the backend replacement, prints each screen
 * it reaches (its class and visible texts) and goes on the way a user would: from the splash to the entry for a
 * new user, registration by SMS code, then the main screen and its three tabs.
 * Run: mvn -B -q test -Dtest=StartApp
 */
public class StartApp extends AppHarness {

	@Test
	public void start() {
		Activity logo = Robolectric.buildActivity(Logo.class).setup().get();
		show(logo);
		finishAnimations(logo);
		Activity entry = next(logo);
		show(entry);

		entry.findViewById(R.id.bt_let_go_register).performClick();
		Activity login = next(entry);
		Activity register = next(login);
		show(register);
		String phone = "13800138000";
		((EditText) register.findViewById(R.id.register_et_username)).setText(phone);
		((EditText) register.findViewById(R.id.register_et_pwd)).setText("123456");
		register.findViewById(R.id.register_again_send).performClick();
		waitFor(() -> backend.smsCodes.containsKey(phone));
		((EditText) register.findViewById(R.id.register_et_code)).setText(backend.smsCodes.get(phone));
		register.findViewById(R.id.register_bt).performClick();
		waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		Activity main = next(register);
		settle();
		show(main);
		for (int tab : new int[] { R.id.homepage_babyfeed, R.id.homepage_personal }) {
			main.findViewById(tab).performClick();
			settle();
			show(main);
		}
	}

	/** Builds the screen that this one started last. */
	private static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the screen's calls to the backend come back. */
	private static void settle() {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static void show(Activity a) {
		System.out.println("== " + a.getClass().getName() + "\n   " + texts(a));
	}
}
