package com.valletro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.GlideReset;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorsazo.bean.UserBean;
import com.lorsazo.tools.Tool;
import com.valletro.server.Backend;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests and the start runner: the backend replacement runs in-process on a free port; the JVM's
 * http proxy setting points the app's URLs at it, and https URLs are opened as plain http through the same proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	protected static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		if (backend == null) {
			backend = Backend.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(backend.port()));
			System.setProperty("http.nonProxyHosts", "");
			try {
				URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
					@Override
					protected URLConnection openConnection(URL u) throws IOException {
						return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
					}
				});
			} catch (Error alreadySet) {
				// set by an earlier sandbox of this JVM
			}
		}
	}

	@After
	public void resetGlide() {
		GlideReset.reset();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper (and its clock) until the condition holds, while the app's threads talk to the backend. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in time");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Robolectric draws no frames, so a view animation never steps: this gives each running animation of the screen
	 * the frame after its end, as a device would, so that its listener hears the end.
	 */
	protected static void finishAnimations(Activity a) {
		finishAnimations(a.getWindow().getDecorView());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void finishAnimations(View v) {
		Animation animation = v.getAnimation();
		if (animation != null) {
			animation.getTransformation(AnimationUtils.currentAnimationTimeMillis() + animation.getStartOffset()
					+ animation.getDuration() + 1, new Transformation());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				finishAnimations(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/** Registers a user in the backend and stores it in the app as a logged-in user. */
	protected static UserBean loggedIn(String mobile, String password) {
		JsonObject u = backend.users.containsKey(mobile) ? backend.users.get(mobile) : backend.addUser(mobile, password);
		UserBean user = new Gson().fromJson(u, UserBean.class);
		Tool.saveUserInfo(user, app(), true);
		return user;
	}

	protected static String latestToast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The visible texts of a screen, in layout order. */
	protected static String texts(Activity a) {
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), sb);
		return sb.toString().trim();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
