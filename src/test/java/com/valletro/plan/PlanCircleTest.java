/*
 * Tests the plan's friends circle, PlanFriendsCircleActivity, a RecyclerView whose adapter
 * position 0 is a header (teacher and unread messages) and whose positions from 1 on are posts.
 * Helpers build the screen for a plan, lay the list out so view holders exist, fire the
 * end-of-list scroll callback, open a post's operation popup, fake the soft keyboard, and write a
 * post through the feedback form and feed its result back. Tests check rows, texts and
 * PlanCalls.dynamics, the server's store of posts. Where several users act in one test, loggedIn
 * and Tool.saveUserInfo switch which one is current.
 */
package com.valletro.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorsazo.bean.UserBean;
import com.lorsazo.feedplan.PlanDetailsActivity;
import com.lorsazo.feedplanfriends.AddPlanFriendsCircleTrendsActivity;
import com.lorsazo.feedplanfriends.PlanFriendsCircleActivity;
import com.lorsazo.feedplanfriends.PlanFriendsCircleUnMsgActivity;
import com.lorsazo.tools.Tool;
import com.valletro.AppHarness;
import com.valletro.R;
import com.valletro.server.PlanCalls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

import java.lang.reflect.Field;

public class PlanCircleTest extends AppHarness {

	static PlanFriendsCircleActivity circle(String planId) {
		PlanFriendsCircleActivity a = Robolectric.buildActivity(PlanFriendsCircleActivity.class,
				new Intent().putExtra("planId", planId)).setup().get();
		// More than one row means at least one post has loaded besides the header.
		waitFor(() -> rows(a) > 1);
		return a;
	}

	static RecyclerView list(PlanFriendsCircleActivity a) {
		// Every call measures and lays out again, so findViewHolderForAdapterPosition also returns
		// holders for rows added since the last call.
		RecyclerView rv = a.findViewById(R.id.rv_friends_circle);
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 480, 8000);
		return rv;
	}

	static int rows(PlanFriendsCircleActivity a) {
		// Before the first load there is no adapter, which counts as 0 rows.
		return list(a).getAdapter() == null ? 0 : list(a).getAdapter().getItemCount();
	}

	/** The text of a view in post row i (1 = first post). */
	static String text(PlanFriendsCircleActivity a, int row, int id) {
		return ((TextView) list(a).findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
	}

	static void scrolledToEnd(PlanFriendsCircleActivity a) throws Exception {
		RecyclerView rv = list(a);
		// The listener held in RecyclerView's private mScrollListener field is read by reflection
		// and given an IDLE state directly, as when scrolling stops at the end of the list.
		Field f = RecyclerView.class.getDeclaredField("mScrollListener");
		f.setAccessible(true);
		((RecyclerView.OnScrollListener) f.get(rv)).onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_IDLE);
	}

	/** Opens the operation popup of post row i and taps LIKE or COMMENT in it. */
	static void operation(PlanFriendsCircleActivity a, int row, int itemId) {
		list(a).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ibt_user_trends_operation).performClick();
		// The popup is the application's latest one; its content holds the ll_like and ll_comment
		// entries.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(itemId).performClick();
	}

	/** The soft keyboard opened (covering this many pixels) or closed (0), as the screen sees it. */
	static void keyboard(PlanFriendsCircleActivity a, int height) {
		View decor = a.getWindow().getDecorView();
		// The display is made shorter than the decor view by height, and a global layout pass lets
		// the screen notice; 0 restores the full height.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight() - height);
		decor.getViewTreeObserver().dispatchOnGlobalLayout();
	}

	/** A post of the user's own in the plan's circle, written through its add button (the feedback form). */
	static void post(PlanFriendsCircleActivity a, String words) {
		a.findViewById(R.id.title_add_trends).performClick();
		// The add button starts the form for a result, and that same intent is passed to
		// receiveResult so the result matches its request.
		Intent form = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(AddPlanFriendsCircleTrendsActivity.class.getName(), form.getComponent().getClassName());
		ActivityController<AddPlanFriendsCircleTrendsActivity> c = Robolectric.buildActivity(AddPlanFriendsCircleTrendsActivity.class, form).setup();
		((EditText) c.get().findViewById(R.id.et_plan_addcoment)).setText(words);
		c.get().findViewById(R.id.bt_plan_addcoment_commit).performClick();
		waitFor(() -> c.get().isFinishing());
		shadowOf(a).receiveResult(form, shadowOf(c.get()).getResultCode(), null);
	}

	@Test
	public void showsPostsNewestFirstAndPagesToTheLast() throws Exception {
		UserBean me = loggedIn("13933330001", "secret1");
		PlanFriendsCircleActivity a = circle("p1");
		// Four rows are the header and the first page of three posts; one end scroll adds the
		// fifth, and a further one loads nothing, so p1 has five rows in all.
		assertEquals(4, rows(a));
		assertEquals("林老师", ((TextView) list(a).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_teacher_name)).getText().toString());
		assertEquals("第二天，读了两遍还要听。", text(a, 1, R.id.tv_user_trends_text));
		assertEquals("2个赞", text(a, 2, R.id.tv_user_trends_like_num));
		assertEquals("林老师 ：很棒的尝试！", text(a, 2, R.id.tv_user_trends_comment));
		scrolledToEnd(a);
		waitFor(() -> rows(a) == 5);
		assertEquals("今天的共读任务：和孩子一起读《好饿的毛毛虫》。", text(a, 4, R.id.tv_user_trends_text));
		scrolledToEnd(a);
		SwipeRefreshLayout srl = a.findViewById(R.id.srl_friends_circle);
		waitFor(() -> !srl.isRefreshing());
		scrolledToEnd(a);
		assertFalse(srl.isRefreshing());
		assertEquals(5, rows(a));
	}

	@Test
	public void listEndReachedDuringARefreshLeavesItARefresh() throws Exception {
		loggedIn("13933330007", "secret1");
		PlanFriendsCircleActivity a = circle("p1");
		a.onRefresh();
		// The end is reached while the refresh is pending; once it ends there are still four rows,
		// so no page was appended, and only a later end scroll loads the fifth.
		scrolledToEnd(a); // before the refresh's reply arrives
		SwipeRefreshLayout srl = a.findViewById(R.id.srl_friends_circle);
		waitFor(() -> !srl.isRefreshing());
		assertEquals(4, rows(a));
		scrolledToEnd(a);
		waitFor(() -> rows(a) == 5);
	}

	@Test
	public void rotationOpensNoPlanDetailsButLeavingDoes() {
		loggedIn("13933330008", "secret1");
		ActivityController<PlanFriendsCircleActivity> c = Robolectric.buildActivity(PlanFriendsCircleActivity.class,
				new Intent().putExtra("planId", "p1")).setup();
		waitFor(() -> rows(c.get()) > 1);
		// Intents from the first creation are cleared so the assertion sees only what recreate
		// starts.
		shadowOf(c.get()).clearNextStartedActivities();
		c.recreate();
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		waitFor(() -> rows(c.get()) > 1);
		c.get().findViewById(R.id.title_back).performClick();
		c.pause().stop().destroy();
		// PlanDetailsActivity starts only when the screen is left through its back button, not
		// when it is recreated.
		assertEquals(PlanDetailsActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void likeTogglesAndCommentIsListed() throws Exception {
		UserBean me = loggedIn("13933330002", "secret1");
		PlanFriendsCircleActivity a = circle("p1");
		assertEquals("2个赞", text(a, 2, R.id.tv_user_trends_like_num));
		operation(a, 2, R.id.ll_like);
		// Liking toggles: the first tap raises the count from 2 to 3, the second brings it back to
		// 2.
		waitFor(() -> text(a, 2, R.id.tv_user_trends_like_num).equals("3个赞"));
		operation(a, 2, R.id.ll_like);
		waitFor(() -> text(a, 2, R.id.tv_user_trends_like_num).equals("2个赞"));
		operation(a, 3, R.id.ll_comment);
		keyboard(a, 300);
		// With the keyboard covering 300 pixels the comment input bar ll_lin shows.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_lin).getVisibility());
		EditText et = a.findViewById(R.id.et);
		et.setText("我们也在读这本");
		a.findViewById(R.id.bt).performClick();
		waitFor(() -> text(a, 3, R.id.tv_user_trends_comment).endsWith("我们也在读这本"));
		JsonObject d2 = null;
		// The loop keeps the last post whose id is d2, the post at row 3; d2 stays null if none
		// exists.
		for (JsonObject d : PlanCalls.dynamics) {
			if (d.get("dynamicId").getAsString().equals("d2")) {
				d2 = d;
			}
		}
		assertTrue(d2.get("commentList").toString().contains("我们也在读这本"));
	}

	@Test
	public void ownPostIsListedAfterPostingAndDeleted() {
		loggedIn("13933330003", "secret1");
		PlanFriendsCircleActivity a = circle("p2");
		int before = rows(a);
		post(a, "找到了三个圆形的盘子");
		waitFor(() -> rows(a) == before + 1);
		assertEquals("找到了三个圆形的盘子", text(a, 1, R.id.tv_user_trends_text));
		View del = list(a).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_user_trends_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		// Only the user's own post shows the delete button; the row goes at once, and the server's
		// removal is awaited after.
		assertEquals(View.GONE, list(a).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_user_trends_del).getVisibility());
		del.performClick();
		assertEquals(before, rows(a));
		waitFor(() -> PlanCalls.dynamics.stream().noneMatch(d -> d.get("dynamic").getAsString().equals("找到了三个圆形的盘子")));
	}

	@Test
	public void refreshPrependsNewerPostsAndUnreadMessagesOpen() throws Exception {
		UserBean me = loggedIn("13933330004", "secret1");
		PlanFriendsCircleActivity mine = circle("p2");
		post(mine, "今天数到了二十");
		waitFor(() -> text(mine, 1, R.id.tv_user_trends_text).equals("今天数到了二十"));
		// another learner likes and comments on it
		UserBean other = loggedIn("13933330005", "secret1");
		PlanFriendsCircleActivity theirs = circle("p2");
		int rows = rows(theirs);
		operation(theirs, 1, R.id.ll_like);
		waitFor(() -> text(theirs, 1, R.id.tv_user_trends_like_num).equals("1个赞"));
		// The comment is sent straight to the server as the other user, on the first post in their
		// list, which is the owner's new post.
		Tool.getPostRequest("{\"commentUserId\":\"" + other.userId + "\",\"dynamicId\":\""
				+ theirs.getDynamic().getDynamicList().get(0).getDynamicId() + "\",\"content\":\"真棒\"}", "http://plan-server.example/Plan/commentDynamic");
		// the newer post shows on top after a pull to refresh (posts carry their time to the second)
		Thread.sleep(1100);
		Tool.saveUserInfo(me, app(), true);
		// The owner posts from a fresh circle screen, then the other user becomes current again
		// before their screen refreshes.
		post(circle("p2"), "还认识了三角形");
		Tool.saveUserInfo(other, app(), true);
		theirs.onRefresh();
		waitFor(() -> rows(theirs) == rows + 1);
		assertEquals("还认识了三角形", text(theirs, 1, R.id.tv_user_trends_text));
		assertEquals("今天数到了二十", text(theirs, 2, R.id.tv_user_trends_text));
		// the owner sees two unread messages and opens them
		Tool.saveUserInfo(me, app(), true);
		PlanFriendsCircleActivity a = circle("p2");
		View unmsg = list(a).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_unmsg);
		assertEquals(View.VISIBLE, unmsg.getVisibility());
		// The owner's header counts two unread messages, the like and the comment, and the list
		// opened from it shows the comment first and the like second.
		assertEquals("2条新消息", ((TextView) unmsg.findViewById(R.id.tv_unmsg_num)).getText().toString());
		unmsg.performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(PlanFriendsCircleUnMsgActivity.class.getName(), open.getComponent().getClassName());
		PlanFriendsCircleUnMsgActivity m = Robolectric.buildActivity(PlanFriendsCircleUnMsgActivity.class, open).setup().get();
		ListView lv = m.findViewById(R.id.lv_unmsg);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("真棒", ((TextView) first.findViewById(R.id.tv_unmsg_item_user_comment_text)).getText().toString());
		assertEquals("今天数到了二十", ((TextView) first.findViewById(R.id.tv_unmsg_item_user_trends_content_text)).getText().toString());
		assertEquals(View.VISIBLE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_unmsg_item_user_comment_like).getVisibility());
		// Once opened, the messages no longer count as unread on a new circle screen.
		assertEquals(0, circle("p2").getDynamic().getUnRead());
	}

	@Test
	public void photoOfAPostOpensInThePager() {
		loggedIn("13933330006", "secret1");
		PlanFriendsCircleActivity a = circle("p1");
		// Row 2's post has images; the first view of the first image row is tapped, and after
		// idling the "pagerDialog" fragment exists.
		ViewGroup images = list(a).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_user_trends_images);
		((ViewGroup) images.getChildAt(0)).getChildAt(0).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotNull(a.getFragmentManager().findFragmentByTag("pagerDialog"));
	}
}
