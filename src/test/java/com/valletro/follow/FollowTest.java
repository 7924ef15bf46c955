/*
 * Drives the follow screens under Robolectric. These include the newer feed fragment with paging,
 * likes, voice notes and posting, the post detail with its comments, and a user's space. They also
 * include the older follow fragment with its user header. host is shared with the discovery and
 * home tests, and scrollToEnd and row with the discovery tests. Each test logs in with its own
 * number. Some tests change the shared store, the backend or the network state to reach empty,
 * empty-result and offline cases.
 */
package com.valletro.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsazo.bean.UserBean;
import com.lorsazo.follow.AddAudioTrendsActivity;
import com.lorsazo.follow.FollowFragment;
import com.lorsazo.follow.FollowFragment2;
import com.lorsazo.follow.FollowUserActivity2;
import com.lorsazo.follow.TrendsDetailActivity;
import com.lorsazo.tools.Constants;
import com.valletro.AppHarness;
import com.valletro.R;
import com.valletro.main.FragmentHostActivity;
import com.valletro.server.Backend;
import com.valletro.server.FollowCalls;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The follow feed, a user's space, a post with its comments, posting a picture with a voice note. */
@Config(qualifiers = "w360dp-h1280dp")
public class FollowTest extends AppHarness {

	/**
	 * Starts FragmentHostActivity with the fragment's class name under its FRAGMENT extra and
	 * returns it after setup. The hosted fragment itself is reached through fragment().
	 */
	static Activity host(Class<?> fragment) {
		Intent intent = new Intent(app(), FragmentHostActivity.class).putExtra(FragmentHostActivity.FRAGMENT,
				fragment.getName());
		return Robolectric.buildActivity(FragmentHostActivity.class, intent).setup().get();
	}

	/**
	 * Finds the hosted fragment in the support fragment manager under android.R.id.content. The
	 * cast needs the host to be a FragmentActivity.
	 */
	static Fragment fragment(Activity a) {
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/**
	 * Returns the feed list once it has an adapter and at least one laid-out row.
	 */
	static RecyclerView feed(Activity a) {
		RecyclerView rv = a.findViewById(R.id.rv_follow_recyclerView);
		waitFor(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
		return rv;
	}

	/** The user scrolls to the end of the list and stops there. */
	static void scrollToEnd(RecyclerView rv) throws Exception {
		// Jumps to the last adapter position, then lets waitFor run with a condition that already
		// holds, before the scroll state is reported.
		rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
		waitFor(() -> true);
		// dispatchOnScrollStateChanged is private, so it is called by reflection with
		// SCROLL_STATE_IDLE. This tells the list's scroll listeners that scrolling stopped at the
		// end, and the feeds load their next page on that event.
		Method stop = RecyclerView.class.getDeclaredMethod("dispatchOnScrollStateChanged", int.class);
		stop.setAccessible(true);
		stop.invoke(rv, RecyclerView.SCROLL_STATE_IDLE);
	}

	/**
	 * Scrolls the position into view, waits until a holder exists for it, and returns the view of
	 * that id inside the row. The result is null when the row has no such view.
	 */
	static View row(RecyclerView rv, int position, int id) {
		rv.scrollToPosition(position);
		waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
		return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
	}

	/**
	 * The first page shows five followed posts, and one scroll to the end brings the total to
	 * seven, with the seventh title checked. Further scrolls to the end start no refresh and add
	 * nothing.
	 */
	@Test
	public void feedShowsFollowedTrendsNewestFirstAndPagesToTheEnd() throws Exception {
		loggedIn("13900011001", "123456");
		Activity a = host(FollowFragment2.class);
		RecyclerView rv = feed(a);
		assertEquals(5, rv.getAdapter().getItemCount());
		String shown = texts(a);
		assertTrue(shown, shown.contains("豆豆妈妈 | 2026-12-07 16:40:00 | 分享 | # 一起做了小饼干 #"));
		scrollToEnd(rv);
		waitFor(() -> rv.getAdapter().getItemCount() == 7);
		assertEquals("# 第一次自己穿鞋子 #", ((TextView) row(rv, 6, R.id.tv_item_trend_title)).getText().toString());
		// The last page: the server has no more, and scrolling to the end asks no more.
		scrollToEnd(rv);
		waitFor(() -> !((android.support.v4.widget.SwipeRefreshLayout) a.findViewById(R.id.srl_follow_swipe_refresh))
				.isRefreshing());
		// The third scroll comes after the spinner has stopped, and the spinner is checked at
		// once, with no wait, so a request started by this scroll would show.
		scrollToEnd(rv);
		assertFalse(((android.support.v4.widget.SwipeRefreshLayout) a.findViewById(R.id.srl_follow_swipe_refresh))
				.isRefreshing());
		assertEquals(7, rv.getAdapter().getItemCount());
	}

	/**
	 * Covers a refresh started while the list sits at its end, with the idle event arriving before
	 * the refresh's reply. After it settles the list holds the first page of five, not an appended
	 * page. A later scroll to the end still loads up to seven.
	 */
	@Test
	public void listEndReachedDuringARefreshLeavesItARefresh() throws Exception {
		loggedIn("13900011009", "123456");
		Activity a = host(FollowFragment2.class);
		RecyclerView rv = feed(a);
		// Scrolls without sending the idle event, so no page load starts before the refresh does.
		rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
		waitFor(() -> true);
		((FollowFragment2) fragment(a)).onRefresh();
		// the list comes to rest at its end before the refresh's reply arrives
		Method stop = RecyclerView.class.getDeclaredMethod("dispatchOnScrollStateChanged", int.class);
		stop.setAccessible(true);
		stop.invoke(rv, RecyclerView.SCROLL_STATE_IDLE);
		SwipeRefreshLayout srl = a.findViewById(R.id.srl_follow_swipe_refresh);
		waitFor(() -> !srl.isRefreshing());
		assertEquals(5, rv.getAdapter().getItemCount());
		scrollToEnd(rv);
		waitFor(() -> rv.getAdapter().getItemCount() == 7);
	}

	/**
	 * Tapping like on the first row turns its label into the count 1 and selects it, and a second
	 * tap brings the label back. Each check fetches the row view again through row().
	 */
	@Test
	public void likeTogglesTheRowsCount() {
		loggedIn("13900011002", "123456");
		RecyclerView rv = feed(host(FollowFragment2.class));
		TextView like = (TextView) row(rv, 0, R.id.bt_item_trend_like);
		assertEquals("点赞", like.getText().toString());
		like.performClick();
		waitFor(() -> "1".equals(((TextView) row(rv, 0, R.id.bt_item_trend_like)).getText().toString()));
		assertTrue(row(rv, 0, R.id.bt_item_trend_like).isSelected());
		row(rv, 0, R.id.bt_item_trend_like).performClick();
		waitFor(() -> "点赞".equals(((TextView) row(rv, 0, R.id.bt_item_trend_like)).getText().toString()));
	}

	/**
	 * Covers the voice note in the second row: one tap starts the icon's frame animation and a
	 * second tap stops it. Both checks run right after the click, with no wait.
	 */
	@Test
	public void voiceNotePlaysWithItsAnimation() {
		loggedIn("13900011008", "123456");
		RecyclerView rv = feed(host(FollowFragment2.class));
		// Registers the row's clip with the shadow player, with a duration of 60000 ms and no
		// preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://audio.example/follow/d7106.3gp"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		ImageView audio = (ImageView) row(rv, 1, R.id.iv_item_trend_audio);
		audio.performClick();
		assertTrue(((AnimationDrawable) audio.getDrawable()).isRunning());
		audio.performClick();
		assertFalse(((AnimationDrawable) audio.getDrawable()).isRunning());
	}

	/**
	 * Putting an empty follow set for this user into the store makes the feed come back empty. The
	 * test waits for the spinner to stop, finds no rows, and checks that the post button still
	 * opens the posting screen.
	 */
	@Test
	public void emptyFeedShowsNoRowsAndPostingStillOpens() {
		UserBean me = loggedIn("13900011003", "123456");
		FollowCalls.store.follows.put(me.userId, new HashSet<>());
		Activity a = host(FollowFragment2.class);
		waitFor(() -> !((android.support.v4.widget.SwipeRefreshLayout) a.findViewById(R.id.srl_follow_swipe_refresh))
				.isRefreshing());
		assertEquals(0, ((RecyclerView) a.findViewById(R.id.rv_follow_recyclerView)).getChildCount());
		a.findViewById(R.id.ibt_add_audio_trends).performClick();
		assertEquals(AddAudioTrendsActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Posting needs the title first and then a cover, each refused with its own toast. A held
	 * record button leaves a recording, and a picked, cropped cover is shown. After posting, the
	 * feed reloads to six rows with the new title and this user's name on top.
	 */
	@Test
	public void postedTrendShowsInTheFeed() throws Exception {
		UserBean me = loggedIn("13900011004", "123456");
		Activity a = host(FollowFragment2.class);
		feed(a);
		a.findViewById(R.id.ibt_add_audio_trends).performClick();
		Intent add = shadowOf(a).getNextStartedActivity();
		AddAudioTrendsActivity post = Robolectric.buildActivity(AddAudioTrendsActivity.class, add).setup().get();
		post.findViewById(R.id.title_text_bt).performClick();
		assertEquals("请填写标题", latestToast());
		((EditText) post.findViewById(R.id.et_trends_title)).setText("宝宝第一次唱歌");
		post.findViewById(R.id.title_text_bt).performClick();
		assertEquals("请选择图片", latestToast());
		// Hold to record, let go: the recording can be played back.
		View rec = post.findViewById(R.id.ibt_trends_rec_audio);
		// A down at time 0 and an up at 500 ms make one press of half a second.
		rec.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		rec.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(post.findViewById(R.id.iv_trends_audio).isSelected());
		post.findViewById(R.id.iv_trends_bg).performClick();
		Intent pick = shadowOf(post).getNextStartedActivity();
		assertEquals("android.intent.action.PICK", pick.getAction());
		// The cropped cover and the recording, as the system cropper and the recorder leave them in the upload
		// folder that the app made when it started.
		try (FileOutputStream out = new FileOutputStream(((Uri) pick.getParcelableExtra("output")).getPath())) {
			Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Files.write(new File(Constants.XbUpLoadDirUrl, "audio.3gp").toPath(), new byte[] {4, 5, 6});
		// The result is RESULT_OK with null data, so the screen has to take the cover from the
		// output file.
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, post.findViewById(R.id.tv_trends_tran_bg).getVisibility());
		// A width of 50 matches the bitmap written above, so the shown drawable is that file.
		assertEquals(50, ((ImageView) post.findViewById(R.id.iv_trends_bg)).getDrawable().getIntrinsicWidth()); // the cover
		post.findViewById(R.id.title_text_bt).performClick();
		waitFor(post::isFinishing);
		// The posting screen finishes with 789, and passing that code to the host makes the feed
		// reload.
		assertEquals(789, shadowOf(post).getResultCode());
		shadowOf(a).receiveResult(add, 789, null);
		RecyclerView rv = a.findViewById(R.id.rv_follow_recyclerView);
		waitFor(() -> rv.getAdapter().getItemCount() == 6);
		assertEquals("# 宝宝第一次唱歌 #", ((TextView) row(rv, 0, R.id.tv_item_trend_title)).getText().toString());
		assertEquals(me.name, ((TextView) row(rv, 0, R.id.tv_item_user_name)).getText().toString());
	}

	/**
	 * The fifth row's comment button opens post 7103. Its detail shows the title, the like count,
	 * and two comments, one of them a reply. An empty comment is refused, and a new one brings the
	 * list to four items. A fresh detail screen for the same post lists the new comment under the
	 * user's name.
	 */
	@Test
	public void postShowsItsCommentsAndTakesANewOne() {
		loggedIn("13900011005", "123456");
		Activity a = host(FollowFragment2.class);
		RecyclerView rv = feed(a);
		row(rv, 4, R.id.bt_item_trend_comment).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals("7103", open.getStringExtra("dynamicId"));
		TrendsDetailActivity d = Robolectric.buildActivity(TrendsDetailActivity.class, open).setup().get();
		ListView list = d.findViewById(R.id.lv_follow_comment_listview);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 2);
		String shown = texts(d);
		assertTrue(shown, shown.contains("# 周末一起去公园认识树叶 #") && shown.contains("2个赞")
				&& shown.contains("豆豆妈妈 : 秋天的叶子最好看") && shown.contains("小雨爸爸回复豆豆妈妈: 是的，捡了一大把"));
		d.findViewById(R.id.bt).performClick();
		assertEquals("请输入你的想法", latestToast());
		((EditText) d.findViewById(R.id.et)).setText("我们也去捡叶子");
		d.findViewById(R.id.bt).performClick();
		waitFor(() -> list.getAdapter().getCount() == 4);
		TrendsDetailActivity again = Robolectric.buildActivity(TrendsDetailActivity.class, open).setup().get();
		ListView list2 = again.findViewById(R.id.lv_follow_comment_listview);
		waitFor(() -> list2.getAdapter() != null && list2.getChildCount() > 3);
		assertTrue(texts(again).contains("用户1005 : 我们也去捡叶子"));
	}

	/**
	 * The first row's avatar opens the space of user 701. That space lists four items and shows
	 * the fan count and a followed mark. The cancel button found in the screen turns row 1's
	 * button back to the follow label.
	 */
	@Test
	public void avatarOpensTheUsersSpace() {
		loggedIn("13900011006", "123456");
		Activity a = host(FollowFragment2.class);
		RecyclerView rv = feed(a);
		row(rv, 0, R.id.iv_item_user_photo).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals("701", open.getStringExtra("otherId"));
		FollowUserActivity2 u = Robolectric.buildActivity(FollowUserActivity2.class, open).setup().get();
		RecyclerView list = u.findViewById(R.id.rv_follow_user_recyclerView);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
		assertEquals(4, list.getAdapter().getItemCount());
		String shown = texts(u);
		assertTrue(shown, shown.contains("个人空间 | 豆豆妈妈 | 取消关注 | ") && shown.contains(" | 粉丝 | 12 | 图文"));
		assertTrue(shown, shown.contains("√ 已关注 | 分享 | # 一起做了小饼干 #"));
		// Called only to scroll row 1 into view and wait for its holder, so the row is laid out
		// before the cancel tap.
		row(list, 1, R.id.bt_user_addfollow);
		u.findViewById(R.id.bt_item_cancel_follow).performClick();
		waitFor(() -> "+ 关注".equals(((TextView) row(list, 1, R.id.bt_user_addfollow)).getText().toString()));
	}

	/**
	 * The older follow fragment shows the user's name and a fan count of 0. The dynamic list path
	 * is then swapped for a reply with code 2041, and a refresh runs. The name must still be shown
	 * afterwards, so an empty result leaves the header as it was.
	 */
	@Test
	public void olderFollowPageShowsTheUsersHeader() {
		loggedIn("13900011007", "123456");
		Activity a = host(FollowFragment.class);
		waitFor(() -> "用户1007".equals(((TextView) a.findViewById(R.id.user_name)).getText().toString()));
		assertEquals("0\n粉丝", ((TextView) a.findViewById(R.id.tv_item_user_fans)).getText().toString());
		// Keeps the path's current handler so that finally can put it back for later tests.
		Backend.Call given = backend.pathCall("/NewHome/concernDynamic");
		backend.path("/NewHome/concernDynamic", r -> Backend.Reply.of(2041)); // success with an empty result
		try {
			((FollowFragment) fragment(a)).onRefresh();
			waitFor(() -> !((SwipeRefreshLayout) a.findViewById(R.id.follow_swipe_refresh)).isRefreshing());
			assertEquals("用户1007", ((TextView) a.findViewById(R.id.user_name)).getText().toString());
		} finally {
			backend.path("/NewHome/concernDynamic", given);
		}
	}

	/**
	 * With no active network, a refresh on the older and on the newer follow fragment must each
	 * stop its own spinner.
	 */
	@Test
	public void pullDownOfflineStopsTheSpinner() {
		loggedIn("13900011010", "123456");
		Activity older = host(FollowFragment.class);
		// The older page's name is awaited first, so its first load has ended before the network
		// goes away.
		waitFor(() -> "用户1010".equals(((TextView) older.findViewById(R.id.user_name)).getText().toString()));
		Activity a = host(FollowFragment2.class);
		feed(a);
		// A null active network info is what connectivity checks see as no connection.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((FollowFragment) fragment(older)).onRefresh();
		SwipeRefreshLayout srl = a.findViewById(R.id.srl_follow_swipe_refresh);
		srl.setRefreshing(true); // as the pull itself does before it calls onRefresh
		((FollowFragment2) fragment(a)).onRefresh();
		// Runs queued main-looper work so any spinner stop posted by the two refreshes has
		// happened before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(((SwipeRefreshLayout) older.findViewById(R.id.follow_swipe_refresh)).isRefreshing());
		assertFalse(srl.isRefreshing());
	}
}
