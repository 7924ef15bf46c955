/*
 * Opens MyTrystClasFragment inside FragmentHostActivity and checks the class list it loads. With a
 * booking, the rows show titles, feedback buttons and unread markers, and clicking a class or its
 * feedback button starts the detail or comment screen for that class. Without a booking, the empty
 * image appears instead.
 */
package com.valletro.tryst;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorsazo.bean.CourseClass;
import com.lorsazo.feedplanfriends.AddPlanFriendsCircleTrendsActivity;
import com.lorsazo.tryst.FeedBackDetailActivity;
import com.lorsazo.tryst.MyTrystClasFragment;
import com.valletro.R;
import com.valletro.main.FragmentHostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My classes by module (course), opened through the fragment host. */
public class MyTrystClasFragmentTest extends TrystHarness {

	/**
	 * The fragment is named by its class name in the FRAGMENT extra, so the host creates it;
	 * setup() takes the activity through create, start and resume before any view is read.
	 */
	private FragmentHostActivity open() {
		return Robolectric.buildActivity(FragmentHostActivity.class, new Intent()
				.putExtra(FragmentHostActivity.FRAGMENT, MyTrystClasFragment.class.getName())).setup().get();
	}

	@Test
	public void myClassesLeadToTheirFeedback() {
		booked();
		FragmentHostActivity a = open();
		RecyclerView rv = a.findViewById(R.id.rv_my_clas);
		// The list fills asynchronously, so the test waits until the adapter exists and holds all
		// 9 rows of the booking.
		waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 9);
		assertEquals("体验课程", text(row(rv, 0), R.id.tv_title_text));
		assertEquals(View.GONE, row(rv, 4).findViewById(R.id.tv_feedback).getVisibility());
		View row = row(rv, 2);
		assertEquals("习惯养成第一课", text(row, R.id.tv_clas_name));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_no_read_msg).getVisibility());
		row.findViewById(R.id.tv_clas_name).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(FeedBackDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the whole CourseClass as a Serializable, while the comment
		// screen below gets only the numeric id as an int extra.
		assertEquals("12", ((CourseClass) detail.getSerializableExtra("clas")).getId());
		row(rv, 2).findViewById(R.id.tv_feedback).performClick();
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals(AddPlanFriendsCircleTrendsActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(12, add.getIntExtra("courseClassId", 0));
	}

	@Test
	public void noClassesShowTheEmptyImage() {
		user();
		FragmentHostActivity a = open();
		waitFor(() -> a.findViewById(R.id.iv_no_data).getVisibility() == View.VISIBLE);
	}
}
