/*
 * Tests the older home fragment and the growing-tree screen under Robolectric. home() sets the
 * static page index Constants.Pager_Num to 0 before hosting the fragment, because the fragment
 * pages by that field and the paging test checks it after each step. rowView walks adapter
 * positions to find a view id, and pullDown sends a synthetic drag. The version tests edit the
 * version object in the shared store and restore its fields in finally.
 */
package com.valletro.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorsazo.babyfeednote.BaByFeedNoteActivity;
import com.lorsazo.feedresource.FeedResDetailActivity;
import com.lorsazo.home.HomeFragment;
import com.lorsazo.learn.LearnMethodAperationActivity;
import com.lorsazo.tools.Constants;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.PullToRefreshLayout;
import com.valletro.AppHarness;
import com.valletro.MyApplication;
import com.valletro.R;
import com.valletro.server.FollowCalls;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The older home page (pages, the practice notice, the version check) and the baby's growing tree. */
@Config(qualifiers = "w360dp-h1280dp")
public class HomeTest extends AppHarness {

	/**
	 * Returns the hosted home fragment's activity once the home list has more than one laid-out
	 * row.
	 */
	static Activity home() {
		// The field is static and outlives each test, so clearing it makes every home() start on
		// page 0.
		Constants.Pager_Num = 0;
		Activity a = FollowTest.host(HomeFragment.class);
		ListView list = a.findViewById(R.id.content_view);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
		return a;
	}

	/** The view of this id in the first row of the home list that has one. */
	static View rowView(Activity a, int id) {
		// Asks the adapter for a new view at each position from 0 up, with no convertView, and
		// returns the first one that holds the id. The loop ends only when some row has the view.
		ListView list = a.findViewById(R.id.content_view);
		for (int i = 0;; i++) {
			View v = list.getAdapter().getView(i, null, list).findViewById(id);
			if (v != null) {
				return v;
			}
		}
	}

	/** A finger pulls the list down by the given distance and lets go. */
	static void pullDown(View v, float by) {
		// Each event uses the current uptime so the target sees a new gesture. The finger goes
		// down at (100, 10), moves by the given distance 50 ms later, and lifts there 50 ms after
		// that; with by = 400 it ends at y = 410.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 10 + by, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 10 + by, 0));
	}

	/**
	 * Page 0 shows the practice notice and a reading article among seven items. ago_imgbt moves to
	 * page 1, and ago_left_imgbt there gives the no-more toast and leaves the index at 1.
	 * befor_right_imgbt returns to page 0.
	 */
	@Test
	public void homePagesForwardAndBackUntilTheLastPage() {
		loggedIn("13900013001", "123456");
		Activity a = home();
		String shown = texts(a);
		assertTrue(shown, shown.contains("今天的习得练习还没有完成哦") && shown.contains("如何培养孩子的阅读习惯"));
		ListView list = a.findViewById(R.id.content_view);
		assertEquals(7, list.getAdapter().getCount());
		a.findViewById(R.id.ago_imgbt).performClick();
		waitFor(() -> texts(a).contains("睡前仪式的力量"));
		assertFalse(texts(a).contains("如何培养孩子的阅读习惯"));
		assertEquals(1, Constants.Pager_Num);
		a.findViewById(R.id.ago_left_imgbt).performClick();
		waitFor(() -> a.getString(R.string.no_more).equals(latestToast()));
		assertEquals(1, Constants.Pager_Num);
		a.findViewById(R.id.befor_right_imgbt).performClick();
		waitFor(() -> texts(a).contains("如何培养孩子的阅读习惯"));
		assertEquals(0, Constants.Pager_Num);
		// Pulling the list down reloads the page.
		pullDown(a.findViewById(R.id.refresh_view), 400);
		// A translation above zero right after the release shows that the pull moved the list. The
		// wait for 0 covers the list returning once the reload ends.
		assertTrue(list.getTranslationY() > 0);
		waitFor(() -> list.getTranslationY() == 0);
	}

	/**
	 * The practice notice opens LearnMethodAperationActivity for method 301, and its close button
	 * hides the whole notice item.
	 */
	@Test
	public void practiceNoticeOpensThePractice() {
		loggedIn("13900013002", "123456");
		Activity a = home();
		a.findViewById(R.id.notify_go_study_itme).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(LearnMethodAperationActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("301", open.getStringExtra("methodId"));
		a.findViewById(R.id.learn_notify_close).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.learn_notify_item).getVisibility());
	}

	/**
	 * Each of the audio, image and video rows opens a page whose locUrl and shareUrl both fetch
	 * content naming that row. The audio share button starts a chooser, and the wrapped intent's
	 * text, from its first http on, fetches the first row's content.
	 */
	@Test
	public void rowsOpenAndShareTheirPages() {
		loggedIn("13900013006", "123456");
		Activity a = home();
		int[] ids = { R.id.audio_article, R.id.article_img, R.id.video_imgbt_play };
		String[] names = { "如何培养孩子的阅读习惯", "专注力从游戏开始", "亲子瑜伽" };
		for (int i = 0; i < ids.length; i++) {
			rowView(a, ids[i]).performClick();
			Intent page = shadowOf(a).getNextStartedActivity();
			assertTrue(((String) Tool.doGet(page.getStringExtra("locUrl"))).contains(names[i]));
			assertTrue(((String) Tool.doGet(page.getStringExtra("shareUrl"))).contains(names[i]));
		}
		rowView(a, R.id.audio_share).performClick();
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(((String) Tool.doGet(text.substring(text.indexOf("http")))).contains(names[0]));
	}

	/**
	 * With versionCode at 2, the home page offers an update dialog with a cancelable put-off
	 * button. With isForceUpdate at 1, a new dialog hides that button and cannot be cancelled. Its
	 * update button downloads the package and starts the install.
	 */
	@Test
	public void newerVersionIsOfferedAndAForcedOneCannotBePutOff() {
		loggedIn("13900013003", "123456");
		// The object comes from the shared store, so edits here change what the home load sees
		// until finally puts back versionCode 1 and isForceUpdate 0.
		JsonObject version = FollowCalls.store.home.getAsJsonObject("version");
		try {
			version.addProperty("versionCode", 2);
			home();
			AlertDialog offered = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("稍候再议", offered.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
			assertTrue(shadowOf(offered).isCancelable());
			version.addProperty("isForceUpdate", 1);
			Activity a = home();
			AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
			// The second home() must produce a second dialog, so the forced settings come from a
			// new check and not from the offered dialog.
			assertTrue(forced != offered && forced.isShowing());
			assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
			assertFalse(shadowOf(forced).isCancelable());
			// 立即更新 downloads the package and starts its install screen.
			forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Dialog progress = ShadowDialog.getLatestDialog();
			waitFor(() -> !progress.isShowing());
			// The package stays in the app's own files; the installer reads it through the app's provider.
			Intent install = shadowOf(a).getNextStartedActivity();
			// The package is xb.apk in the activity's files directory. The install intent must
			// carry its FileProvider uri for the com.valletro.fileprovider authority and the read
			// grant flag, and a non-empty file shows the download wrote it.
			File apk = new File(a.getFilesDir(), "xb.apk");
			assertEquals(FileProvider.getUriForFile(a, "com.valletro.fileprovider", apk), install.getData());
			assertTrue(apk.length() > 0 && (install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		} finally {
			version.addProperty("versionCode", 1);
			version.addProperty("isForceUpdate", 0);
		}
	}

	/**
	 * Pointing resourcePath at a missing package makes the download fail. The progress dialog that
	 * opened must close, the network error toast must show, and no install screen starts.
	 */
	@Test
	public void aFailedUpdateDownloadClosesItsProgressAndSaysSo() {
		loggedIn("13900013004", "123456");
		JsonObject version = FollowCalls.store.home.getAsJsonObject("version");
		String path = version.get("resourcePath").getAsString();
		try {
			version.addProperty("versionCode", 2);
			version.addProperty("resourcePath", "http://download.example/app/missing.apk");
			Activity a = home();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling the main looper lets the click's progress dialog show before it is fetched as
			// the latest dialog.
			shadowOf(Looper.getMainLooper()).idle();
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress instanceof ProgressDialog);
			waitFor(() -> a.getString(R.string.netErro).equals(latestToast()));
			assertFalse(progress.isShowing());
			assertNull(shadowOf(a).getNextStartedActivity());
		} finally {
			version.addProperty("versionCode", 1);
			version.addProperty("resourcePath", path);
		}
	}

	/**
	 * playMusic on row 0 must give the shared player a bar taken from the list, replacing the one
	 * set beforehand. assertSame checks it is the very same object.
	 */
	@Test
	public void playingARowHandsItsProgressBarToTheSharedPlayer() {
		loggedIn("13900013007", "123456");
		Activity a = home();
		HomeFragment home = (HomeFragment) ((FragmentActivity) a).getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
		// A fresh bar is set first so the check can tell that playMusic replaced it.
		MyApplication.player.setAudio_pb(new ProgressBar(a));
		home.playMusic(0);
		// Waits a fixed second of wall-clock time, since there is no condition to poll for the
		// handoff.
		long sent = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > sent);
		// The shared player now holds the row's own bar (null where the row has none), on the UI thread.
		ListView list = a.findViewById(R.id.content_view);
		assertSame(list.getChildAt(1).findViewById(R.id.audio_pb), MyApplication.player.getAudio_pb());
	}

	/**
	 * This user's tree shows today's numbers and the remaining-percent line. A pull loads older
	 * days, and two direct refreshes load one more older day and then give the no-more toast.
	 * Loading more brings six items with the next day's entry last. A past day opens resource r4,
	 * and today's entry opens an article whose title is checked.
	 */
	@Test
	public void growingTreeShowsTodayAndPagesOlderAndLaterDays() {
		loggedIn("13800000001", "123456");
		BaByFeedNoteActivity a = Robolectric.buildActivity(BaByFeedNoteActivity.class).setup().get();
		ListView list = a.findViewById(R.id.content_view);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
		String shown = texts(a);
		assertTrue(shown, shown.contains("68") && shown.contains("356") && shown.contains("12") && shown.contains("3岁")
				&& shown.contains("完成剩下的40%,成为学呗好家长"));
		// Older days: text with spaces, commas and colons comes through.
		pullDown(a.findViewById(R.id.refresh_view), 400);
		waitFor(() -> texts(a).contains("宝宝, 睡前故事: 小兔子乖乖"));
		PullToRefreshLayout refresh = a.findViewById(R.id.refresh_view);
		// onRefresh is called directly with the layout, loading the next older day without another
		// gesture.
		a.onRefresh(refresh);
		waitFor(() -> texts(a).contains("和宝宝一起认识颜色"));
		a.onRefresh(refresh);
		waitFor(() -> a.getString(R.string.no_more).equals(latestToast()));
		// onLoadMore asks for later days, and the list then has six items, the last being the
		// following day.
		a.onLoadMore(refresh);
		waitFor(() -> list.getAdapter().getCount() == 6);
		assertEquals("明天：分享玩具", ((TextView) list.getAdapter().getView(5, null, list)
				.findViewById(R.id.feedbabynote_aftertimeday_res_name)).getText().toString());
		// A past day and today open their lesson.
		list.getAdapter().getView(2, null, list).findViewById(R.id.feedbabynote_passday_res_isfinished).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(FeedResDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("r4", open.getStringExtra("recommendId"));
		// Item 4 is today's entry, and its button opens the lesson as an article screen.
		list.getAdapter().getView(4, null, list).findViewById(R.id.feedbabynote_today_res_isread_pct_let_to_goodparents)
				.performClick();
		open = shadowOf(a).getNextStartedActivity();
		FeedResDetailActivity article = Robolectric.buildActivity(FeedResDetailActivity.class, open).setup().get();
		waitFor(() -> article.findViewById(R.id.article_title) != null);
		assertEquals("整理玩具也能变成游戏", ((TextView) article.findViewById(R.id.article_title)).getText().toString());
	}

	/**
	 * After the first load, one load-more adds a later day for three items. The next load-more
	 * gives the no-more toast and leaves three.
	 */
	@Test
	public void growingTreeSaysWhenThereAreNoLaterDays() {
		loggedIn("13800000001", "123456");
		BaByFeedNoteActivity a = Robolectric.buildActivity(BaByFeedNoteActivity.class).setup().get();
		ListView list = a.findViewById(R.id.content_view);
		waitFor(() -> list.getAdapter() != null);
		PullToRefreshLayout refresh = a.findViewById(R.id.refresh_view);
		a.onLoadMore(refresh);
		waitFor(() -> list.getAdapter().getCount() == 3);
		a.onLoadMore(refresh);
		waitFor(() -> a.getString(R.string.no_more).equals(latestToast()));
		assertEquals(3, list.getAdapter().getCount());
	}

	/**
	 * A user with no tree gets the no-more toast on open, and the list never receives an adapter.
	 */
	@Test
	public void aUserWithNoGrowingTreeIsToldThereIsNone() {
		loggedIn("13900013005", "123456");
		BaByFeedNoteActivity a = Robolectric.buildActivity(BaByFeedNoteActivity.class).setup().get();
		waitFor(() -> a.getString(R.string.no_more).equals(latestToast()));
		assertEquals(null, ((ListView) a.findViewById(R.id.content_view)).getAdapter());
	}
}
