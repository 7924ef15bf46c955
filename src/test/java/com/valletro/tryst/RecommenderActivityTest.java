/*
 * Drives RecommenderActivity, where a user confirms a teacher picked from the list. The teacher
 * arrives as a Serializable parsed from the first stored teacher; the test fills the student
 * fields, picks a recommender from a pop-up and presses select. Success records a booking in the
 * in-memory store and starts MainUI. A second booking is refused with a toast, and blank fields
 * are reported one at a time before anything is sent.
 */
package com.valletro.tryst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.lorsazo.bean.TeacherTime;
import com.lorsazo.bean.UserBean;
import com.lorsazo.tryst.RecommenderActivity;
import com.valletro.R;
import com.valletro.main.MainUI;
import com.valletro.server.TrystCalls;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Confirming the chosen teacher (customerList, selectTeacher). */
public class RecommenderActivityTest extends TrystHarness {

	private RecommenderActivity open(String name, String situation) {
		// Parsing the stored JSON gives the same teacher the store holds, so the booking is made
		// against the first teacher.
		TeacherTime teacher = new Gson().fromJson(TrystCalls.store.teachers.get(0), TeacherTime.class);
		RecommenderActivity a = Robolectric.buildActivity(RecommenderActivity.class,
				new Intent().putExtra("teacher", teacher).putExtra("type", 2)).setup().get();
		assertEquals("已预约3节体验课", text(a.getWindow().getDecorView(), R.id.month_text));
		((EditText) a.findViewById(R.id.student_name)).setText(name);
		((EditText) a.findViewById(R.id.student_message)).setText(situation);
		return a;
	}

	/** Picks the first recommender in the pop-up once customerList has answered. */
	private void pickRecommender(RecommenderActivity a) {
		// The whole sequence sits inside waitFor so it is retried. Until the recommender list has
		// answered, the pop-up may hold nothing to pick and the field keeps its old text, so the
		// condition is checked again after each attempt.
		waitFor(() -> {
			a.findViewById(R.id.month_card_success_edit).performClick();
			PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
			pop.getContentView().findViewById(R.id.pop_tv_true).performClick();
			return text(a.getWindow().getDecorView(), R.id.month_card_success_edit).equals("王顾问");
		});
	}

	@Test
	public void choosingTheTeacherBooksItAndGoesBackToTheMainScreen() {
		UserBean u = user();
		RecommenderActivity a = open("小明", "二年级，写作业拖拉");
		pickRecommender(a);
		a.findViewById(R.id.month_btn_select).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(MainUI.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("小明", TrystCalls.store.bookings.get(u.userId).get("childeName").getAsString());
	}

	@Test
	public void aTeacherCannotBeChosenTwice() {
		booked();
		RecommenderActivity a = open("小明", "二年级");
		pickRecommender(a);
		a.findViewById(R.id.month_btn_select).performClick();
		waitFor(() -> "不能重复选择老师".equals(latestToast()));
	}

	@Test
	public void missingFieldsAreNamedAndNothingIsSent() {
		UserBean u = user();
		RecommenderActivity a = open("", "二年级");
		a.findViewById(R.id.month_btn_select).performClick();
		// Validation is ordered: the empty name is reported first, and only once a name is set
		// does the missing recommender come up.
		assertEquals("学生姓名不能为空..", latestToast());
		((EditText) a.findViewById(R.id.student_name)).setText("小明");
		a.findViewById(R.id.month_btn_select).performClick();
		assertEquals("请选择推荐人", latestToast());
		assertNull(TrystCalls.store.bookings.get(u.userId));
	}
}
