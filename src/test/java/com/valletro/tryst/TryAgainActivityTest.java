/*
 * Opens TryAgainActivity with a booked class's timeId and waits for the three reasons to load.
 * Sending the ticked reasons stores them on the class, clears its start time and returns to
 * MainUI; a class that is not yet finished is refused with a toast.
 */
package com.valletro.tryst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lorsazo.bean.UserBean;
import com.lorsazo.tryst.TryAgainActivity;
import com.valletro.R;
import com.valletro.main.MainUI;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Applying to take a class again (applyReasonList, applyStudy). */
public class TryAgainActivityTest extends TrystHarness {

	private TryAgainActivity open(UserBean u, int courseClassId) {
		TryAgainActivity a = Robolectric.buildActivity(TryAgainActivity.class,
				new Intent().putExtra("timeId", classOf(u, courseClassId).get("timeId").getAsString())).setup().get();
		ListView list = a.findViewById(R.id.try_lv_reason);
		waitFor(() -> list.getChildCount() == 3);
		return a;
	}

	@Test
	public void theTickedReasonsAreSentAndTheClassWaitsForANewTime() {
		UserBean u = booked();
		TryAgainActivity a = open(u, 12);
		ListView list = a.findViewById(R.id.try_lv_reason);
		assertEquals("上课时网络不好", text(list.getChildAt(1), R.id.item_tv_reason));
		list.getChildAt(1).findViewById(R.id.item_cb).performClick();
		a.findViewById(R.id.try_btn_again).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(MainUI.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Each ticked reason is sent followed by a comma, so a single ticked reason leaves a
		// trailing comma.
		assertEquals("上课时网络不好,", classOf(u, 12).get("reason").getAsString());
		assertFalse(classOf(u, 12).has("startAt"));
	}

	@Test
	public void aClassThatIsNotOverCannotBeTakenAgain() {
		UserBean u = booked();
		TryAgainActivity a = open(u, 14);
		a.findViewById(R.id.try_btn_again).performClick();
		waitFor(() -> "申请失败...".equals(latestToast()));
	}
}
