/*
 * Robolectric tests follow a bought method from its practice plan through the practice audio, the
 * countdown timer and the note written after it. The plan helper opens LearnMethodCycActivity and
 * waits for its start section, and several tests call it before opening the later screens for the
 * same method. The static time field on LearnMethodCycActivity and PhotoWallActivity's class1
 * field carry values between screens, and the tests set or check them directly.
 */
package com.valletro.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.chinark.apppickimagev3.ui.PhotoWallActivity;
import com.lorsazo.learn.LearnMethodAddCommentDialog;
import com.lorsazo.learn.LearnMethodAperationActivity;
import com.lorsazo.learn.LearnMethodCountdownPageActivity;
import com.lorsazo.learn.LearnMethodCycActivity;
import com.lorsazo.widget.LearnMethodAddCommentOKDialog;
import com.valletro.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** A bought method's practice plan, its practice audio, the timer and the practice note. */
public class PracticeTest extends LearnBase {

	/**
	 * Returns only after the start section is shown, so it suits only methods whose plan loads.
	 */
	static Activity plan(String methodId) {
		Activity a = open(LearnMethodCycActivity.class, "methodId", methodId).get();
		waitFor(() -> shown(a, R.id.aperoation_start_lin));
		return a;
	}

	@Test
	public void planShowsStepsDaysAndReminderAndStartsPractice() {
		newUser();
		Activity a = plan("301");
		assertEquals("情绪温度计", text(a, R.id.cyc_method_title));
		// Method 301 runs for seven days with two steps, and the days list has one row per day.
		assertEquals("/7", text(a, R.id.cyc_method_allday));
		assertEquals(2, ((ListView) a.findViewById(R.id.listview1)).getAdapter().getCount());
		assertEquals(7, ((ListView) a.findViewById(R.id.listview2)).getAdapter().getCount());
		assertEquals("20:00", text(a, R.id.msg_time));
		// The reminder starts switched on at 20:00. Switching it off hides the time selector, and
		// reopening the plan after practice has started shows it still off.
		assertTrue(a.findViewById(R.id.learnmsg_bt).isSelected());
		a.findViewById(R.id.learnmsg_bt).performClick();
		waitFor(() -> !shown(a, R.id.time_selector));
		a.findViewById(R.id.aperoation_start_bt).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult practice = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LearnMethodAperationActivity.class.getName(), practice.intent.getComponent().getClassName());
		assertEquals("301", practice.intent.getStringExtra("methodId"));
		// Practice is started for a result with request code 200.
		assertEquals(200, practice.requestCode);
		Activity again = plan("301");
		assertFalse(again.findViewById(R.id.learnmsg_bt).isSelected());
	}

	@Test
	public void changedReminderTimeAndPracticeDateAreKept() {
		newUser();
		Activity a = plan("303");
		a.findViewById(R.id.time_selector).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Saving follows the positive button, so the test waits half a second of wall time before
		// moving on.
		time.updateTime(7, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		long sent = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > sent);
		ListView days = a.findViewById(R.id.listview2);
		days.getAdapter().getView(1, null, days).findViewById(R.id.date_week_onclick_update).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 0 is the first month of the year, as the
		// reopened row shows.
		date.updateDate(2030, 0, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The looper is idled so the date dialog's callback has run before practice is started.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		a.findViewById(R.id.aperoation_start_bt).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		Activity again = plan("303");
		assertEquals("07:30", text(again, R.id.msg_time));
		ListView list = again.findViewById(R.id.listview2);
		// Both edits survive reopening the plan for method 303.
		assertEquals("2030-01-15  周二", text(list.getAdapter().getView(1, null, list), R.id.date_week_text));
	}

	@Test
	public void practiceAudioPlaysAndLeadsToTheTimer() {
		newUser();
		plan("301");
		Activity a = open(LearnMethodAperationActivity.class, "methodId", "301").get();
		waitFor(() -> "认识三种颜色".equals(text(a, R.id.audio_title)));
		assertEquals("0", text(a, R.id.audio_pro));
		assertEquals("/7", text(a, R.id.audio_all));
		android.widget.GridView grid = a.findViewById(R.id.learn_gridView);
		assertEquals(2, grid.getAdapter().getCount());
		// The second clip lasts half a second, so it ends during the test; because it is the last
		// clip, it raises the last toast.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://audio.example/learn/402.mp3"), new ShadowMediaPlayer.MediaInfo(500, 0));
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.audio_itme).performClick();
		assertEquals("说出今天的颜色", text(a, R.id.audio_title));
		waitFor(() -> a.getString(R.string.last).equals(latestToast()));
		// The confirm dialog must be accepted and the looper idled before the countdown page is
		// started.
		a.findViewById(R.id.startlearn_baby_bt).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(LearnMethodCountdownPageActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void timerCountsDownAndFinishesIntoTheNote() {
		// Set before the timer is built. With 1, the shown time is expected to drop below a
		// minute, so its text starts with 00:5.
		LearnMethodCycActivity.time = 1;
		Activity a = Robolectric.buildActivity(LearnMethodCountdownPageActivity.class).setup().get();
		waitFor(() -> text(a, R.id.countdwon_time).startsWith("00:5"));
		// Finishing early shows the done block with the note label and opens the note screen.
		a.findViewById(R.id.aperoation_exe_ok).performClick();
		assertTrue(shown(a, R.id.countdwon_ok));
		assertEquals(a.getString(R.string.go_note), text(a, R.id.countdwon_text_ok));
		assertEquals(LearnMethodAddCommentDialog.class.getName(), next(a).getComponent().getClassName());
		// Back asks for confirmation, and accepting it finishes the timer.
		a.findViewById(R.id.back).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void noteWithAPhotoIsUploadedAndShownInThePlan() throws Exception {
		newUser();
		plan("303");
		Activity timer = Robolectric.buildActivity(LearnMethodCountdownPageActivity.class).setup().get();
		org.robolectric.android.controller.ActivityController<LearnMethodAddCommentDialog> note = Robolectric.buildActivity(LearnMethodAddCommentDialog.class).setup();
		Activity a = note.get();
		// Adding an image opens the photo wall and records the note screen in its static class1
		// field.
		a.findViewById(R.id.add_comment_img).performClick();
		assertEquals(PhotoWallActivity.class.getName(), next(a).getComponent().getClassName());
		assertEquals(LearnMethodAddCommentDialog.class, PhotoWallActivity.class1);
		// A small file in external storage is enough to give the note a photo path.
		File photo = new File(Environment.getExternalStorageDirectory(), "note.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[] {1, 2, 3});
		}
		ArrayList<String> paths = new ArrayList<>();
		paths.add(photo.getAbsolutePath());
		// Delivering code 100 with the path list through newIntent adds one thumbnail to the note.
		note.newIntent(new Intent().putExtra("code", 100).putStringArrayListExtra("paths", paths));
		assertEquals(1, ((LinearLayout) a.findViewById(R.id.add_comment_up_loade_image_all)).getChildCount());
		((EditText) a.findViewById(R.id.add_comment_text)).setText("今天孩子说自己是绿色的");
		a.findViewById(R.id.addcomment_commit_bt).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof LearnMethodAddCommentOKDialog);
		Dialog ok = ShadowDialog.getLatestDialog();
		// The done dialog shows the plan's seven days and a progress of 1 after this first note.
		assertEquals("7", ((android.widget.TextView) ok.findViewById(R.id.day)).getText().toString());
		assertEquals("1", ((android.widget.TextView) ok.findViewById(R.id.progress)).getText().toString());
		ok.findViewById(R.id.bt_true).performClick();
		// Its confirm button closes both the note and the timer.
		assertTrue(a.isFinishing() && timer.isFinishing());
		Activity again = plan("303");
		ListView days = again.findViewById(R.id.listview2);
		android.view.View day = days.getAdapter().getView(0, null, days);
		assertEquals("今天孩子说自己是绿色的", text(day, R.id.comment_content_text));
		// Day 0 of the reopened plan holds the note's text and its one photo, and the plan's
		// progress reads 1.
		assertEquals(1, ((LinearLayout) day.findViewById(R.id.aperoation_comment_allimg)).getChildCount());
		assertEquals("1", text(again, R.id.cyc_method_progress));
	}

	@Test
	public void emptyNoteIsNotSent() {
		Activity a = Robolectric.buildActivity(LearnMethodAddCommentDialog.class).setup().get();
		a.findViewById(R.id.addcomment_commit_bt).performClick();
		// With no text, the note is refused at once by toast.
		assertEquals("请填写评论内容", latestToast());
	}
}
