/*
 * Tests the class feedback form, AddPlanFriendsCircleTrendsActivity, opened with courseClassId 12.
 * Each test fills in text, ratings and photos and taps commit. A successful send finishes the form
 * with result code 1789 and appends the feedback to PlanCalls.feedbacks; a refused one leaves a
 * toast, keeps the form open and stores nothing.
 */
package com.valletro.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.chinark.apppickimagev3.ui.PhotoWallActivity;
import com.google.gson.JsonObject;
import com.lorsazo.bean.UserBean;
import com.lorsazo.feedplanfriends.AddPlanFriendsCircleTrendsActivity;
import com.valletro.AppHarness;
import com.valletro.R;
import com.valletro.server.PlanCalls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The class feedback form, as TrystFragment2's comment button opens it (the int extra "courseClassId"). */
public class ClassFeedbackTest extends AppHarness {

	static ActivityController<AddPlanFriendsCircleTrendsActivity> form() {
		return Robolectric.buildActivity(AddPlanFriendsCircleTrendsActivity.class,
				new Intent().putExtra("courseClassId", 12)).setup();
	}

	@Test
	public void feedbackWithScoresAndAtMostFourPhotosIsSent() throws Exception {
		UserBean me = loggedIn("13966660001", "secret1");
		ActivityController<AddPlanFriendsCircleTrendsActivity> c = form();
		AddPlanFriendsCircleTrendsActivity a = c.get();
		assertEquals("评价", ((android.widget.TextView) a.findViewById(R.id.title_text)).getText().toString());
		a.findViewById(R.id.iv_plan_addcoment_img).performClick();
		assertEquals(PhotoWallActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// After the picker opens, PhotoWallActivity.all holds 4, the most photos the form accepts.
		assertEquals(4, PhotoWallActivity.all);
		// Five paths come back with code 100: the form keeps four, toasts the limit and hides the
		// add button.
		c.newIntent(new Intent().putExtra("code", 100).putStringArrayListExtra("paths", PlanDetailsTest.photos(5)));
		assertEquals("最多可添加4张图片。", latestToast());
		ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.lin_add_comment_up_loade_image_all_vertical)).getChildAt(0);
		assertEquals(4, row.getChildCount());
		assertEquals(View.GONE, a.findViewById(R.id.iv_plan_addcoment_img).getVisibility());
		((EditText) a.findViewById(R.id.et_plan_addcoment)).setText("老师讲得很清楚");
		((RatingBar) a.findViewById(R.id.rb_plan_addcoment_ratingbar_effect)).setRating(3);
		a.findViewById(R.id.bt_plan_addcoment_commit).performClick();
		waitFor(a::isFinishing);
		// 1789 is the result code the form finishes with after a successful send.
		assertEquals(1789, shadowOf(a).getResultCode());
		JsonObject f = PlanCalls.feedbacks.get(PlanCalls.feedbacks.size() - 1);
		assertEquals(me.userId, f.get("userId").getAsString());
		assertEquals("12", f.get("classId").getAsString());
		assertEquals("老师讲得很清楚", f.get("feedbackWords").getAsString());
		// Only the effect rating was set (to 3); the overall score is expected at 5 without being
		// touched.
		assertEquals("5", f.get("score").getAsString());
		assertEquals("3", f.get("effectScore").getAsString());
		// The stored feedback holds only the four kept photos, not the five picked.
		assertEquals(4, f.getAsJsonArray("imageList").size());
	}

	@Test
	public void feedbackWithNoTextIsNotSent() {
		loggedIn("13966660002", "secret1");
		AddPlanFriendsCircleTrendsActivity a = form().get();
		int sent = PlanCalls.feedbacks.size();
		((EditText) a.findViewById(R.id.et_plan_addcoment)).setText("   ");
		a.findViewById(R.id.bt_plan_addcoment_commit).performClick();
		assertEquals("请填反馈内容", latestToast());
		assertFalse(a.isFinishing());
		assertEquals(sent, PlanCalls.feedbacks.size());
	}

	@Test
	public void feedbackOfSomeoneUnknownIsRefused() {
		loggedIn("13966660003", "secret1");
		// Removing the user from the backend after login makes the server refuse the send, which
		// the form reports with the netErro toast.
		backend.users.remove("13966660003");
		AddPlanFriendsCircleTrendsActivity a = form().get();
		((EditText) a.findViewById(R.id.et_plan_addcoment)).setText("很好");
		a.findViewById(R.id.bt_plan_addcoment_commit).performClick();
		waitFor(() -> app().getString(R.string.netErro).equals(latestToast()));
		assertFalse(a.isFinishing());
	}
}
