package com.valletro.learn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorsazo.bean.UserBean;
import com.valletro.AppHarness;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

/** Helpers of the myclass/learn tests: a fresh user per test, starting screens, reading views. */
abstract class LearnBase extends AppHarness {

	private static final AtomicInteger users = new AtomicInteger();

	/** A new logged-in user, so that each test starts with no purchases, likes or plans. */
	static UserBean newUser() {
		return loggedIn("1370000" + String.format("%04d", users.incrementAndGet()), "123456");
	}

	static <T extends Activity> ActivityController<T> open(Class<T> screen, String key, String value) {
		Intent intent = new Intent(app(), screen);
		if (key != null) {
			intent.putExtra(key, value);
		}
		return Robolectric.buildActivity(screen, intent).setup();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
