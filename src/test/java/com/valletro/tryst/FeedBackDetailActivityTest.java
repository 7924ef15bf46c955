package com.valletro.tryst;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorsazo.bean.CourseClass;
import com.lorsazo.bean.UserBean;
import com.lorsazo.tryst.FeedBackDetailActivity;
import com.valletro.R;
import com.valletro.server.TrystCalls;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A class's feedback (feedbackList); the list reloads after feedback is added. */
public class FeedBackDetailActivityTest extends TrystHarness {

	private FeedBackDetailActivity open(String id) {
		CourseClass c = new Gson().fromJson("{\"id\":\"" + id + "\",\"className\":\"习惯养成第一课\",\"state\":1}", CourseClass.class);
		return Robolectric.buildActivity(FeedBackDetailActivity.class, new Intent().putExtra("clas", c)).setup().get();
	}

	@Test
	public void theFeedbackIsListedAndReloadedWhenSomeIsAdded() {
		UserBean u = booked();
		FeedBackDetailActivity a = open("12");
		ListView list = a.findViewById(R.id.lv_view);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("课堂参与积极，作息表已完成。", text(list.getAdapter().getView(1, null, list), R.id.tv_comment_text));
		assertEquals("家长反馈", text(list.getAdapter().getView(2, null, list), R.id.tv_user_type));
		a.findViewById(R.id.bt_add_feedback).performClick();
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals(12, add.getIntExtra("courseClassId", 0));
		JsonObject f = TrystCalls.store.bookings.get(u.userId).getAsJsonArray("feedbacks").get(1).getAsJsonObject().deepCopy();
		TrystCalls.store.bookings.get(u.userId).getAsJsonArray("feedbacks").add(f);
		shadowOf(a).receiveResult(add, 1789, null);
		waitFor(() -> list.getAdapter().getCount() == 4);
	}

	@Test
	public void aClassWithNoFeedbackSaysSo() {
		booked();
		open("13");
		waitFor(() -> "还没有反馈".equals(latestToast()));
	}
}
