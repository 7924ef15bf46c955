/*
 * Drives the article, video and picture-article screens against the in-process backend: a test
 * logs a user in, builds the screen from intent extras, waits until the server's reply is bound,
 * then taps views and checks texts, started intents and what a reloaded screen shows. Tests that
 * reload after a tap depend on pause to let that tap's request reach the server first.
 */
package com.valletro.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsazo.feedplan.BuyPlanActivity;
import com.lorsazo.feedresource.AddFeedResCommentActivity;
import com.lorsazo.feedresource.FeedResDetailActivity;
import com.lorsazo.feedresource.FeedResImageArticleDetailActivity;
import com.lorsazo.feedresource.FeedResourceVedioActivity;
import com.lorsazo.home.ClickYesOrNoDialog;
import com.lorsazo.learn.VedioPlayActivity;
import com.lorsazo.tools.Tool;
import com.valletro.AppHarness;
import com.valletro.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The article, video and picture-article screens, their likes and comments, and the video list. */
public class FeedDetailTest extends AppHarness {

	/**
	 * Returns only once the list has an adapter and at least one laid-out row, which is when the
	 * reply has been bound; the tests pass type 1 for articles and 2 for videos.
	 */
	static FeedResDetailActivity detail(String recommendId, int type) {
		Intent intent = new Intent(app(), FeedResDetailActivity.class).putExtra("recommendId", recommendId)
				.putExtra("type", type);
		FeedResDetailActivity a = Robolectric.buildActivity(FeedResDetailActivity.class, intent).setup().get();
		ListView list = a.findViewById(R.id.article_listview);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void articleShowsItsTextCommentsAndPlan() {
		loggedIn("13900000021", "123456");
		FeedResDetailActivity a = detail("r1", 1);
		assertEquals("孩子发脾气时，父母先做这三件事", text(a, R.id.article_title));
		assertTrue(text(a, R.id.artcile_content).startsWith("孩子哭闹时"));
		assertEquals("讲得很实在，收藏了", a.getResCommentAdapter().getItmes().get(0).getContent());
		assertEquals(2, a.getResCommentAdapter().getCount());
		assertEquals(View.GONE, a.findViewById(R.id.feeedres_plan_lin).getVisibility());
		a.findViewById(R.id.title_share).performClick();
		// Sharing starts a chooser, so the shared text sits in the chooser's wrapped EXTRA_INTENT.
		String shared = ((Intent) shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		String url = shared.substring(shared.indexOf("http://"));
		assertTrue(url, url.contains("/H5/ArticleDetail?recommendId=r1"));
		assertTrue(String.valueOf(Tool.doGet(url)).contains("孩子哭闹时"));
		// r8 is an article tied to a plan, so its plan row is shown and opens BuyPlanActivity with
		// planId p1.
		a = detail("r8", 1);
		assertEquals("21天亲子阅读计划", text(a, R.id.feeedres_plan_name));
		a.findViewById(R.id.feeedres_plan_lin).performClick();
		Intent plan = shadowOf(a).getNextStartedActivity();
		assertEquals(BuyPlanActivity.class.getName(), plan.getComponent().getClassName());
		assertEquals("p1", plan.getStringExtra("planId"));
	}

	@Test
	public void postedCommentShowsAtOnceAndAfterwards() {
		loggedIn("13900000022", "123456");
		FeedResDetailActivity a = detail("r4", 1);
		a.findViewById(R.id.add_res_comment_bt).performClick();
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals("r4", add.getStringExtra("recommendId"));
		AddFeedResCommentActivity post = Robolectric.buildActivity(AddFeedResCommentActivity.class, add).setup().get();
		((EditText) post.findViewById(R.id.et_addComment)).setText("每天睡前读十分钟");
		post.findViewById(R.id.bt_commit).performClick();
		waitFor(post::isFinishing);
		// The still open detail screen a shows a count of 1 without being rebuilt, and a freshly
		// loaded r4 lists the new comment first.
		assertEquals("1" + a.getString(R.string.ex_num), text(a, R.id.artcile_comment_num));
		assertEquals("每天睡前读十分钟", detail("r4", 1).getResCommentAdapter().getItmes().get(0).getContent());
	}

	@Test
	public void emptyCommentIsNotSent() {
		loggedIn("13900000022", "123456");
		detail("r6", 1);
		Intent add = new Intent(app(), AddFeedResCommentActivity.class).putExtra("recommendId", "r6");
		AddFeedResCommentActivity post = Robolectric.buildActivity(AddFeedResCommentActivity.class, add).setup().get();
		// Tapping send with no text shows a prompt toast and keeps the screen open.
		post.findViewById(R.id.bt_commit).performClick();
		assertEquals("请输入你的感想", latestToast());
		assertFalse(post.isFinishing());
	}

	@Test
	public void videoLikeTogglesAndTheVideoPlays() {
		loggedIn("13900000023", "123456");
		FeedResDetailActivity a = detail("r2", 2);
		// r2 starts with 5 likes; the first like raises it to 6 and a second like on a reloaded
		// screen takes it back to 5, so the server keeps a toggle per user.
		assertEquals("5", text(a, R.id.follow_listview_user_video_dj_num));
		like(a);
		assertEquals("6", text(a, R.id.follow_listview_user_video_dj_num));
		FeedResDetailActivity again = detail("r2", 2);
		// The selected state may be set after the first rows appear, so it is polled.
		waitFor(() -> again.findViewById(R.id.follow_listview_user_video_dj_yes_agree).isSelected());
		assertEquals("6", text(again, R.id.follow_listview_user_video_dj_num));
		like(again);
		FeedResDetailActivity third = detail("r2", 2);
		assertFalse(third.findViewById(R.id.follow_listview_user_video_dj_yes_agree).isSelected());
		assertEquals("5", text(third, R.id.follow_listview_user_video_dj_num));

		third.findViewById(R.id.ib_vedio_play).performClick();
		Intent play = shadowOf(third).getNextStartedActivity();
		assertEquals("http://media.example/feed/video2.mp4", play.getStringExtra("videoUrl"));
		Robolectric.buildActivity(VedioPlayActivity.class, play).setup();
	}

	/** Taps the like area and the dialog's like button, then lets the point reach the server. */
	static void like(FeedResDetailActivity a) {
		a.findViewById(R.id.follow_listview_user_video_dj).performClick();
		// The dialog lives in the platform FragmentManager under tag clickYesOrNoDialog and may
		// appear a loop later, so it is polled before its button is tapped.
		waitFor(() -> a.getFragmentManager().findFragmentByTag("clickYesOrNoDialog") != null);
		((ClickYesOrNoDialog) a.getFragmentManager().findFragmentByTag("clickYesOrNoDialog")).getYes_agree_ibt().performClick();
		pause();
	}

	@Test
	public void commentLikeIsKeptByTheServer() {
		loggedIn("13900000024", "123456");
		FeedResDetailActivity a = detail("r2", 2);
		// getView builds a standalone comment row with its listeners, so the row can be tapped
		// without scrolling the real list.
		View row = a.getResCommentAdapter().getView(0, null, (ListView) a.findViewById(R.id.article_listview));
		row.findViewById(R.id.follow_listview_video_dj).performClick();
		waitFor(() -> a.getFragmentManager().findFragmentByTag("clickYesOrNoDialog") != null);
		((ClickYesOrNoDialog) a.getFragmentManager().findFragmentByTag("clickYesOrNoDialog")).getNo_agree_ibt().performClick();
		// The row's count changes locally at once; the reloaded screen then shows the server kept
		// pointType 0 and one like.
		assertEquals("1", ((TextView) row.findViewById(R.id.follow_listview_video_dj_num)).getText().toString());
		pause();
		FeedResDetailActivity again = detail("r2", 2);
		assertEquals(0, (int) again.getResCommentAdapter().getItmes().get(0).getPointType());
		assertEquals(1, (int) again.getResCommentAdapter().getItmes().get(0).getLikeNum());
	}

	static void pause() {
		// A condition that is already true skips the loop and only drains the main looper once;
		// the 300 ms sleep then gives the app's worker threads time to finish their request.
		waitFor(() -> true);
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void unknownArticleShowsTheNetworkError() {
		Intent intent = new Intent(app(), FeedResDetailActivity.class).putExtra("recommendId", "nope").putExtra("type", 1);
		Activity a = Robolectric.buildActivity(FeedResDetailActivity.class, intent).setup().get();
		// An unknown recommendId makes the screen show the netErro toast; the share tap that
		// follows checks only that sharing with no loaded data does not throw.
		waitFor(() -> app().getString(R.string.netErro).equals(latestToast()));
		a.findViewById(R.id.title_share).performClick();
	}

	@Test
	public void pictureArticleShowsItsContent() {
		Intent intent = new Intent(app(), FeedResImageArticleDetailActivity.class).putExtra("recommendId", "r3").putExtra("type", 3);
		Activity a = Robolectric.buildActivity(FeedResImageArticleDetailActivity.class, intent).setup().get();
		waitFor(() -> text(a, R.id.tv_img_view).contains("具体的问题"));
		assertTrue(text(a, R.id.tv_img_view).startsWith("和孩子聊天的五个好问题"));
	}

	@Test
	public void videoListOpensAVideo() {
		Activity a = Robolectric.buildActivity(FeedResourceVedioActivity.class).setup().get();
		ListView list = a.findViewById(R.id.content_listview);
		// More than one child must be laid out so row 0 belongs to a bound list; its play button
		// opens the r2 video detail with type 2.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
		assertTrue(texts(a).contains("睡前十分钟，养成好习惯"));
		list.getChildAt(0).findViewById(R.id.audio_paly_imgbt).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(FeedResDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("r2", open.getStringExtra("recommendId"));
		assertEquals(2, open.getIntExtra("type", 0));
	}
}
