/*
 * Drives the plan detail screen through Robolectric against the harness's backend calls and checks
 * what a logged-in user sees and can do with a plan: its header and day list, audio playback with
 * listening progress, reminder times, the audio article, the unread badge and the comment form.
 * Each test logs in with its own mobile number, so records kept in PlanCalls do not mix between
 * tests. The helpers build the screen, lay out its list so that day rows exist as child views, and
 * pop started intents in the order the clicks queued them.
 */
package com.valletro.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsazo.bean.UserBean;
import com.lorsazo.feedplan.AddPlanCommentActivity;
import com.lorsazo.feedplan.PlanDetailsActivity;
import com.lorsazo.feedplan.PlanDetailsAudioArticleActivity;
import com.lorsazo.feedplanfriends.AddPlanFriendsCircleTrendsActivity;
import com.lorsazo.feedplanfriends.PlanFriendsCircleActivity;
import com.lorsazo.learn.VedioPlayActivity;
import com.lorsazo.tools.Tool;
import com.chinark.apppickimagev3.ui.PhotoWallActivity;
import com.valletro.AppHarness;
import com.valletro.MyApplication;
import com.valletro.R;
import com.valletro.main.PublicWebViewActivity;
import com.valletro.server.PlanCalls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class PlanDetailsTest extends AppHarness {

	/**
	 * Builds, creates, starts and resumes the screen for the given plan id. It returns only once
	 * the button bar ll_all_bt is visible, which the tests take as the sign that the plan's data
	 * is shown. Each call yields a new activity that loads again from the backend.
	 */
	static ActivityController<PlanDetailsActivity> details(String planId) {
		ActivityController<PlanDetailsActivity> c = Robolectric.buildActivity(PlanDetailsActivity.class,
				new Intent().putExtra("planId", planId)).setup();
		waitFor(() -> c.get().findViewById(R.id.ll_all_bt).getVisibility() == View.VISIBLE);
		return c;
	}

	/** Row i of the day list (0 is the header), laid out. */
	static View row(PlanDetailsActivity a, int i) {
		ListView lv = a.findViewById(R.id.plan_detail_listview);
		// Measuring and laying out at exact sizes of 480 by 8000 pixels makes the ListView create
		// its row views; without a layout pass getChildAt returns null. Only rows that fit in the
		// 8000-pixel height exist, and the index counts children from the top, so day n is child n
		// only while the list sits unscrolled.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 8000);
		return lv.getChildAt(i);
	}

	static View slot(PlanDetailsActivity a, int day, int slot) {
		// Slot 1 maps to plan_audio1 and slot 2 to plan_audio2 within the day's row; any other
		// slot number falls outside the two-element array and throws.
		return row(a, day).findViewById(new int[] { R.id.plan_audio1, R.id.plan_audio2 }[slot - 1]);
	}

	static String started(android.app.Activity a) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call returns
		// the next activity started and calls must follow the order of the clicks. With none left
		// it returns null, and getComponent then throws.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i.getComponent().getClassName();
	}

	@Test
	public void showsMyPlanItsDaysAndOpensWhatTheyOffer() {
		loggedIn("13944440001", "secret1");
		PlanDetailsActivity a = details("p1").get();
		String t = texts(a);
		// The expected substring fixes both the header values and their order in the collected
		// text, with the day count 21 on its own line after them.
		assertTrue(t, t.contains("21天亲子阅读计划 | 进行中 | 林老师 | 阅读一班\n21\n"));
		assertTrue(t, t.contains("进度：0%"));
		assertEquals("第1天", ((TextView) row(a, 1).findViewById(R.id.plan_detail_listView_item_number)).getText().toString());
		assertEquals("第一次共读", ((TextView) slot(a, 1, 2).findViewById(R.id.plan_audio_title)).getText().toString());
		// Day 2's second slot is asserted GONE, so a slot with nothing in it must be hidden rather
		// than shown blank.
		assertEquals(View.GONE, row(a, 2).findViewById(R.id.plan_audio2).getVisibility());
		row(a, 1).findViewById(R.id.plan_video_paly_imgbt).performClick();
		// This intent is popped by hand rather than through started() because its videoUrl extra
		// is checked as well.
		Intent video = shadowOf(a).getNextStartedActivity();
		assertEquals(VedioPlayActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("http://media.example/video/s11.mp4", video.getStringExtra("videoUrl"));
		row(a, 1).findViewById(R.id.bt_plan_fric_found).performClick();
		assertEquals(PlanFriendsCircleActivity.class.getName(), started(a));
		row(a, 1).findViewById(R.id.ll_go_note).performClick();
		assertEquals(AddPlanFriendsCircleTrendsActivity.class.getName(), started(a));
	}

	@Test
	public void finishedAudioIsRecordedAndTheNextOnePlays() {
		UserBean me = loggedIn("13944440002", "secret1");
		PlanDetailsActivity a = details("p1").get();
		slot(a, 1, 1).findViewById(R.id.plan_audio).performClick();
		assertEquals(View.VISIBLE, slot(a, 1, 1).findViewById(R.id.plan_audio_pb).getVisibility());
		// Calling onCompletion directly on the shared player ends the current item without real
		// playback; the screen then records it and moves on.
		MyApplication.player.onCompletion(MyApplication.player.mediaPlayer);
		// heard is keyed by the user id and the plan id joined with a colon. The record is written
		// asynchronously, so the test waits before reading it.
		waitFor(() -> PlanCalls.heard.containsKey(me.userId + ":p1"));
		assertEquals("[i111]", PlanCalls.heard.get(me.userId + ":p1").toString());
		assertEquals(View.GONE, slot(a, 1, 1).findViewById(R.id.plan_audio_pb).getVisibility());
		// When slot 1 completes, its progress bar is hidden and slot 2's is shown, so finishing
		// one item starts the next one of the day.
		assertEquals(View.VISIBLE, slot(a, 1, 2).findViewById(R.id.plan_audio_pb).getVisibility());
		MyApplication.player.onCompletion(MyApplication.player.mediaPlayer);
		waitFor(() -> PlanCalls.heard.get(me.userId + ":p1").size() == 2);
		// A freshly built screen must read 66% after two finished items, so the progress comes
		// from the stored record and not from the old activity's state.
		assertTrue(texts(details("p1").get()).contains("进度：66%"));
	}

	@Test
	public void remindersOfThePlanAndOfADayAreSaved() {
		UserBean me = loggedIn("13944440003", "secret1");
		PlanDetailsActivity a = details("p1").get();
		// The same id appears in every day row. findViewById on the activity returns the first
		// match in the view tree, which the 20:00 check expects to be the plan-level button.
		Button plan = a.findViewById(R.id.plan_set_call_time_imgbt);
		assertEquals("20:00", plan.getText().toString());
		plan.performClick();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime sets the picker to 07:05 and the positive button confirms it. The label
		// changes only after the save, so the test waits for it.
		d.updateTime(7, 5);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> plan.getText().toString().equals("07:05"));
		Button day = row(a, 2).findViewById(R.id.plan_set_call_time_imgbt);
		assertEquals("20:30", day.getText().toString());
		day.performClick();
		d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(21, 0);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> day.getText().toString().equals("21:00"));
		// Reopening the screen proves both times were stored, each at its own level: the plan
		// keeps 07:05 while day 2 keeps 21:00.
		PlanDetailsActivity again = details("p1").get();
		assertEquals("07:05", ((Button) again.findViewById(R.id.plan_set_call_time_imgbt)).getText().toString());
		assertEquals("21:00", ((Button) row(again, 2).findViewById(R.id.plan_set_call_time_imgbt)).getText().toString());
	}

	@Test
	public void articleOfAnAudioItemOpens() {
		loggedIn("13944440004", "secret1");
		PlanDetailsActivity a = details("p1").get();
		slot(a, 1, 2).findViewById(R.id.plan_audio_article).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		// Slot 2 of day 1 carries item id i112, the same item whose title the first test checks.
		assertEquals("i112", open.getStringExtra("stageInfoId"));
		PlanDetailsAudioArticleActivity article = Robolectric.buildActivity(PlanDetailsAudioArticleActivity.class, open).setup().get();
		TextView title = article.findViewById(R.id.article_title);
		// The title arrives after a request, so the test waits for non-empty text before
		// comparing.
		waitFor(() -> title.getText().length() > 0);
		assertEquals("第一次共读", title.getText().toString());
		assertTrue(((TextView) article.findViewById(R.id.artcile_content)).getText().toString().startsWith("共读时让孩子自己翻页"));
		// An unknown stageInfoId makes the article load fail, and the screen reports this with the
		// netErro string as a toast.
		Robolectric.buildActivity(PlanDetailsAudioArticleActivity.class, new Intent().putExtra("stageInfoId", "nope")).setup();
		waitFor(() -> app().getString(R.string.netErro).equals(latestToast()));
	}

	@Test
	public void pullToRefreshShowsTheUnreadCount() throws Exception {
		UserBean me = loggedIn("13944440005", "secret1");
		PlanDetailsActivity a = details("p2").get();
		TextView badge = row(a, 1).findViewById(R.id.tv_unmsg);
		assertEquals(View.GONE, badge.getVisibility());
		// a post of mine in the plan's circle, which another learner likes
		HashMap<String, String> fields = new HashMap<>();
		fields.put("userId", me.userId);
		fields.put("planId", "p2");
		fields.put("feedbackWords", "第一周打卡完成");
		// uploadFile with an empty file list sends only the fields, which creates the post. The
		// newest entry in PlanCalls.dynamics is then taken as that post's id.
		Tool.uploadFile(new ArrayList<String>(), fields, "http://www.feedback-host.example/Course/feedback", app(), false);
		String post = PlanCalls.dynamics.get(PlanCalls.dynamics.size() - 1).get("dynamicId").getAsString();
		// A second user is registered so that the like comes from someone other than the post's
		// author.
		String other = backend.addUser("13944440015", "secret1").get("userId").getAsString();
		Tool.getPostRequest("{\"commentUserId\":\"" + other + "\",\"dynamicId\":\"" + post + "\"}", "http://plan-server.example/Plan/praiseDynamic");
		// onRefresh is called directly rather than through a swipe gesture.
		a.onRefresh();
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
		// The badge text and getUnMsg both give 1 for the single like.
		assertEquals(1, a.getUnMsg());
	}

	@Test
	public void commentWithPhotosIsPostedAndItsPageOpens() throws Exception {
		UserBean me = loggedIn("13944440006", "secret1");
		PlanDetailsActivity a = details("p2").get();
		a.findViewById(R.id.title_text_bt).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		// The form is built from the intent that the title button started, so it receives whatever
		// extras that click set.
		ActivityController<AddPlanCommentActivity> c = Robolectric.buildActivity(AddPlanCommentActivity.class, open).setup();
		AddPlanCommentActivity form = c.get();
		// Submitting with an empty text field is refused with a toast.
		form.findViewById(R.id.bt_plan_addcoment_commit).performClick();
		assertEquals("请填写评论内容", latestToast());
		form.findViewById(R.id.iv_plan_addcoment_img).performClick();
		assertEquals(PhotoWallActivity.class.getName(), started(form));
		// newIntent delivers code 100 and the picked paths the way the picker's return would. The
		// form adds one thumbnail per path, here two.
		c.newIntent(new Intent().putExtra("code", 100).putStringArrayListExtra("paths", photos(2)));
		assertEquals(2, ((LinearLayout) form.findViewById(R.id.lin_add_comment_up_loade_image_all)).getChildCount());
		((EditText) form.findViewById(R.id.et_plan_addcoment)).setText("游戏很有趣，孩子学得很开心");
		form.findViewById(R.id.bt_plan_addcoment_commit).performClick();
		// Submitting finishes the form once posting is done, which happens asynchronously, so the
		// test waits.
		waitFor(form::isFinishing);
		Intent page = shadowOf(form).getNextStartedActivity();
		assertEquals(PublicWebViewActivity.class.getName(), page.getComponent().getClassName());
		// locUrl carries the plan id p2 and isHide=0.
		assertEquals("http://www.app-host.example/H5/PlanComment?planId=p2&isHide=0", page.getStringExtra("locUrl"));
		com.google.gson.JsonObject last = PlanCalls.comments.get(PlanCalls.comments.size() - 1);
		assertEquals("游戏很有趣，孩子学得很开心", last.get("commentDetail").getAsString());
		// The score is 5 although the test never sets one, so 5 comes from the form itself.
		assertEquals(5, last.get("score").getAsInt());
		assertEquals(2, last.getAsJsonArray("imageList").size());
		// The comment page fetched from the same URL must now contain the posted text.
		assertTrue(((String) Tool.doGet("http://www.app-host.example/H5/PlanComment?planId=p2&isHide=0")).contains("游戏很有趣"));
	}

	/** Photos on the device's storage, as the picker returns their paths. */
	static ArrayList<String> photos(int n) throws Exception {
		// Writes n PNG files of 4 by 4 pixels, named photo0 to photo(n-1), on external storage and
		// returns their absolute paths in that order. Files with the same name are overwritten on
		// each call, and an n of 0 gives an empty list.
		ArrayList<String> paths = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			File f = new File(Environment.getExternalStorageDirectory(), "photo" + i + ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
						.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
			}
			paths.add(f.getAbsolutePath());
		}
		return paths;
	}
}
