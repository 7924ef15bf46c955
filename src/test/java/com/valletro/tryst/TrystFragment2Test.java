/*
 * Starts MainUI, whose default tab is the course centre, and checks what it shows from the server.
 * A user with no booking sees an intro whose button leads to the teacher list. A booked user sees
 * nine class rows in different states, and each row's buttons start the live class, the
 * courseware, comments or a retry request. A failed load shows a retry image that loads again once
 * the user exists.
 */
package com.valletro.tryst;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lorsazo.bean.ClasssBean;
import com.lorsazo.bean.UserBean;
import com.lorsazo.feedplanfriends.AddPlanFriendsCircleTrendsActivity;
import com.lorsazo.tryst.SelectTeacherActivity;
import com.lorsazo.tryst.TryAgainActivity;
import com.lorsazo.tryst.TrystDetailActivity;
import com.lorsazo.tryst.TrystVideoActivity2;
import com.valletro.R;
import com.valletro.main.MainUI;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The course centre tab, MainUI's default tab (router apmhome). */
public class TrystFragment2Test extends TrystHarness {

	/**
	 * Kept so the After method can tear down the activity that each test started.
	 */
	private ActivityController<MainUI> controller;

	private MainUI main() {
		// Assigns the controller as a side effect, so every test must start MainUI through this
		// method for close to work.
		return (controller = Robolectric.buildActivity(MainUI.class).setup()).get();
	}

	/** Destroying the tab stops its countdown thread. */
	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	/** MainUI with a booking's 9 rows loaded. */
	private MainUI loaded() {
		MainUI ui = main();
		RecyclerView rv = ui.findViewById(R.id.tryst_rl_class);
		waitFor(() -> rv.getAdapter().getItemCount() == 9);
		return ui;
	}

	/**
	 * Scrolls the row into view, clicks the view with the given id inside it, and returns the
	 * intent that click started, or null if none.
	 */
	private Intent clickRow(MainUI ui, int position, int id) {
		row(ui.findViewById(R.id.tryst_rl_class), position).findViewById(id).performClick();
		return shadowOf(ui).getNextStartedActivity();
	}

	@Test
	public void firstLoadShowsTheBookingIntroWhichLeadsToTheTeachers() {
		user();
		MainUI ui = main();
		// The intro appears only once the home call has answered, so the test waits on the
		// screen's text.
		waitFor(() -> texts(ui).contains("选择老师 预约体验课"));
		ui.findViewById(R.id.bt_tryst_dwon).performClick();
		Intent next = shadowOf(ui).getNextStartedActivity();
		assertEquals(SelectTeacherActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("type", 0));
	}

	@Test
	public void aBookingShowsItsClassesInTheirStatesWithACountdown() {
		booked();
		RecyclerView rv = loaded().findViewById(R.id.tryst_rl_class);
		assertEquals("体验课程", text(row(rv, 0), R.id.item_tv_class_title));
		assertEquals("入学测评", text(row(rv, 1), R.id.view_tv_title));
		assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.class_iv_finish).getVisibility());
		assertEquals(View.VISIBLE, row(rv, 2).findViewById(R.id.tryst_tv_comment).getVisibility());
		assertEquals("立即上课", text(row(rv, 3), R.id.tryst_tv_class));
		// The check stops at the first minutes digit, so the ticking seconds don't break it;
		// waitFor gives the countdown time to render its first tick.
		waitFor(() -> text(row(rv, 4), R.id.tv_count_time).startsWith("距离上课还有: 1天0时5"));
		assertEquals("等待安排", text(row(rv, 5), R.id.tryst_tv_class));
		assertEquals(View.GONE, row(rv, 6).findViewById(R.id.layout_join_class).getVisibility());
		assertEquals("立即购买", text(row(rv, 8), R.id.tryst_tv_class));
	}

	@Test
	public void joinNowOpensTheLiveClass() {
		UserBean u = booked();
		MainUI ui = loaded();
		Intent next = clickRow(ui, 3, R.id.tryst_tv_class);
		assertEquals(TrystVideoActivity2.class.getName(), next.getComponent().getClassName());
		ClasssBean c = (ClasssBean) next.getSerializableExtra("vla");
		assertEquals(classOf(u, 13).get("timeId").getAsString(), c.getTimeId());
		// The live class receives the class's timeId and its three courseware images in a
		// Serializable bean.
		assertEquals(3, c.getCourseImageList().size());
	}

	@Test
	public void buyNowOpensTheCustomCourseware() {
		booked();
		MainUI ui = loaded();
		Intent next = clickRow(ui, 8, R.id.tryst_tv_class);
		assertEquals(TrystDetailActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aClassWaitingForItsTimeSaysSo() {
		booked();
		MainUI ui = loaded();
		clickRow(ui, 5, R.id.tryst_tv_class);
		assertEquals("等待老师为您安排上课时间..", latestToast());
	}

	@Test
	public void aFinishedClassCanBeCommentedOrTakenAgain() {
		UserBean u = booked();
		MainUI ui = loaded();
		Intent comment = clickRow(ui, 2, R.id.tryst_tv_comment);
		assertEquals(AddPlanFriendsCircleTrendsActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals(12, comment.getIntExtra("courseClassId", 0));
		// Both buttons sit on the same finished class row, so the comment and the retry both carry
		// class 12's ids.
		Intent again = clickRow(ui, 2, R.id.tryst_tv_try_again);
		assertEquals(TryAgainActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(classOf(u, 12).get("timeId").getAsString(), again.getStringExtra("timeId"));
	}

	@Test
	public void feedbackOnAFinishedClassMarksItCommented() {
		booked();
		MainUI ui = loaded();
		Intent comment = clickRow(ui, 2, R.id.tryst_tv_comment);
		AddPlanFriendsCircleTrendsActivity form = Robolectric.buildActivity(AddPlanFriendsCircleTrendsActivity.class, comment).setup().get();
		((EditText) form.findViewById(R.id.et_plan_addcoment)).setText("老师很耐心");
		form.findViewById(R.id.bt_plan_addcoment_commit).performClick();
		waitFor(form::isFinishing);
		// The test relies on a resume reloading the list, so that the commented class then shows
		// as finished.
		controller.pause().resume();
		RecyclerView rv = ui.findViewById(R.id.tryst_rl_class);
		waitFor(() -> row(rv, 2).findViewById(R.id.class_iv_finish).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row(rv, 2).findViewById(R.id.view_rl_more).getVisibility());
	}

	@Test
	public void aFailedLoadShowsTheRetryImageWhichLoadsAgain() {
		UserBean u = user();
		// Removing the user from the backend makes the home call fail; the record is put back
		// before the retry so the second load succeeds.
		JsonObject kept = backend.users.remove(u.mobile);
		MainUI ui = main();
		View retry = ui.findViewById(R.id.iv_xb_404);
		waitFor(() -> retry.getVisibility() == View.VISIBLE);
		backend.users.put(u.mobile, kept);
		retry.performClick();
		waitFor(() -> texts(ui).contains("选择老师 预约体验课"));
		assertEquals(View.GONE, retry.getVisibility());
	}
}
