/*
 * Exercises the personal tab of the main screen under Robolectric. Each test starts from a
 * logged-in user and a MainUI whose personal tab has been clicked and whose main looper has been
 * drained. It then taps a view and checks the started intent, a toast, a label or the backend's
 * user record. Tests that change shared static state (PersonalCalls.lives, MyApplication.api, the
 * stored user) undo it in a finally block so later tests still see the seeded data.
 */
package com.valletro.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorsazo.live.LiveLoginActivity;
import com.lorsazo.myclass.ClassActivity;
import com.lorsazo.partner.MyPartnerActivity;
import com.lorsazo.personal.ClassListActivity;
import com.lorsazo.personal.MyAudioActivity;
import com.lorsazo.personal.MyDataActivity;
import com.lorsazo.personal.OrderActivity;
import com.lorsazo.personal.SettingActivity;
import com.lorsazo.subscription.SubscriptionActivity;
import com.lorsazo.tryst.HelpActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.valletro.AppHarness;
import com.valletro.MyApplication;
import com.valletro.R;
import com.valletro.main.MainUI;
import com.valletro.server.PersonalCalls;
import com.valletro.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The personal tab of MainUI: header, entries, live class, WeChat binding, version check, avatar refresh. */
public class PersonalTabTest extends AppHarness {

	private MainUI main;

	@Before
	public void openTab() {
		// The login must come before MainUI is built so the tab loads this user; the same number
		// keys backend.users in firstLoadShowsTheUser and savedProfileRefreshesTheHeader.
		loggedIn("13900000011", "secret1");
		main = Robolectric.buildActivity(MainUI.class).setup().get();
		main.findViewById(R.id.homepage_personal).performClick();
		// Idling the main looper runs the work posted by the tab switch before any test reads a
		// view.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void firstLoadShowsTheUser() {
		// The header shows exactly the name stored for this user in the backend record.
		assertEquals(backend.users.get("13900000011").get("name").getAsString(), ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
	}

	@Test
	public void entriesOpenTheirScreens() {
		// ids and screens are parallel arrays: tapping ids[i] must open screens[i], so an entry
		// added to one needs its match at the same index in the other.
		int[] ids = { R.id.ll_header, R.id.tv_personal_center_bookcase, R.id.tv_personal_center_my_audio,
				R.id.tv_personal_center_xbtryst, R.id.tv_personal_center_my_order, R.id.tv_class_list,
				R.id.tv_personal_center_xbpartner, R.id.personal_tv_help, R.id.tv_personal_center_setting };
		Class<?>[] screens = { MyDataActivity.class, ClassActivity.class, MyAudioActivity.class, SubscriptionActivity.class,
				OrderActivity.class, ClassListActivity.class, MyPartnerActivity.class, HelpActivity.class,
				SettingActivity.class };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			// getNextStartedActivity consumes the intent, so each pass checks only the activity
			// started by its own click.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void liveClassOpensTheLiveRoom() {
		// A copy of the first seeded live gets a 00:00–23:59 window so it counts as running
		// whenever the test runs; it goes in at index 0 and is removed in finally.
		JsonObject live = PersonalCalls.lives.get(0).deepCopy();
		live.addProperty("startTime", "00:00");
		live.addProperty("endTime", "23:59");
		PersonalCalls.lives.add(0, live);
		try {
			main.findViewById(R.id.rl_patriarch_video).performClick();
			// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below
			// still returns it.
			waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		} finally {
			PersonalCalls.lives.remove(0);
		}
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LiveLoginActivity.class.getName(), intent.getComponent().getClassName());
		// "live-1" and 4.5 come unchanged from the copied seeded live; only its times were
		// overridden.
		assertEquals("live-1", intent.getStringExtra("ecHANEL"));
		assertEquals(4.5, (Double) intent.getSerializableExtra("teacherScore"), 0.001);
		assertEquals("00:00", ((TextView) main.findViewById(R.id.personal_video_time)).getText().toString());
	}

	@Test
	public void noLiveClassNowSaysNotStarted() {
		// The list is copied before clearing so finally can restore it even when the wait fails.
		List<JsonObject> seeded = new ArrayList<>(PersonalCalls.lives);
		PersonalCalls.lives.clear();
		try {
			main.findViewById(R.id.rl_patriarch_video).performClick();
			waitFor(() -> "家长课还没有开始...".equals(latestToast()));
		} finally {
			PersonalCalls.lives.addAll(seeded);
		}
	}

	@Test
	public void bindingWeChatSendsTheAuthRequest() {
		// A one-element array lets the anonymous IWXAPI, which can capture only effectively final
		// variables, hand back the request it received.
		final BaseReq[] sent = new BaseReq[1];
		IWXAPI real = MyApplication.api;
		// The static API is swapped for a stub that only records what sendReq gets.
		MyApplication.api = new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				sent[0] = req;
				return false;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}
		};
		try {
			main.findViewById(R.id.tv_weixin_login).performClick();
			waitFor(() -> sent[0] != null);
		} finally {
			// MyApplication.api is static and shared, so the real instance is put back even if the
			// wait fails.
			MyApplication.api = real;
		}
		// The request must be a SendAuth.Req, or the cast throws, and it must ask for the
		// snsapi_userinfo scope.
		assertEquals("snsapi_userinfo", ((SendAuth.Req) sent[0]).scope);
	}

	@Test
	public void alreadyBoundSaysSo() {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		resp.code = "wxcode11";
		// An OK response with a code, delivered to WXEntryActivity through the "wx_resp" extra,
		// binds the account; a later tap on the binding entry must then report it as already
		// bound.
		Robolectric.buildActivity(WXEntryActivity.class, new Intent(app(), WXEntryActivity.class).putExtra("wx_resp", resp)).setup();
		waitFor(() -> "成功绑定微信.".equals(latestToast()));
		try {
			main.findViewById(R.id.tv_weixin_login).performClick();
			waitFor(() -> "您已经绑定微信".equals(latestToast()));
		} finally {
			// The binding leaves a "weixin" property on the user record; removing it keeps other
			// tests of this user unbound.
			backend.users.get("13900000011").remove("weixin");
		}
	}

	@Test
	public void versionCheckFindsNoNewerVersion() {
		main.findViewById(R.id.personal_tv_update).performClick();
		waitFor(() -> "没有发现新的版本".equals(latestToast()));
	}

	@Test
	public void savedProfileRefreshesTheHeader() {
		main.findViewById(R.id.ll_header).performClick();
		Intent toData = shadowOf(main).getNextStartedActivity();
		Activity data = Robolectric.buildActivity(MyDataActivity.class, toData).setup().get();
		((TextView) data.findViewById(R.id.personal_username_et)).setText("小明妈妈");
		data.findViewById(R.id.personal_savedate_bt).performClick();
		waitFor(data::isFinishing);
		// Robolectric does not deliver the result by itself: receiveResult passes MyDataActivity's
		// result code to MainUI for the same intent, and MainUI must then refresh the header.
		shadowOf(main).receiveResult(toData, shadowOf(data).getResultCode(), null);
		assertEquals("小明妈妈", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
		// The new name must also have reached the backend record, not only the header.
		assertTrue(backend.users.get("13900000011").get("name").getAsString().equals("小明妈妈"));
	}
}
