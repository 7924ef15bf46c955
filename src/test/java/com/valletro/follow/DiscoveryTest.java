/*
 * Drives the discovery screens under Robolectric: the post list hosted in a fragment, the detail
 * screen with its comment list, liking, commenting, and posting with photos. Most tests log in
 * with their own number, build a screen, then wait until its adapter has laid-out rows before
 * reading views. A screen started by another one is taken from the shadow's next started intent
 * and built by hand. Its result is handed back with receiveResult, because activities built this
 * way are not linked to each other.
 */
package com.valletro.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinark.apppickimagev3.ui.PhotoWallActivity;
import com.lorsazo.discovery.AddDiscoveryActivity;
import com.lorsazo.discovery.AddDiscoveryCommentActivity;
import com.lorsazo.discovery.DiscoveryDetailActivity;
import com.lorsazo.discovery.DiscoveryFragment;
import com.valletro.AppHarness;
import com.valletro.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Discovery: the posts, a post with its comments, liking, commenting, posting with photos. */
@Config(qualifiers = "w360dp-h1280dp")
public class DiscoveryTest extends AppHarness {

	/**
	 * Returns the post list once its adapter is set and at least one row is laid out, so callers
	 * can count items and read rows without racing the first load.
	 */
	static RecyclerView posts(Activity a) {
		RecyclerView rv = a.findViewById(R.id.rv_view);
		waitFor(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
		return rv;
	}

	/**
	 * Takes a detail screen through pause, stop and destroy straight after setup, while its load
	 * may still be pending. It then waits one second of wall-clock time so a late reply arrives
	 * after the screen is gone; the test has no asserts and passes if nothing throws.
	 */
	@Test
	public void detailLeftBeforeItsReplyDropsIt() {
		Intent open = new Intent(app(), DiscoveryDetailActivity.class).putExtra("dynamicId", "7201");
		Robolectric.buildActivity(DiscoveryDetailActivity.class, open).setup().pause().stop().destroy();
		long sent = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > sent);
	}

	/**
	 * Builds the detail screen for the intent and returns it once the comment list has an adapter
	 * and a laid-out row. Building it again with the same intent reopens the post, which shows
	 * what the server kept.
	 */
	static DiscoveryDetailActivity detail(Intent open) {
		DiscoveryDetailActivity d = Robolectric.buildActivity(DiscoveryDetailActivity.class, open).setup().get();
		ListView list = d.findViewById(R.id.lv_view);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return d;
	}

	/**
	 * The first page holds five posts, and scrolling to the end loads more. The last post's second
	 * image opens the dialog tagged pagerDialog. Tapping the top row opens its detail, whose
	 * header must carry the same text.
	 */
	@Test
	public void postsListNewestFirstPageAndOpen() throws Exception {
		loggedIn("13900012001", "123456");
		Activity a = FollowTest.host(DiscoveryFragment.class);
		RecyclerView rv = posts(a);
		assertEquals(5, rv.getAdapter().getItemCount());
		assertTrue(texts(a), texts(a).contains("发现 | "));
		// scrollToEnd delivers the idle scroll state at the last row, which is what makes the list
		// ask for the next page; the count must then grow past five.
		FollowTest.scrollToEnd(rv);
		waitFor(() -> rv.getAdapter().getItemCount() > 5);
		assertEquals("分享一个哄睡小妙招：关灯后轻声讲今天的三件好事。",
				((TextView) FollowTest.row(rv, rv.getAdapter().getItemCount() - 1, R.id.tv_discovery_text)).getText().toString());
		FollowTest.row(rv, rv.getAdapter().getItemCount() - 1, R.id.iv_discovery_img2).performClick();
		waitFor(() -> a.getFragmentManager().findFragmentByTag("pagerDialog") != null);
		// The top row's text is read before the click so the detail header can be compared with
		// it.
		String top = ((TextView) FollowTest.row(rv, 0, R.id.tv_discovery_text)).getText().toString();
		rv.findViewHolderForAdapterPosition(0).itemView.performClick();
		DiscoveryDetailActivity d = detail(shadowOf(a).getNextStartedActivity());
		assertEquals(top, ((TextView) d.findViewById(R.id.tv_discovery_detail_header_text)).getText().toString());
	}

	/**
	 * Liking on the detail screen turns the count from 0 to 1 and selects the view. Reopening the
	 * post with the same intent shows both again, so the like was kept by the server and not only
	 * by the view.
	 */
	@Test
	public void likeIsKeptByTheServer() {
		loggedIn("13900012002", "123456");
		Intent open = new Intent(app(), DiscoveryDetailActivity.class).putExtra("dynamicId", "7203");
		DiscoveryDetailActivity d = detail(open);
		TextView like = d.findViewById(R.id.tv_like);
		assertEquals("0", like.getText().toString());
		like.performClick();
		waitFor(like::isSelected);
		assertEquals("1", like.getText().toString());
		TextView again = detail(open).findViewById(R.id.tv_like);
		assertTrue(again.isSelected());
		assertEquals("1", again.getText().toString());
	}

	/**
	 * Committing with an empty box is refused with a toast. With text, the comment screen finishes
	 * and its result is passed back by hand. The detail then reloads until the comment count reads
	 * 2 and the new comment with its author is listed.
	 */
	@Test
	public void commentIsListedAfterwardsAndEmptyTextIsRefused() {
		loggedIn("13900012003", "123456");
		Intent open = new Intent(app(), DiscoveryDetailActivity.class).putExtra("dynamicId", "7201");
		DiscoveryDetailActivity d = detail(open);
		d.findViewById(R.id.tv_comment).performClick();
		Intent add = shadowOf(d).getNextStartedActivity();
		AddDiscoveryCommentActivity c = Robolectric.buildActivity(AddDiscoveryCommentActivity.class, add).setup().get();
		c.findViewById(R.id.bt_commit).performClick();
		assertEquals("请输入你的想法", latestToast());
		((EditText) c.findViewById(R.id.et_addComment)).setText("今晚就试试");
		c.findViewById(R.id.bt_commit).performClick();
		waitFor(c::isFinishing);
		// The result code is whatever the comment screen set, and no data intent is passed.
		shadowOf(d).receiveResult(add, shadowOf(c).getResultCode(), null);
		waitFor(() -> "2".equals(((TextView) d.findViewById(R.id.tv_comment)).getText().toString()));
		assertTrue(texts(d).contains("用户2003 | "));
		assertTrue(texts(d).contains("今晚就试试"));
	}

	/**
	 * An empty post is refused, and the image button opens the photo wall. Picked paths come back
	 * through a new intent with code 100, and the preview row then holds two images. After
	 * posting, the list grows to six with the new post at the top.
	 */
	@Test
	public void postWithPhotosShowsAtTheTop() throws Exception {
		loggedIn("13900012004", "123456");
		Activity a = FollowTest.host(DiscoveryFragment.class);
		posts(a);
		a.findViewById(R.id.title_add_trends).performClick();
		Intent add = shadowOf(a).getNextStartedActivity();
		ActivityController<AddDiscoveryActivity> c = Robolectric.buildActivity(AddDiscoveryActivity.class, add).setup();
		AddDiscoveryActivity p = c.get();
		p.findViewById(R.id.bt_plan_addcoment_commit).performClick();
		assertEquals("请填写动态内容", latestToast());
		p.findViewById(R.id.iv_plan_addcoment_img).performClick();
		assertEquals(PhotoWallActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		// The two files are written to external storage so the picked paths point at real files;
		// each holds three bytes.
		ArrayList<String> paths = new ArrayList<>();
		for (String name : new String[] {"a.jpg", "b.jpg"}) {
			File f = new File(Environment.getExternalStorageDirectory(), name);
			Files.write(f.toPath(), new byte[] {1, 2, 3});
			paths.add(f.getPath());
		}
		// Hands the two paths to the running screen as a new intent carrying code 100 and the list
		// under paths. The assert below shows the screen turned them into two previews.
		c.newIntent(new Intent(app(), AddDiscoveryActivity.class).putExtra("code", 100).putExtra("paths", paths));
		LinearLayout previews = p.findViewById(R.id.lin_add_comment_up_loade_image_all_vertical);
		// The first child of the preview container is a row, and that row's two children are the
		// previews.
		assertEquals(2, ((LinearLayout) previews.getChildAt(0)).getChildCount());
		((EditText) p.findViewById(R.id.et_plan_addcoment)).setText("今天的手工作品");
		p.findViewById(R.id.bt_plan_addcoment_commit).performClick();
		waitFor(p::isFinishing);
		// The screen finishes with result code 2999, and the same code passed to the host makes
		// its list reload to six.
		assertEquals(2999, shadowOf(p).getResultCode());
		shadowOf(a).receiveResult(add, 2999, null);
		RecyclerView rv = a.findViewById(R.id.rv_view);
		waitFor(() -> rv.getAdapter().getItemCount() == 6);
		assertEquals("今天的手工作品", ((TextView) FollowTest.row(rv, 0, R.id.tv_discovery_text)).getText().toString());
	}
}
