/*
 * Checks that a booked user's comment on a class is sent with that class's timeId, lands in the
 * shared TrystCalls store and marks the class as commented. Once done, the screen finishes and
 * opens the teacher's profile with isScorll set.
 */
package com.valletro.tryst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lorsazo.bean.UserBean;
import com.lorsazo.tryst.AddTrystCommentActivity;
import com.lorsazo.tryst.TeacherDataActivity;
import com.valletro.R;
import com.valletro.server.TrystCalls;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Commenting on a class (commentapm): the comment is listed on the teacher's profile. */
public class AddTrystCommentActivityTest extends TrystHarness {

	@Test
	public void aCommentGoesToTheTeachersProfile() {
		UserBean u = booked();
		AddTrystCommentActivity a = Robolectric.buildActivity(AddTrystCommentActivity.class,
				new Intent().putExtra("timeId", classOf(u, 12).get("timeId").getAsString())).setup().get();
		// An empty comment is refused with a toast.
		a.findViewById(R.id.bt_commit).performClick();
		assertEquals("请输入你对老师的评价", latestToast());
		((EditText) a.findViewById(R.id.et_addComment)).setText("作息表很有用");
		a.findViewById(R.id.bt_commit).performClick();
		waitFor(a::isFinishing);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TeacherDataActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("301", next.getStringExtra("teacherId"));
		assertTrue(next.getBooleanExtra("isScorll", false));
		// The comment is read at index 0, so the store must be empty when the test starts.
		assertEquals("作息表很有用", TrystCalls.store.comments.get(0).get("content").getAsString());
		assertTrue(classOf(u, 12).has("commented"));
		// Removing the comment restores the shared store for the tests that follow.
		TrystCalls.store.comments.remove(0);
	}
}
