/*
 * Exercises the personal-area screens and the screens they open: profile saving and the avatar,
 * logout, settings and about, orders and refunds, coupons, notices, courses, help, the list hosts
 * and a live room. Each test logs a user in with loggedIn, opens a screen with open, and either
 * waits for backend data to fill a list or empty-state image or acts on buttons and dialogs.
 * CUSTOMER owns the seeded orders, coupons and courses, while 13900000012 and the other numbers
 * have none. aRefundAskedForShowsAsRefunding changes the shared TrystCalls.store and undoes the
 * change in a finally block.
 */
package com.valletro.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorsazo.bean.UserOrder;
import com.lorsazo.learn.LearnMethodAperationActivity;
import com.lorsazo.live.LiveLoginActivity;
import com.lorsazo.login.Logo;
import com.lorsazo.login.SplashLoginActivity;
import com.lorsazo.personal.AboutXBActivity;
import com.lorsazo.personal.ClassListActivity;
import com.lorsazo.personal.CoupanActivity;
import com.lorsazo.personal.MyAudioActivity;
import com.lorsazo.personal.MyClassesActivity;
import com.lorsazo.personal.MyDataActivity;
import com.lorsazo.personal.OrderActivity;
import com.lorsazo.personal.SettingActivity;
import com.lorsazo.personal.SystemNotifyActivity;
import com.lorsazo.subscription.SubedAudioListFragment;
import com.lorsazo.tools.Tool;
import com.lorsazo.tryst.HelpActivity;
import com.lorsazo.tryst.MyTrystClasFragment;
import com.lorsazo.tryst.RefundActivity;
import com.valletro.AppHarness;
import com.valletro.R;
import com.valletro.server.TrystCalls;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The screens of the personal package and the ones the tab opens. */
public class PersonalScreensTest extends AppHarness {

	private static final String CUSTOMER = "13900000001"; // the seed's orders, coupons and courses are hers

	/**
	 * Builds the screen from a plain intent with no extras.
	 */
	private static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c, new Intent(app(), c)).setup().get();
	}

	@Test
	public void savingWithoutNicknameIsRefused() {
		loggedIn("13900000012", "secret1");
		MyDataActivity a = open(MyDataActivity.class);
		((TextView) a.findViewById(R.id.personal_username_et)).setText("");
		a.findViewById(R.id.personal_savedate_bt).performClick();
		assertEquals("请填写昵称", latestToast());
	}

	@Test
	public void logoutLandsOnSplashLoginAndSoDoesTheNextStart() {
		loggedIn("13900000012", "secret1");
		SettingActivity a = open(SettingActivity.class);
		// The exit button asks for confirmation, and only the positive button logs out. The looper
		// is then idled so the posted work runs.
		a.findViewById(R.id.exit_bt).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(SplashLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The logout clears the stored user, which is why a new Logo start goes to
		// SplashLoginActivity.
		assertNull(Tool.getUserInfo(app()).userId);
		Logo logo = open(Logo.class);
		finishAnimations(logo);
		waitFor(() -> shadowOf(logo).peekNextStartedActivity() != null);
		assertEquals(SplashLoginActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutOpensFromSettings() {
		SettingActivity a = open(SettingActivity.class);
		a.findViewById(R.id.about_xb).performClick();
		Intent about = shadowOf(a).getNextStartedActivity();
		assertEquals(AboutXBActivity.class.getName(), about.getComponent().getClassName());
		assertTrue(texts(Robolectric.buildActivity(AboutXBActivity.class, about).setup().get()).contains("关于学呗"));
	}

	@Test
	public void ordersAreListedAndOpenARefund() {
		loggedIn(CUSTOMER, "secret1");
		OrderActivity a = open(OrderActivity.class);
		RecyclerView rv = a.findViewById(R.id.rv_order);
		// Waits until the first row's teacher image has loaded, so that the rows are laid out
		// before they are counted.
		waitFor(() -> rv.getChildCount() > 0 && ((ImageView) rv.getChildAt(0).findViewById(R.id.iv_teacher_img)).getDrawable() != null);
		assertEquals(2, rv.getChildCount()); // both orders on screen: a row is as high as its content
		// A row is shorter than the list, so both seeded orders fit on screen.
		assertTrue(rv.getChildAt(0).getHeight() < rv.getHeight());
		assertTrue(texts(a).contains("专注力训练约课（10节）"));
		rv.getChildAt(0).findViewById(R.id.bt_refund).performClick();
		Intent refund = shadowOf(a).getNextStartedActivity();
		assertEquals(RefundActivity.class.getName(), refund.getComponent().getClassName());
		// The refund screen receives the whole order as a serialized extra. o-101 is the first
		// seeded order.
		assertEquals("o-101", ((UserOrder) refund.getSerializableExtra("order")).getOrderId());
	}

	@Test
	public void noOrdersShowsTheEmptyImage() {
		loggedIn("13900000012", "secret1");
		OrderActivity a = open(OrderActivity.class);
		waitFor(() -> a.findViewById(R.id.iv_no_order).getVisibility() == View.VISIBLE);
	}

	@Test
	public void couponsAreListed() {
		loggedIn(CUSTOMER, "secret1");
		CoupanActivity a = open(CoupanActivity.class);
		RecyclerView rv = a.findViewById(R.id.rv_coupan);
		waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
	}

	@Test
	public void noCouponsShowsTheEmptyImage() {
		loggedIn("13900000012", "secret1");
		CoupanActivity a = open(CoupanActivity.class);
		waitFor(() -> a.findViewById(R.id.iv_coupon_no).getVisibility() == View.VISIBLE);
	}

	@Test
	public void noticesShowBothListsUnderTheirLabels() {
		loggedIn("13900000012", "secret1");
		SystemNotifyActivity a = open(SystemNotifyActivity.class);
		ListView sys = a.findViewById(R.id.sys_notify_listview);
		waitFor(() -> sys.getAdapter() != null);
		assertEquals(2, sys.getAdapter().getCount());
		// The study list also loads two entries for this user, and the label above the system list
		// is visible.
		assertEquals(2, ((ListView) a.findViewById(R.id.sys_study_listview)).getAdapter().getCount());
		assertEquals("系统消息", ((TextView) a.findViewById(R.id.sys_notify_sys)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.sys_notify_sys).getVisibility());
	}

	@Test
	public void myCoursesAreListed() {
		loggedIn(CUSTOMER, "secret1");
		MyClassesActivity a = open(MyClassesActivity.class);
		GridView grid = a.findViewById(R.id.myclasses_gridview);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());
	}

	@Test
	public void noCoursesSaysSo() {
		loggedIn("13900000012", "secret1");
		open(MyClassesActivity.class);
		// With no courses, the screen reports this with the methodzero string resource as a toast.
		waitFor(() -> app().getString(R.string.methodzero).equals(latestToast()));
	}

	@Test
	public void helpShowsTheHelpPage() {
		HelpActivity a = open(HelpActivity.class);
		// Only the loaded URL is checked, because the WebView does not render in this environment.
		assertEquals("http://www.app-host.example/H5/Help", shadowOf((WebView) a.findViewById(R.id.help_webview)).getLastLoadedUrl());
	}

	@Test
	public void classListAndMyAudioHostTheirLists() {
		loggedIn("13900000012", "secret1");
		FragmentActivity list = open(ClassListActivity.class);
		assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.fram_class_list) instanceof MyTrystClasFragment);
		FragmentActivity audio = open(MyAudioActivity.class);
		assertTrue(audio.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SubedAudioListFragment);
	}

	@Test
	public void liveRoomShowsTheTeacherAndTheChat() {
		loggedIn("13900000012", "secret1");
		// The live room reads its role, channel, teacher name and score from the intent extras.
		Intent intent = new Intent(app(), LiveLoginActivity.class).putExtra("C_Role", 2).putExtra("ecHANEL", "live-1")
				.putExtra("teacherName", "王老师").putExtra("teacherScore", Double.valueOf(4.5));
		LiveLoginActivity a = Robolectric.buildActivity(LiveLoginActivity.class, intent).setup().get();
		assertEquals("王老师", ((TextView) a.findViewById(R.id.live_teacher_name)).getText().toString());
		((TextView) a.findViewById(R.id.live_edit_text)).setText("老师好");
		a.findViewById(R.id.live_btn_send).performClick();
		// The chat entry is checked with endsWith because the list item has more text in front of
		// the message.
		assertTrue(((ListView) a.findViewById(R.id.live_list_chat)).getAdapter().getItem(0).toString().endsWith("老师好"));
		a.findViewById(R.id.live_iv_close).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void aPickedAvatarIsUploadedAndKept() {
		loggedIn("13900000013", "secret1");
		MyDataActivity a = open(MyDataActivity.class);
		a.findViewById(R.id.personal_header_photo).performClick();
		// The photo source dialog is searched for the gallery option by its text.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// The pick result carries a bitmap in the "data" extra, just as a gallery app would return
		// it, here a 20 by 20 red image.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		a.findViewById(R.id.personal_savedate_bt).performClick();
		waitFor(a::isFinishing);
		// A successful save sets the result code to 1689 and finishes the screen.
		assertEquals(1689, shadowOf(a).getResultCode());
		String url = backend.users.get("13900000013").get("imageUrl").getAsString();
		// The backend names an uploaded avatar with two digit groups joined by an underscore, and
		// the stored user gets the same URL.
		assertTrue(url.matches("http://img.example/avatar/\\d+_\\d+.png"));
		assertEquals(url, Tool.getUserInfo(app()).imageUrl);
	}

	@Test
	public void aPhotoLeftFromAnEarlierPickIsNotUploadedWithANewNickname() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "xbupload");
		dir.mkdirs();
		// A leftover upload file is written before the screen opens, to show that saving only a
		// new nickname does not upload it and leaves imageUrl unchanged.
		Files.write(new File(dir, "photo.jpg").toPath(), new byte[] { 1, 2, 3 });
		loggedIn("13900000014", "secret1");
		String before = backend.users.get("13900000014").get("imageUrl").getAsString();
		MyDataActivity a = open(MyDataActivity.class);
		((TextView) a.findViewById(R.id.personal_username_et)).setText("小明妈妈");
		a.findViewById(R.id.personal_savedate_bt).performClick();
		waitFor(a::isFinishing);
		assertEquals("小明妈妈", backend.users.get("13900000014").get("name").getAsString());
		assertEquals(before, backend.users.get("13900000014").get("imageUrl").getAsString());
	}

	/**
	 * Searches depth first and clicks every TextView whose text matches exactly, not just the
	 * first one found.
	 */
	private static void clickText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			v.performClick();
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				clickText(((ViewGroup) v).getChildAt(i), text);
			}
		}
	}

	@Test
	public void aRefundAskedForShowsAsRefunding() {
		loggedIn(CUSTOMER, "secret1");
		OrderActivity a = open(OrderActivity.class);
		waitFor(() -> ((RecyclerView) a.findViewById(R.id.rv_order)).getAdapter() != null);
		JsonObject refund = new JsonObject();
		refund.addProperty("status", 2);
		// Status 2 on the refund for o-101 makes the reloaded order list show the refunding label.
		// The entry is removed in the finally block so that other tests see the seed unchanged.
		TrystCalls.store.refunds.put("o-101", refund);
		try {
			a.startActivityForResult(new Intent(a, RefundActivity.class), 222);
			// Simulates the refund screen returning result 1789 to request 222, which makes the
			// order list reload.
			shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 1789, null);
			waitFor(() -> texts(a).contains("退款中"));
		} finally {
			TrystCalls.store.refunds.remove("o-101");
		}
		// The order screen passes 1789 on as its own result code.
		assertEquals(1789, shadowOf(a).getResultCode());
	}

	@Test
	public void aStudyReminderOpensItsMethod() {
		loggedIn("13900000012", "secret1");
		SystemNotifyActivity a = open(SystemNotifyActivity.class);
		ListView study = a.findViewById(R.id.sys_study_listview);
		waitFor(() -> study.getAdapter() != null);
		// The row for position 0 is built straight from the adapter rather than taken from the
		// laid-out list, and its study item is clicked.
		study.getAdapter().getView(0, null, study).findViewById(R.id.sys_notify_study_itme).performClick();
		Intent method = shadowOf(a).getNextStartedActivity();
		assertEquals(LearnMethodAperationActivity.class.getName(), method.getComponent().getClassName());
		// The reminder starts the method screen with the reminder's methodId, m-401 in the seed.
		assertEquals("m-401", method.getStringExtra("methodId"));
	}
}
