/*
 * Robolectric tests drive the learn tab and the screens it leads to. Each test builds an activity
 * through the shared base helpers, waits on a view or toast that marks a finished load, then
 * asserts on shown text, list counts and the intent the next click starts. Tests that need a
 * signed-in user call newUser first; the others run logged out, which several of them rely on to
 * reach a login prompt. Navigation is checked by reading the next started intent rather than
 * launching it, so a test stays on one screen unless it opens a second one itself.
 */
package com.valletro.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lorsazo.learn.LearnFragment;
import com.lorsazo.learn.LearnMethodCommentActivity;
import com.lorsazo.learn.LearnMethodCycActivity;
import com.lorsazo.learn.LearnMethodDetailsActivity;
import com.lorsazo.learn.LearnMethodsListViewActivity;
import com.lorsazo.learn.LearnTeacherDataActivity;
import com.lorsazo.learn.VedioPlayActivity;
import com.lorsazo.login.LoginActivity;
import com.lorsazo.myclass.ClassDetailsActivity;
import com.lorsazo.myclass.ClassDetailsActivity2;
import com.lorsazo.myclass.ClassMethodsListActivity;
import com.lorsazo.tools.Constants;
import com.valletro.R;
import com.valletro.main.FragmentHostActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The learn page, a lesson's methods, a method's detail and purchase, its comments and its teacher. */
public class LearnTest extends LearnBase {

	/**
	 * Hosts LearnFragment inside FragmentHostActivity by passing the fragment's class name under
	 * the FRAGMENT extra, so the tab is tested without the main screen around it.
	 */
	static ActivityController<FragmentHostActivity> learnPage() {
		return open(FragmentHostActivity.class, FragmentHostActivity.FRAGMENT, LearnFragment.class.getName());
	}

	@Test
	public void learnPageListsMyLessonsAndOpensOne() {
		newUser();
		// Opening lesson 104's study page as a signed-in user is what puts that lesson on the
		// learn page, which is why exactly one row is expected afterwards.
		Activity joined = open(ClassMethodsListActivity.class, "LessonId", "104").get();
		waitFor(() -> shown(joined, R.id.class_methods_list_listView));
		Activity a = learnPage().get();
		waitFor(() -> shown(a, R.id.learn_home_listview));
		ListView list = a.findViewById(R.id.learn_home_listview);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(texts(a).contains("品德小故事"));
		// A lesson that was only just joined shows zero done out of seven.
		assertTrue(texts(a).contains("0/7"));
		// A null view with position 0 and id 0 is enough to fire the list's item click listener,
		// and the intent it starts must carry the same lesson id.
		list.performItemClick(null, 0, 0);
		Intent intent = next(a);
		assertEquals(ClassMethodsListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("104", intent.getStringExtra("LessonId"));
	}

	@Test
	public void aMethodAddedToTheStudyListListsOnlyALessonThatOpens() {
		newUser();
		for (String lessonId : new String[] { "102", "104" }) {
			Activity details = open(ClassDetailsActivity.class, "LessonId", lessonId).get();
			waitFor(() -> shown(details, R.id.xb_okscrol));
			ListView methods = details.findViewById(R.id.class_details_method_listView);
			// The static flag is cleared before each click so that the wait below ends only once
			// this click's add has finished, not the previous lesson's.
			Constants.isAddLearn = false;
			methods.getAdapter().getView(0, null, methods).findViewById(R.id.method_add).performClick();
			waitFor(() -> Constants.isAddLearn);
		}
		Activity a = learnPage().get();
		waitFor(() -> shown(a, R.id.learn_home_listview));
		ListView list = a.findViewById(R.id.learn_home_listview);
		// Methods were added from two lessons, yet only one row is expected; the clicked row's
		// lesson id is then opened to check that its study page loads.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Activity lesson = open(ClassMethodsListActivity.class, "LessonId", next(a).getStringExtra("LessonId")).get();
		waitFor(() -> shown(lesson, R.id.class_methods_list_listView));
		assertEquals("品德小故事", ClassMethodsListActivity.lesson.getLessonName());
	}

	@Test
	public void learnPageWithNoLessonsSaysSo() {
		newUser();
		Activity a = learnPage().get();
		// With a user but no lessons, the page says so by toast and hides both the list and the
		// login prompt.
		waitFor(() -> "亲：你还没有方法，赶紧去购买吧！".equals(latestToast()));
		assertFalse(shown(a, R.id.learn_home_listview));
		assertFalse(shown(a, R.id.learn_notlogin));
	}

	@Test
	public void learnPageAsksForALoginAndLoadsAfterIt() {
		// No newUser here, so the page starts in its logged-out state.
		ActivityController<FragmentHostActivity> page = learnPage();
		Activity a = page.get();
		assertTrue(shown(a, R.id.learn_notlogin));
		a.findViewById(R.id.learn_go_login).performClick();
		// The login screen is started for a result but never finished; the test signs a user in
		// directly and cycles pause and resume, after which any toast shows the page has loaded
		// again.
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		newUser();
		page.pause().resume();
		waitFor(() -> latestToast() != null);
		assertFalse(shown(a, R.id.learn_notlogin));
	}

	@Test
	public void lessonMethodsAreListedAndOpenTheirDetail() {
		Activity a = open(LearnMethodsListViewActivity.class, "LessonId", "101").get();
		waitFor(() -> shown(a, R.id.learn_method_listView));
		ListView list = a.findViewById(R.id.learn_method_listView);
		// Lesson 101 has three methods; clicking position 1 opens the second of them, id 302.
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		Intent intent = next(a);
		assertEquals(LearnMethodDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("302", intent.getStringExtra("methodId"));
	}

	@Test
	public void unknownLessonShowsTheRetryImage() {
		Activity a = open(LearnMethodsListViewActivity.class, "LessonId", "999").get();
		// An unknown lesson id ends in the retry image together with the network error toast.
		waitFor(() -> shown(a, R.id.xb_404img));
		assertEquals(a.getString(R.string.netErro), latestToast());
	}

	@Test
	public void freeMethodDetailShowsTeacherCommentsAndGoesToPractice() {
		newUser();
		Activity a = open(LearnMethodDetailsActivity.class, "methodId", "301").get();
		waitFor(() -> shown(a, R.id.xb_ok));
		assertEquals("王静怡", text(a, R.id.teacher_name));
		assertEquals("情绪温度计讲解", text(a, R.id.learn_method_audio_name));
		assertEquals("2人评论", text(a, R.id.comment_numpeople));
		assertEquals("4.5分", text(a, R.id.comment_core));
		assertEquals("小雨妈妈", text(a, R.id.user_name));
		assertEquals(a.getString(R.string.go_aperoation), text(a, R.id.class_buy_bt));
		a.findViewById(R.id.learn_method_audio_img_rebt).performClick();
		assertTrue(a.findViewById(R.id.learn_method_audio_img_rebt).isSelected());
		// Each click below starts one activity, and next(a) reads them in the order they were
		// started, so the three checks must stay in this order.
		a.findViewById(R.id.class_buy_bt).performClick();
		Intent intent = next(a);
		assertEquals(LearnMethodCycActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("301", intent.getStringExtra("methodId"));
		a.findViewById(R.id.comment_method_lincard).performClick();
		intent = next(a);
		assertEquals(LearnMethodCommentActivity.class.getName(), intent.getComponent().getClassName());
		// The average score travels as a double extra and is compared with a 0.01 tolerance.
		assertEquals(4.5, intent.getDoubleExtra("AvgCommentScore", 0), 0.01);
		a.findViewById(R.id.teacher_header_photo).performClick();
		assertEquals("201", next(a).getStringExtra("teacherId"));
	}

	@Test
	public void videoMethodPlaysItsVideoAndUnfoldsItsText() {
		Activity a = open(LearnMethodDetailsActivity.class, "methodId", "302").get();
		waitFor(() -> shown(a, R.id.xb_ok));
		// Method 302 is a video method, so only the video block is shown.
		assertTrue(shown(a, R.id.video_item));
		assertFalse(shown(a, R.id.audio_item));
		a.findViewById(R.id.video_content_more).performClick();
		assertEquals(a.getString(R.string.shouqi), text(a, R.id.video_content_more));
		a.findViewById(R.id.video_imgbt_play).performClick();
		Intent intent = next(a);
		assertEquals(VedioPlayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://video.example/learn/302.mp4", intent.getStringExtra("videoUrl"));
	}

	@Test
	public void unboughtMethodOpensTheBuyDialogAndIsNotPractised() {
		newUser();
		Activity a = open(LearnMethodDetailsActivity.class, "methodId", "304").get();
		waitFor(() -> shown(a, R.id.xb_ok));
		// For an unbought method the buy button shows the buy label followed by the price.
		assertEquals(a.getString(R.string.now_buy) + "29.90", text(a, R.id.class_buy_bt));
		a.findViewById(R.id.class_buy_bt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) a.getFragmentManager().findFragmentByTag("buyDialog");
		assertNotNull(dialog);
		// Buying opens the tagged dialog instead of starting an activity, so no intent is queued.
		assertEquals(null, next(a));
		dialog.getView().findViewById(R.id.select_alpay).performClick();
		dialog.getView().findViewById(R.id.class_buy_bt).performClick();
		// With no pay status set by the test, paying ends in the failure toast. The plan page for
		// the method is then refused with the network error and keeps its start section hidden.
		waitFor(() -> "支付失败".equals(latestToast()));
		Activity plan = open(LearnMethodCycActivity.class, "methodId", "304").get();
		waitFor(() -> a.getString(R.string.netErro).equals(latestToast()));
		assertFalse(shown(plan, R.id.aperoation_start_lin));
	}

	@Test
	public void buyingNeedsALoginAndReloadsAfterIt() {
		ActivityController<LearnMethodDetailsActivity> c = open(LearnMethodDetailsActivity.class, "methodId", "301");
		Activity a = c.get();
		waitFor(() -> shown(a, R.id.xb_ok));
		// While logged out, the buy button asks for a login with request code 1200.
		a.findViewById(R.id.class_buy_bt).performClick();
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(1200, login.requestCode);
		newUser();
		// The loaded view is hidden before the result is delivered, so seeing it again proves the
		// page reloaded after the login.
		a.findViewById(R.id.xb_ok).setVisibility(android.view.View.GONE);
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
		waitFor(() -> shown(a, R.id.xb_ok));
	}

	@Test
	public void commentsAreListed() {
		// The intent is built by hand because the comment page reads three extras, while open is
		// given only a single key and value.
		Intent intent = new Intent(app(), LearnMethodCommentActivity.class).putExtra("methodId", "301")
				.putExtra("AvgCommentScore", 4.5).putExtra("CommentUsers", "2人评论");
		Activity a = org.robolectric.Robolectric.buildActivity(LearnMethodCommentActivity.class, intent).setup().get();
		waitFor(() -> shown(a, R.id.xb_ok));
		ListView list = a.findViewById(R.id.comment_listView);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("孩子现在会说“我是黄色的”，很有用。", text(list.getAdapter().getView(0, null, list), R.id.comment_content));
		assertEquals("2人评论", text(a, R.id.comment_numpeople));
	}

	@Test
	public void emptyCommentListShowsNoRows() {
		Activity a = open(LearnMethodCommentActivity.class, "methodId", "302").get();
		waitFor(() -> shown(a, R.id.xb_ok));
		// Method 302 has no comments: the list is empty and the retry image stays hidden, so an
		// empty result is not treated as an error.
		assertEquals(0, ((ListView) a.findViewById(R.id.comment_listView)).getAdapter().getCount());
		assertFalse(shown(a, R.id.xb_404img));
	}

	@Test
	public void teacherShowsHerLessonsAndOpensOne() {
		Activity a = open(LearnTeacherDataActivity.class, "teacherId", "201").get();
		waitFor(() -> shown(a, R.id.xb_ok));
		assertEquals("王静怡", text(a, R.id.teacher_name));
		assertEquals("12年", text(a, R.id.teacher_year));
		ListView list = a.findViewById(R.id.classes_listView);
		// The teacher has three lessons; the row at index 1 opens lesson 103 in
		// ClassDetailsActivity2.
		assertEquals(3, list.getAdapter().getCount());
		list.getAdapter().getView(1, null, list).findViewById(R.id.teacher_clas_itme).performClick();
		Intent intent = next(a);
		assertEquals(ClassDetailsActivity2.class.getName(), intent.getComponent().getClassName());
		assertEquals("103", intent.getStringExtra("LessonId"));
	}
}
