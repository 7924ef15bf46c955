/*
 * Checks SelectTeacherActivity's list of stored teachers. Three rows appear. The apply button on a
 * row starts RecommenderActivity with that teacher and the incoming type, while a click elsewhere
 * on a row opens TeacherDataActivity with the teacher id. An empty store yields a toast instead.
 */
package com.valletro.tryst;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorsazo.bean.TeacherTime;
import com.lorsazo.tryst.RecommenderActivity;
import com.lorsazo.tryst.SelectTeacherActivity;
import com.lorsazo.tryst.TeacherDataActivity;
import com.valletro.R;
import com.valletro.server.TrystCalls;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The teacher list (teacherList): pick a teacher, open a teacher's profile. */
public class SelectTeacherActivityTest extends TrystHarness {

	@Test
	public void theTeachersAreListedAndOneIsPickedOrOpened() {
		user();
		SelectTeacherActivity a = Robolectric.buildActivity(SelectTeacherActivity.class,
				new Intent().putExtra("type", 2)).setup().get();
		RecyclerView rv = a.findViewById(R.id.select_rv_teacher_list);
		waitFor(() -> rv.getAdapter().getItemCount() == 3);
		assertEquals("周老师", text(row(rv, 1), R.id.select_teacher_name));
		assertEquals("情绪管理 | 自信心", text(row(rv, 1), R.id.select_teacher_style));
		row(rv, 1).findViewById(R.id.select_teacher_apply).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(RecommenderActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("302", ((TeacherTime) pick.getSerializableExtra("teacher")).getTeacherId());
		// The type extra received at launch, 2, is passed through unchanged to the next screen.
		assertEquals(2, pick.getIntExtra("type", 0));
		row(rv, 2).performClick();
		Intent profile = shadowOf(a).getNextStartedActivity();
		assertEquals(TeacherDataActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("303", profile.getStringExtra("teacherId"));
	}

	@Test
	public void anEmptyTeacherListSaysSo() {
		// The teacher store is shared by every test in the run, so its contents are copied, then
		// cleared, then restored in finally even if the wait fails.
		List<JsonObject> kept = new ArrayList<>(TrystCalls.store.teachers);
		TrystCalls.store.teachers.clear();
		try {
			Robolectric.buildActivity(SelectTeacherActivity.class).setup();
			waitFor(() -> "暂无老师信息".equals(latestToast()));
		} finally {
			TrystCalls.store.teachers.addAll(kept);
		}
	}
}
