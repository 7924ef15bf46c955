/*
 * Hosts YGMFragment or TrystYgmFrament in FragmentHostActivity for one date and checks the time
 * slots each loads. Rows show times, full slots and teacher names, and a row click opens that
 * teacher's profile. The join or book button, once confirmed in a dialog, records the user in the
 * join store under a date|teacher|time key and closes the host. Dates outside the schedule get a
 * toast instead.
 */
package com.valletro.tryst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorsazo.bean.DateToWeek;
import com.lorsazo.bean.UserBean;
import com.lorsazo.tryst.TeacherDataActivity;
import com.lorsazo.tryst.TrystYgmFrament;
import com.lorsazo.tryst.YGMFragment;
import com.valletro.R;
import com.valletro.main.FragmentHostActivity;
import com.valletro.server.TrystCalls;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The time slots of a date (classTimeList, joinClass) in YGMFragment and TrystYgmFrament, through the fragment host. */
public class SlotFragmentsTest extends TrystHarness {
	/**
	 * next(MONDAY) never returns today, so this date is always 1 to 7 days ahead.
	 */
	private static final LocalDate MONDAY = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));

	private FragmentHostActivity open(Class<?> fragment, LocalDate date, int type) {
		// The date goes through Gson so DateToWeek needs only its date field; LocalDate.toString
		// gives yyyy-MM-dd form.
		DateToWeek d = new Gson().fromJson("{\"date\":\"" + date + "\"}", DateToWeek.class);
		return Robolectric.buildActivity(FragmentHostActivity.class, new Intent().putExtra(FragmentHostActivity.FRAGMENT,
				fragment.getName()).putExtra("date", d).putExtra("type", type)).setup().get();
	}

	private RecyclerView loaded(FragmentHostActivity a, int id) {
		RecyclerView rv = a.findViewById(id);
		waitFor(() -> rv.getAdapter().getItemCount() == 3);
		return rv;
	}

	private void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aLessonIsSignedUpForAndATeacherOpened() {
		UserBean u = user();
		FragmentHostActivity a = open(YGMFragment.class, MONDAY, 0);
		RecyclerView rv = loaded(a, R.id.rv_ygm);
		assertEquals("09:00-09:45", text(row(rv, 0), R.id.tv_class_time));
		assertEquals("已满", text(row(rv, 1), R.id.tv_join_in));
		row(rv, 2).performClick();
		assertEquals("303", shadowOf(a).getNextStartedActivity().getStringExtra("teacherId"));
		row(rv, 0).findViewById(R.id.tv_join_in).performClick();
		confirm();
		waitFor(a::isFinishing);
		assertEquals(1789, shadowOf(a).getResultCode());
		// The join key chains the ISO date, the teacher id and the start time with bars, for
		// example the Monday's date, then 301, then 09:00.
		assertTrue(TrystCalls.store.joins.get(MONDAY + "|301|09:00").contains(u.userId));
	}

	@Test
	public void aTeachersSlotIsBookedAndOpened() {
		UserBean u = user();
		FragmentHostActivity a = open(TrystYgmFrament.class, MONDAY, 1);
		RecyclerView rv = loaded(a, R.id.rv_tryst_ygm);
		assertEquals("林老师", text(row(rv, 0), R.id.tv_item_teacher_name));
		assertEquals("预约", text(row(rv, 2), R.id.bt_item_tryst));
		row(rv, 0).performClick();
		assertEquals(TeacherDataActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		row(rv, 2).findViewById(R.id.bt_item_tryst).performClick();
		confirm();
		waitFor(a::isFinishing);
		assertTrue(TrystCalls.store.joins.get(MONDAY + "|303|19:00").contains(u.userId));
	}

	@Test
	public void datesWithoutSlotsSaySo() {
		user();
		open(YGMFragment.class, MONDAY.minusDays(1), 0);
		waitFor(() -> "暂无排期".equals(latestToast()));
		// Three weeks ahead lies past the range TrystYgmFrament offers; it reports a different
		// message from the no-slots case for the Sunday before.
		open(TrystYgmFrament.class, MONDAY.plusDays(21), 0);
		waitFor(() -> "超出排期范围".equals(latestToast()));
	}
}
