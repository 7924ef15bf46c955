/*
 * Exercises the subscription screens with Robolectric against the harness backend: the offer and
 * subscribed-audio tabs, audio articles and their comments, team introductions, custom plans and
 * their detail pages, the not-yet-subscribed list and the step into payment. Purchases are
 * arranged by writing paid orders straight into user records with paid(), and plans come from the
 * seed through plan(). Fragments open inside FragmentHostActivity, named by class in its FRAGMENT
 * extra, either through host() or by building the host from an intent that a click started. Each
 * test uses its own mobile number, so stored orders and comments stay apart.
 */
package com.valletro.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorsazo.bean.Plan;
import com.lorsazo.subscription.AddSubAudioCommentActivity;
import com.lorsazo.subscription.SubAudioDetailActivity;
import com.lorsazo.subscription.SubCusDetailActivity;
import com.lorsazo.subscription.SubCusDetailActivity2;
import com.lorsazo.subscription.SubCusFragment;
import com.lorsazo.subscription.SubCusPayOkActivity;
import com.lorsazo.subscription.SubedAudioListFragment;
import com.lorsazo.subscription.SubscriptionActivity;
import com.lorsazo.subscription.SubscriptionIntroductionFragment;
import com.lorsazo.subscription.SubscriptionPayActivity;
import com.lorsazo.subscription.SubscriptionUnActivity;
import com.lorsazo.subscription.SubscriptionedFragment;
import com.lorsazo.subscription.SubscriptionedIntroductionActivity;
import com.valletro.AppHarness;
import com.valletro.MyApplication;
import com.valletro.R;
import com.valletro.main.FragmentHostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

/** The subscription screens (offers, audio articles, comments, teams, custom plans) against the backend replacement. */
public class SubscriptionTest extends AppHarness {

	/** A paid order of the user for this id, as the payment provider's notice would leave it (never sent here). */
	static void paid(String mobile, String id) {
		// Builds one order with ids and status 1 and stores it under orders, replacing any orders
		// the user already had. ids may list several references separated by commas, as in r1,r2.
		// The mobile must already belong to a user, or get returns null.
		JsonObject order = new JsonObject();
		order.addProperty("ids", id);
		order.addProperty("status", 1);
		JsonArray orders = new JsonArray();
		orders.add(order);
		backend.users.get(mobile).add("orders", orders);
	}

	static Plan plan(int i) {
		// Each call parses the seeded plan at index i into a new Plan.
		return new Gson().fromJson(backend.seed.getAsJsonObject("subscription").getAsJsonArray("plans").get(i), Plan.class);
	}

	static Activity host(Class<?> fragment, Intent intent) {
		// Changes the intent passed in: its component becomes FragmentHostActivity and the
		// fragment's class name goes into the FRAGMENT extra. Any extras already set are kept.
		intent.setClass(app(), FragmentHostActivity.class).putExtra(FragmentHostActivity.FRAGMENT, fragment.getName());
		return Robolectric.buildActivity(FragmentHostActivity.class, intent).setup().get();
	}

	static Intent started(Activity a, Class<?> target) {
		// Pops the next started intent, asserts that it targets the given class, and returns it so
		// its extras can be checked. Calls must follow the order of the clicks.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(target.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void tabsShowTheOfferAndTheSubscribedAudio() {
		loggedIn("13911110001", "123456");
		paid("13911110001", "r1");
		Activity a = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
		// Offer data loads after a request, so the test waits for the price text.
		waitFor(() -> texts(a).contains("订阅￥199/年"));
		assertTrue(texts(a).contains("王晓明·亲子沟通课"));
		assertEquals(5, ((ListView) a.findViewById(R.id.lv_sub)).getAdapter().getCount()); // header, 3 books, footer
		FragmentManager fm = ((FragmentActivity) a).getSupportFragmentManager();
		Fragment intro = fm.getFragments().stream().filter(f -> f instanceof SubscriptionIntroductionFragment).findFirst().get();
		fm.beginTransaction().detach(intro).commitNow(); // its view goes and comes back, as from the back stack
		fm.beginTransaction().attach(intro).commitNow();
		ListView again = a.findViewById(R.id.lv_sub);
		// After the view is rebuilt the list must again hold exactly 5 entries, so re-creating the
		// view does not add the books a second time.
		waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 5);
		// The subscribed tab switches the pager to page 1 and clears the selection of the
		// introduction tab.
		a.findViewById(R.id.tv_title_text_subed).performClick();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_sub_view)).getCurrentItem());
		assertFalse(a.findViewById(R.id.tv_title_text_introduction).isSelected());
		RecyclerView rv = a.findViewById(R.id.rv_audio_view);
		// Two rows appear because the user paid for r1 above.
		waitFor(() -> rv.getChildCount() == 2);
		assertTrue(texts(a).contains("2017-03-08"));
		rv.getChildAt(0).performClick();
		assertEquals("a1", started(a, SubAudioDetailActivity.class).getStringExtra("articleId"));
	}

	@Test
	public void noSubscriptionShowsTheEmptyAudioTab() {
		loggedIn("13911110002", "123456");
		Activity a = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
		waitFor(() -> a.findViewById(R.id.iv_no_read).getVisibility() == View.VISIBLE);
	}

	@Test
	public void offerOpensTheTrialAndPaysForTheSubscription() {
		loggedIn("13911110003", "123456");
		Activity a = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
		waitFor(() -> texts(a).contains("订阅￥199/年"));
		a.findViewById(R.id.bt_sub_team_introduction_go_to_test_audio).performClick();
		Intent trial = started(a, SubAudioDetailActivity.class);
		assertEquals("a1", trial.getStringExtra("articleId"));
		assertTrue(trial.getBooleanExtra("isTestListener", false));
		a.findViewById(R.id.bt_sub_team_introduction_go_to_buy).performClick();
		Activity pay = Robolectric.buildActivity(SubscriptionPayActivity.class, started(a, SubscriptionPayActivity.class)).setup().get();
		assertTrue(texts(pay).contains("￥199.00"));
		assertTrue(texts(pay).contains("王晓明团队"));
	}

	@Test
	public void articlePlaysItsAudioListsCommentsAndOpensTheTeam() {
		loggedIn("13911110004", "123456");
		// Robolectric's shadow player needs media info registered for a data source before it can
		// prepare it. This gives the a1 audio a length of 60000 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://audio.example/subscription/a1.mp3"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		Activity a = Robolectric.buildActivity(SubAudioDetailActivity.class,
				new Intent().putExtra("articleId", "a1").putExtra("title_str", "详情")).setup().get();
		waitFor(() -> texts(a).contains("2人评论"));
		assertEquals(3, ((ListView) a.findViewById(R.id.lv_comment)).getAdapter().getCount()); // header and 2 comments
		// Playback starts on its own once the article loads, and a click on the audio area then
		// pauses it.
		waitFor(() -> MyApplication.player.mediaPlayer.isPlaying());
		a.findViewById(R.id.ll_article_audio).performClick();
		assertFalse(MyApplication.player.mediaPlayer.isPlaying());
		a.findViewById(R.id.title_share).performClick();
		// The share button in the title opens the team introduction for team t1.
		assertEquals("t1", started(a, SubscriptionedIntroductionActivity.class).getStringExtra("teamId"));
	}

	@Test
	public void trialHidesTheTeamAndCommentButtons() {
		loggedIn("13911110005", "123456");
		Activity a = Robolectric.buildActivity(SubAudioDetailActivity.class,
				new Intent().putExtra("articleId", "a3").putExtra("isTestListener", true)).setup().get();
		// With isTestListener true, the team and comment buttons are hidden once the article has
		// loaded.
		waitFor(() -> texts(a).contains("情绪没有对错"));
		assertEquals(View.GONE, a.findViewById(R.id.title_share).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.bt_add_res_comment).getVisibility());
	}

	@Test
	public void postedCommentShowsFirstInTheArticle() {
		loggedIn("13911110006", "123456");
		Activity detail = Robolectric.buildActivity(SubAudioDetailActivity.class, new Intent().putExtra("articleId", "a2")).setup().get();
		// Article a2 starts with one comment.
		waitFor(() -> texts(detail).contains("1人评论"));
		detail.findViewById(R.id.bt_add_res_comment).performClick();
		Activity add = Robolectric.buildActivity(AddSubAudioCommentActivity.class, started(detail, AddSubAudioCommentActivity.class)).setup().get();
		((EditText) add.findViewById(R.id.et_addComment)).setText("很有收获，今晚就试");
		add.findViewById(R.id.bt_commit).performClick();
		waitFor(add::isFinishing);
		// The detail screen, still open, shows the new count and lists the new comment first
		// without being rebuilt.
		assertTrue(texts(detail).contains("2人评论"));
		assertEquals("很有收获，今晚就试", ((SubAudioDetailActivity) detail).getSubAudioDetailCommentAdapter().getItmes().get(0).getContent());
		// A fresh detail screen that reads from the backend shows the same order, so the comment
		// was stored, newest first.
		SubAudioDetailActivity again = Robolectric.buildActivity(SubAudioDetailActivity.class, new Intent().putExtra("articleId", "a2")).setup().get();
		waitFor(() -> texts(again).contains("2人评论"));
		assertEquals("很有收获，今晚就试", again.getSubAudioDetailCommentAdapter().getItmes().get(0).getContent());
	}

	@Test
	public void emptyCommentIsNotSent() {
		loggedIn("13911110007", "123456");
		Activity add = Robolectric.buildActivity(AddSubAudioCommentActivity.class, new Intent().putExtra("articleId", "a4")).setup().get();
		((EditText) add.findViewById(R.id.et_addComment)).setText("   ");
		add.findViewById(R.id.bt_commit).performClick();
		assertEquals("请输入你的感想", latestToast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void teamIntroductionOpensTheCustomPlans() {
		loggedIn("13911110008", "123456");
		Activity a = Robolectric.buildActivity(SubscriptionedIntroductionActivity.class, new Intent().putExtra("teamId", "t1")).setup().get();
		waitFor(() -> texts(a).contains("1280人订阅"));
		assertTrue(texts(a).contains("从事家庭教育 12 年"));
		// Opening the custom plans passes the team id through to the hosted SubCusFragment.
		a.findViewById(R.id.bt_team_cus).performClick();
		Intent cus = started(a, FragmentHostActivity.class);
		assertEquals(SubCusFragment.class.getName(), cus.getStringExtra(FragmentHostActivity.FRAGMENT));
		assertEquals("t1", cus.getStringExtra("teamId"));
		Activity plans = Robolectric.buildActivity(FragmentHostActivity.class, cus).setup().get();
		waitFor(() -> texts(plans).contains("专注力培养方案"));
		assertEquals(1, ((ViewPager) plans.findViewById(R.id.vp_sub_cus)).getAdapter().getCount()); // the team's plan only
	}

	@Test
	public void customPlansPageAndLeadToDetailAndPay() {
		loggedIn("13911110009", "123456");
		Activity a = host(SubCusFragment.class, new Intent());
		// Hosted without a team id, the pager here holds at least two plans: the first priced 2980
		// and the second 1980.
		waitFor(() -> texts(a).contains("立即定制￥2980/套"));
		assertTrue(texts(a).contains("专注力培养方案"));
		((ViewPager) a.findViewById(R.id.vp_sub_cus)).setCurrentItem(1);
		assertEquals("立即定制￥1980/套", ((TextView) a.findViewById(R.id.bt_cus_now)).getText().toString());
		a.findViewById(R.id.bt_cus_now).performClick();
		// The buy button opens the order page with the plan on the current page, p2.
		assertEquals("p2", ((Plan) started(a, SubscriptionPayActivity.class).getSerializableExtra("plan")).getPlanId());
		a.findViewById(R.id.tv_vp_know_more).performClick();
		assertEquals("p2", ((Plan) started(a, SubCusDetailActivity2.class).getSerializableExtra("plan")).getPlanId());
	}

	@Test
	public void planDetailShowsItsImagesAndBuys() {
		loggedIn("13911110010", "123456");
		Activity a = Robolectric.buildActivity(SubCusDetailActivity2.class, new Intent().putExtra("plan", plan(0))).setup().get();
		waitFor(() -> a.findViewById(R.id.bt_cus_now2).getVisibility() == View.VISIBLE);
		// The detail shows three images for the first seeded plan, and its buy button becomes
		// visible only after loading.
		assertEquals(3, ((RecyclerView) a.findViewById(R.id.rv_view)).getAdapter().getItemCount());
		a.findViewById(R.id.bt_cus_now2).performClick();
		assertEquals("p1", ((Plan) started(a, SubscriptionPayActivity.class).getSerializableExtra("plan")).getPlanId());
	}

	@Test
	public void mySubscriptionsListAndOpenTheirAudio() {
		loggedIn("13911110011", "123456");
		// One order holds two paid references, r1 and r2.
		paid("13911110011", "r1,r2");
		Activity a = host(SubscriptionedFragment.class, new Intent());
		waitFor(() -> texts(a).contains("1280人订阅"));
		// The item's badge reads 2 before the item is opened and is hidden after it.
		assertEquals("2", ((TextView) a.findViewById(R.id.tv_sub_item_news_num)).getText().toString());
		((RecyclerView) a.findViewById(R.id.rv_sub_view)).getChildAt(0).performClick();
		Intent open = started(a, FragmentHostActivity.class);
		assertEquals(SubedAudioListFragment.class.getName(), open.getStringExtra(FragmentHostActivity.FRAGMENT));
		assertEquals("r1", open.getStringExtra("referenceId"));
		waitFor(() -> ((TextView) a.findViewById(R.id.tv_sub_item_news_num)).getVisibility() == View.GONE);
		Activity audio = Robolectric.buildActivity(FragmentHostActivity.class, open).setup().get();
		RecyclerView rv = audio.findViewById(R.id.rv_audio_view);
		waitFor(() -> rv.getChildCount() > 0);
		assertEquals(2, rv.getAdapter().getItemCount()); // r1's two articles, not r2's
		rv.getChildAt(0).performClick();
		// The article opens with the team's name as its title.
		assertEquals("王晓明团队", started(audio, SubAudioDetailActivity.class).getStringExtra("title_str"));
	}

	@Test
	public void notSubscribedSelectOneOrAllAndPay() throws Exception {
		loggedIn("13911110012", "123456");
		// With r1 paid, the list holds the two references not yet bought and leaves out r1's team.
		paid("13911110012", "r1");
		Activity a = Robolectric.buildActivity(SubscriptionUnActivity.class, new Intent().putExtra("isHaveSelectAll", true)).setup().get();
		RecyclerView rv = a.findViewById(R.id.rv_sub);
		waitFor(() -> rv.getChildCount() == 2);
		assertFalse(texts(a).contains("王晓明团队"));
		TextView bt = a.findViewById(R.id.bt_go_buy);
		rv.getChildAt(1).findViewById(R.id.tv_sub_item_price).performClick();
		// Selecting the second row's price gives 99.00, and selecting all gives 257.00. The other
		// reference therefore costs 257 − 99 = 158, the yearly price that the offer page shows
		// further down.
		assertEquals("确认支付￥99.00", bt.getText().toString());
		a.findViewById(R.id.title_text_bt).performClick();
		assertEquals("确认支付￥257.00", bt.getText().toString());
		bt.performClick();
		Intent buy = started(a, SubscriptionPayActivity.class);
		assertEquals(2, ((ArrayList<?>) buy.getSerializableExtra("buy_list")).size());
		assertTrue(texts(Robolectric.buildActivity(SubscriptionPayActivity.class, buy).setup().get()).contains("￥257.00"));
		Thread.sleep(310); // the adapter drops a click within 300 ms of the last one
		// The first row opens the offer for its reference in the hosted introduction fragment.
		rv.getChildAt(0).performClick();
		Intent offer = started(a, FragmentHostActivity.class);
		assertEquals(SubscriptionIntroductionFragment.class.getName(), offer.getStringExtra(FragmentHostActivity.FRAGMENT));
		Activity intro = Robolectric.buildActivity(FragmentHostActivity.class, offer).setup().get();
		waitFor(() -> texts(intro).contains("订阅￥158/年"));
		assertTrue(texts(intro).contains("李华·情绪管理课"));
	}

	@Test
	public void olderPlanDetailPaysAndPayOkClosesIt() {
		loggedIn("13911110013", "123456");
		Activity a = Robolectric.buildActivity(SubCusDetailActivity.class, new Intent().putExtra("plan", plan(1))).setup().get();
		assertTrue(texts(a).contains("情绪管理培养方案"));
		a.findViewById(R.id.bt_cus_now).performClick();
		Activity pay = Robolectric.buildActivity(SubscriptionPayActivity.class, started(a, SubscriptionPayActivity.class)).setup().get();
		assertTrue(texts(pay).contains("￥1980.00"));
		// The pay-ok screen is built on its own, and its button must finish both itself and the
		// detail screen that is still open.
		Activity ok = Robolectric.buildActivity(SubCusPayOkActivity.class).setup().get();
		ok.findViewById(R.id.bt_cus_ok).performClick();
		assertTrue(ok.isFinishing() && a.isFinishing());
	}

	@Test
	public void bookedPlanIsNotBoughtAgain() {
		// deepCopy keeps the shared seed unchanged for other tests; only the copy is marked bought
		// with isBuy 1.
		JsonObject booked = backend.seed.getAsJsonObject("subscription").getAsJsonArray("plans").get(0).getAsJsonObject().deepCopy();
		booked.addProperty("isBuy", 1);
		Activity a = Robolectric.buildActivity(SubCusDetailActivity.class,
				new Intent().putExtra("plan", new Gson().fromJson(booked, Plan.class))).setup().get();
		a.findViewById(R.id.bt_cus_now).performClick();
		// Buying a plan already bought is refused with a toast pointing to the tools page.
		assertEquals("您已预定了该方案，请到工具页查看！", latestToast());
	}
}
