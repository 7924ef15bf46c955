/*
 * Robolectric tests cover the bookcase, the two lesson detail screens, buying a lesson, the bought
 * lesson's method list and its audio player. Each test opens an activity, waits for the view that
 * marks a finished load, and asserts on text, counts and the next started intent. Several tests
 * reach into static state that screens share, such as the loaded lesson on
 * ClassMethodsListActivity or the pay status on PayTask. Later steps therefore depend on earlier
 * screens having loaded.
 */
package com.valletro.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.lorsazo.myclass.ClassActivity;
import com.lorsazo.myclass.ClassDetailsActivity;
import com.lorsazo.myclass.ClassDetailsActivity2;
import com.lorsazo.myclass.ClassMethodsListActivity;
import com.lorsazo.myclass.MethodsAudioPlayerActivity;
import com.lorsazo.learn.LearnMethodCountdownPageActivity;
import com.lorsazo.learn.LearnMethodCycActivity;
import com.lorsazo.login.LoginActivity;
import com.lorsazo.tools.Tool;
import com.alipay.sdk.app.PayTask;
import com.valletro.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The bookcase, a lesson's detail and purchase, my lesson and its audio player. */
public class MyClassTest extends LearnBase {

	@Test
	public void bookcaseShowsBannerAndGridsAndOpensALesson() {
		// The bookcase takes no extra, so both key and value are null.
		Activity a = open(ClassActivity.class, null, null).get();
		waitFor(() -> shown(a, R.id.class_ok));
		// Two banner pages are expected, and one lesson in the first grid.
		assertEquals(2, ((ViewPager) a.findViewById(R.id.class_viewPager)).getAdapter().getCount());
		GridView mental = a.findViewById(R.id.class_gridView1);
		assertEquals(1, mental.getAdapter().getCount());
		assertTrue(shown(a, R.id.body));
		mental.getAdapter().getView(0, null, mental).findViewById(R.id.class_book_itme).performClick();
		Intent intent = next(a);
		assertEquals(ClassDetailsActivity2.class.getName(), intent.getComponent().getClassName());
		assertEquals("101", intent.getStringExtra("LessonId"));
	}

	@Test
	public void freeLessonDetailGoesToStudy() {
		Activity a = open(ClassDetailsActivity2.class, "LessonId", "101").get();
		waitFor(() -> shown(a, R.id.class_buy_bt));
		assertTrue(texts(a).contains("情绪管理入门"));
		assertTrue(texts(a).contains("导师：王静怡"));
		// The list holds the three methods plus one extra row.
		assertEquals(3 + 1, ((ListView) a.findViewById(R.id.class_details2_listView)).getAdapter().getCount());
		// A free lesson offers the study label instead of a price and goes straight to the
		// lesson's method list.
		assertEquals("去学习", text(a, R.id.class_buy_bt));
		a.findViewById(R.id.class_buy_bt).performClick();
		Intent intent = next(a);
		assertEquals(ClassMethodsListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("101", intent.getStringExtra("LessonId"));
	}

	@Test
	public void paidLessonIsBoughtThroughTheBuyDialogAndStaysUnpaid() {
		newUser();
		ClassDetailsActivity2 a = open(ClassDetailsActivity2.class, "LessonId", "102").get();
		waitFor(() -> shown(a, R.id.class_buy_bt));
		// Lesson 102 is paid, so the button shows the buy-now label and opens the tagged buy
		// dialog rather than an activity. The main looper is idled so the dialog fragment is
		// attached before it is looked up.
		assertEquals("立即购买", text(a, R.id.class_buy_bt));
		a.findViewById(R.id.class_buy_bt).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) a.getFragmentManager().findFragmentByTag("buyClassDialog");
		assertNotNull(dialog);
		dialog.getView().findViewById(R.id.select_alpay).performClick();
		dialog.getView().findViewById(R.id.class_buy_bt).performClick();
		// With no pay status set, paying ends in the failure toast.
		waitFor(() -> "支付失败".equals(latestToast()));
		// not bought: the lesson's study page is refused
		Activity study = open(ClassMethodsListActivity.class, "LessonId", "102").get();
		waitFor(() -> latestToast() != null && latestToast().equals(a.getString(R.string.netErro)));
		assertFalse(shown(study, R.id.class_methods_list_listView));
	}

	@Test
	public void paidOrderUnlocksTheLesson() throws Exception {
		com.lorsazo.bean.UserBean user = newUser();
		org.robolectric.android.controller.ActivityController<ClassDetailsActivity2> c = open(ClassDetailsActivity2.class, "LessonId", "105");
		ClassDetailsActivity2 a = c.get();
		waitFor(() -> shown(a, R.id.class_buy_bt));
		a.findViewById(R.id.class_buy_bt).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) a.getFragmentManager().findFragmentByTag("buyClassDialog");
		dialog.getView().findViewById(R.id.select_alpay).performClick();
		// The status is static, so it is set only around the pay click and cleared in finally;
		// otherwise it would carry into later tests.
		PayTask.testStatus = "9000";
		try {
			dialog.getView().findViewById(R.id.class_buy_bt).performClick();
			waitFor(() -> "支付成功".equals(latestToast()));
		} finally {
			PayTask.testStatus = null;
		}
		// the pay provider tells the backend; the screen comes back with code 429 and reloads
		assertEquals("success", Tool.getPostRequest("{\"userId\":\"" + user.userId + "\",\"lessonId\":\"105\"}", "http://shop.example/Order/LessonPaid"));
		Intent back = next(a);
		// Handing that intent back through newIntent is what makes the page load again, after
		// which the button shows the study label.
		assertEquals(429, back.getIntExtra("code", -1));
		c.newIntent(back);
		waitFor(() -> "去学习".equals(text(a, R.id.class_buy_bt)));
	}

	@Test
	public void myLessonShowsProgressAndOpensTheAudioPlayer() {
		newUser();
		Activity a = open(ClassMethodsListActivity.class, "LessonId", "101").get();
		waitFor(() -> shown(a, R.id.class_methods_list_listView));
		// Lesson 101 counts 21 methods in its header, with none done yet.
		assertEquals("21", text(a, R.id.class_methods_listView_header_methods_size));
		assertEquals("0/21", text(a, R.id.class_methods_listView_header_method_progress));
		ListView list = a.findViewById(R.id.class_methods_list_listView);
		assertEquals(3 + 1, list.getAdapter().getCount());
		// Position 2, in a list of 3 + 1 rows, opens the player at index 1, one less than the
		// clicked position.
		list.performItemClick(null, 2, 2);
		Intent intent = next(a);
		assertEquals(MethodsAudioPlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("index", -1));
	}

	@Test
	public void audioPlayerPlaysOnLikesPicksAndStartsPractice() {
		newUser();
		Activity list = open(ClassMethodsListActivity.class, "LessonId", "101").get();
		waitFor(() -> shown(list, R.id.class_methods_list_listView));
		// The media info fixes each clip's length. The first clip lasts one second, so it ends
		// during the test; the second lasts a minute, so it is still playing while the test
		// clicks.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://audio.example/learn/301.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://audio.example/learn/302.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The player intent carries only an index; the lesson it plays from is the one the list
		// page above loaded.
		Intent intent = new Intent(app(), MethodsAudioPlayerActivity.class).putExtra("index", 0);
		MethodsAudioPlayerActivity a = org.robolectric.Robolectric.buildActivity(MethodsAudioPlayerActivity.class, intent).setup().get();
		assertEquals("情绪温度计", text(a, R.id.methods_audio_player_method_name));
		assertEquals("1/3", text(a, R.id.methods_audio_player_allmethod_pct));
		// the first method ends, the next one plays
		waitFor(() -> "2/3".equals(text(a, R.id.methods_audio_player_allmethod_pct)));
		assertEquals("深呼吸小气球", text(a, R.id.methods_audio_player_method_name));
		a.findViewById(R.id.methods_audio_player_method_islike).performClick();
		waitFor(() -> a.findViewById(R.id.methods_audio_player_method_islike).isSelected());
		a.findViewById(R.id.methods_audio_player_method_list).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Picking position 2 in the bottom list jumps to the third and last method, so the
		// next-method label shows there is none.
		DialogFragment bottom = (DialogFragment) a.getFragmentManager().findFragmentByTag("bottomDialog");
		((ListView) bottom.getView().findViewById(R.id.audio_list_listView)).performItemClick(null, 2, 2);
		assertEquals("心情日记", text(a, R.id.methods_audio_player_method_name));
		assertEquals(a.getString(R.string.audio_no_next), text(a, R.id.methods_audio_player_next_method_name));
		a.findViewById(R.id.methods_audio_player_start_bt).performClick();
		assertEquals(LearnMethodCountdownPageActivity.class.getName(), next(a).getComponent().getClassName());
		// Starting practice opens the countdown page and leaves 15 in the static time field.
		assertEquals(15, LearnMethodCycActivity.time);
		// the like is kept: the lesson shows it again
		Activity again = open(ClassMethodsListActivity.class, "LessonId", "101").get();
		waitFor(() -> shown(again, R.id.class_methods_list_listView) && ClassMethodsListActivity.lesson != null);
		// Index 1 is the second method, the one liked while it played, and its like flag reads 1.
		assertEquals(1, ClassMethodsListActivity.lesson.getMethodList().get(1).getIsDZ().intValue());
	}

	@Test
	public void olderLessonDetailAddsAMethodToTheStudyList() {
		newUser();
		Activity a = open(ClassDetailsActivity.class, "LessonId", "104").get();
		waitFor(() -> shown(a, R.id.xb_okscrol));
		assertEquals("已有3人在学", text(a, R.id.class_details_people_num));
		ListView methods = a.findViewById(R.id.class_details_method_listView);
		// the shown row turns to 去学习 once the server has added the method
		android.view.View row = methods.getChildAt(0);
		row.findViewById(R.id.method_add).performClick();
		waitFor(() -> "去学习".equals(text(row, R.id.method_add)) && row.findViewById(R.id.method_add).isSelected());
		// Reopening the page and building a fresh row shows the added state came back from the
		// server, not only from the old view.
		Activity again = open(ClassDetailsActivity.class, "LessonId", "104").get();
		waitFor(() -> shown(again, R.id.xb_okscrol));
		ListView list = again.findViewById(R.id.class_details_method_listView);
		waitFor(() -> "去学习".equals(text(list.getAdapter().getView(0, null, list), R.id.method_add)));
	}

	@Test
	public void addingOfflineLeavesTheMethodToAdd() {
		newUser();
		Activity a = open(ClassDetailsActivity.class, "LessonId", "104").get();
		waitFor(() -> shown(a, R.id.xb_okscrol));
		ListView methods = a.findViewById(R.id.class_details_method_listView);
		// Clearing the active network makes the add run offline.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		android.view.View add = methods.getChildAt(0).findViewById(R.id.method_add);
		add.performClick();
		// There is no event to wait for, so the test waits one second of wall time and then checks
		// that the button still shows the add label and is unselected.
		long sent = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > sent);
		assertEquals("添加", ((android.widget.TextView) add).getText().toString());
		assertFalse(add.isSelected());
	}

	@Test
	public void unknownLessonIsNotShared() {
		// An unknown lesson still reaches its loaded view.
		Activity a = open(ClassDetailsActivity.class, "LessonId", "999").get();
		waitFor(() -> shown(a, R.id.xb_okscrol));
		a.findViewById(R.id.title_share).performClick();
		// Sharing it starts no activity.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void addingToTheStudyListNeedsALogin() {
		Activity a = open(ClassDetailsActivity.class, "LessonId", "104").get();
		waitFor(() -> shown(a, R.id.xb_okscrol));
		ListView methods = a.findViewById(R.id.class_details_method_listView);
		// While logged out, the add button asks for a login with request code 800.
		methods.getAdapter().getView(0, null, methods).findViewById(R.id.method_add).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(800, login.requestCode);
	}
}
