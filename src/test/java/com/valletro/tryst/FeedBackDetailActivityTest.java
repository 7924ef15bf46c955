/*
 * Tests the feedback list of a class. open() builds a CourseClass from JSON with the given id and
 * state 1 and passes it as the clas extra. Class 12 lists three entries, and adding feedback
 * through the circle post form sends courseClassId 12. The result returned from the form makes the
 * list reload to four entries, while class 13 has no feedback and shows a toast.
 */
package com.valletro.tryst;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lorsazo.bean.CourseClass;
import com.lorsazo.feedplanfriends.AddPlanFriendsCircleTrendsActivity;
import com.lorsazo.tryst.FeedBackDetailActivity;
import com.valletro.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A class's feedback (feedbackList); the list reloads after feedback is added. */
public class FeedBackDetailActivityTest extends TrystHarness {

	private FeedBackDetailActivity open(String id) {
		// Only id, className and state are set in the JSON.
		CourseClass c = new Gson().fromJson("{\"id\":\"" + id + "\",\"className\":\"习惯养成第一课\",\"state\":1}", CourseClass.class);
		return Robolectric.buildActivity(FeedBackDetailActivity.class, new Intent().putExtra("clas", c)).setup().get();
	}

	@Test
	public void theFeedbackIsListedAndReloadedWhenSomeIsAdded() {
		booked();
		FeedBackDetailActivity a = open("12");
		ListView list = a.findViewById(R.id.lv_view);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// getView is called on the adapter directly, so rows can be read whatever the layout.
		assertEquals("课堂参与积极，作息表已完成。", text(list.getAdapter().getView(1, null, list), R.id.tv_comment_text));
		assertEquals("家长反馈", text(list.getAdapter().getView(2, null, list), R.id.tv_user_type));
		a.findViewById(R.id.bt_add_feedback).performClick();
		Intent add = shadowOf(a).getNextStartedActivity();
		// The string id 12 reaches the form as the int extra courseClassId.
		assertEquals(12, add.getIntExtra("courseClassId", 0));
		AddPlanFriendsCircleTrendsActivity form = Robolectric.buildActivity(AddPlanFriendsCircleTrendsActivity.class, add).setup().get();
		((EditText) form.findViewById(R.id.et_plan_addcoment)).setText("孩子很喜欢这节课");
		form.findViewById(R.id.bt_plan_addcoment_commit).performClick();
		waitFor(form::isFinishing);
		// Robolectric does not pass the form's result back to the list screen by itself.
		// receiveResult delivers it with the form's result code, and that triggers the reload.
		shadowOf(a).receiveResult(add, shadowOf(form).getResultCode(), null);
		waitFor(() -> list.getAdapter().getCount() == 4);
		// The new feedback is added as the last row, at index 3.
		assertEquals("孩子很喜欢这节课", text(list.getAdapter().getView(3, null, list), R.id.tv_comment_text));
	}

	@Test
	public void aClassWithNoFeedbackSaysSo() {
		booked();
		open("13");
		waitFor(() -> "还没有反馈".equals(latestToast()));
	}
}
