/*
 * Tests the month card redemption screen. open() takes a user from the harness, opens the screen
 * with type 2 and a card image, enters a code and confirms. A valid code finishes the screen and
 * opens teacher selection with the same type, while a used-up code, a wrong code and an empty one
 * are each refused with their own toast.
 */
package com.valletro.tryst;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lorsazo.bean.UserBean;
import com.lorsazo.tryst.ConversionMonthCard;
import com.lorsazo.tryst.SelectTeacherActivity;
import com.valletro.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Redeeming a month card (useMonthCard), then choosing a teacher. */
public class ConversionMonthCardTest extends TrystHarness {

	private ConversionMonthCard open(String code) {
		UserBean u = user();
		ConversionMonthCard a = Robolectric.buildActivity(ConversionMonthCard.class, new Intent().putExtra("userId", u.userId)
				.putExtra("type", 2).putExtra("monthCardBg", "http://img.example/tryst/card.png")).setup().get();
		((EditText) a.findViewById(R.id.conversion_et_input)).setText(code);
		a.findViewById(R.id.conversion_tv_confirm).performClick();
		return a;
	}

	@Test
	public void aCardIsRedeemedAndTheTeacherIsChosenNext() {
		ConversionMonthCard a = open("XB2026001");
		waitFor(a::isFinishing);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SelectTeacherActivity.class.getName(), next.getComponent().getClassName());
		// The type given to the screen, 2, is passed on to teacher selection.
		assertEquals(2, next.getIntExtra("type", 0));
	}

	@Test
	public void aUsedUpCardAndAWrongCodeAreRefused() {
		open("XB2026002");
		// Each open() call builds a new screen, and the latest toast is checked after each one.
		waitFor(() -> "兑换次数已用完".equals(latestToast()));
		open("XB0000000");
		waitFor(() -> "兑换码错误".equals(latestToast()));
		// An empty code is refused at once, so the toast is checked without waiting.
		open("");
		assertEquals("兑换码不能为空", latestToast());
	}
}
