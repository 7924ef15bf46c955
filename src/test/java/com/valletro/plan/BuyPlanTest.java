/*
 * Drives the plan sales page, BuyPlanActivity, through loading, the pay dialog and the Alipay
 * result. sale builds the page for a plan id and waits until the buy button has text, which marks
 * the plan as loaded. buy taps that button, picks Alipay in the "buyDialog" fragment and confirms.
 * PayTask.testStatus sets the payment outcome and is cleared after every test, and
 * PlanCalls.orders is read back to check the order the server kept.
 */
package com.valletro.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.widget.Button;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.lorsazo.bean.UserBean;
import com.lorsazo.feedplan.BuyPlanActivity;
import com.lorsazo.feedplan.PlanDetailsActivity;
import com.valletro.AppHarness;
import com.valletro.R;
import com.valletro.main.PublicWebViewActivity;
import com.valletro.server.PlanCalls;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BuyPlanTest extends AppHarness {

	static ActivityController<BuyPlanActivity> sale(String planId) {
		ActivityController<BuyPlanActivity> c = Robolectric.buildActivity(BuyPlanActivity.class,
				new Intent().putExtra("planId", planId)).setup();
		// The buy button stays empty until the plan data arrives, so waiting on its text keeps
		// callers from reading unfilled views.
		waitFor(() -> ((Button) c.get().findViewById(R.id.plan_buy_bt)).getText().length() > 0);
		return c;
	}

	/** Buys the plan on the sales page through the pay dialog, paying with Alipay. */
	static DialogFragment buy(BuyPlanActivity a) {
		a.findViewById(R.id.plan_buy_bt).performClick();
		// Idling runs the fragment transaction, so findFragmentByTag finds the dialog.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		DialogFragment pay = (DialogFragment) a.getFragmentManager().findFragmentByTag("buyDialog");
		pay.getView().findViewById(R.id.select_alpay).performClick();
		pay.getView().findViewById(R.id.class_buy_bt).performClick();
		return pay;
	}

	@After
	public void unpaid() {
		// testStatus is static; clearing it stops a success status set in one test from paying in
		// the next.
		PayTask.testStatus = null;
	}

	@Test
	public void salesPageShowsThePlanItsStagesAndComments() {
		loggedIn("13955550001", "secret1");
		BuyPlanActivity a = sale("p1").get();
		android.view.View lv = a.findViewById(R.id.buy_plan_listview);
		// Measuring and laying out the ListView at 480x8000 makes it create rows for every item,
		// so texts(a) also sees the stages and comments further down.
		lv.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
				android.view.View.MeasureSpec.makeMeasureSpec(8000, android.view.View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 8000);
		String t = texts(a);
		assertTrue(t, t.contains("21天亲子阅读计划 | 每天十五分钟，陪孩子养成阅读习惯。 | 199 | 36人在学习这套方案 | 林老师 | 用户好评率100%"));
		assertTrue(t, t.contains("01. | 选一本好绘本 | 02. | 读出声音来"));
		assertTrue(t, t.contains("2人评论 | 查看评论 | 4.5 | 立即购买"));
		a.findViewById(R.id.look_comment).performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(PublicWebViewActivity.class.getName(), page.getComponent().getClassName());
		// The comments are a web page opened with this plan's id in the locUrl extra.
		assertEquals("http://www.app-host.example/H5/PlanComment?planId=p1&isHide=0", page.getStringExtra("locUrl"));
	}

	@Test
	public void buyingKeepsAnUnpaidOrderWhenPaymentIsNotMade() {
		UserBean me = loggedIn("13955550002", "secret1");
		BuyPlanActivity a = sale("p1").get();
		a.findViewById(R.id.plan_buy_bt).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		DialogFragment pay = (DialogFragment) a.getFragmentManager().findFragmentByTag("buyDialog");
		// Confirming without choosing a payment method only shows the notpay toast; buy then
		// chooses Alipay.
		pay.getView().findViewById(R.id.class_buy_bt).performClick();
		assertEquals(app().getString(R.string.notpay), latestToast());
		buy(a);
		// With testStatus null the payment fails, yet the order stays on the server unpaid and the
		// button still offers buying.
		waitFor(() -> "支付失败".equals(latestToast()));
		// The last order in the list is taken to be this test's.
		JsonObject order = PlanCalls.orders.get(PlanCalls.orders.size() - 1);
		assertEquals(me.userId, order.get("userId").getAsString());
		assertEquals("p1", order.get("planId").getAsString());
		assertFalse(order.get("paid").getAsBoolean());
		assertEquals("立即购买", ((Button) a.findViewById(R.id.plan_buy_bt)).getText().toString());
	}

	@Test
	public void paymentReloadsThePageWhichThenLeadsToThePlan() {
		UserBean me = loggedIn("13955550003", "secret1");
		ActivityController<BuyPlanActivity> c = sale("p2");
		BuyPlanActivity a = c.get();
		// p2 offers a coupon to share
		DialogFragment coupon = (DialogFragment) a.getFragmentManager().findFragmentByTag("sendCoupanDialog");
		coupon.getView().findViewById(R.id.bt_send_coupan).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
				.endsWith("http://www.app-host.example/H5/Coupon?planId=p2&isHide=1"));
		// With testStatus "9000" the payment succeeds, as the success toast awaited below shows.
		PayTask.testStatus = "9000";
		buy(a);
		waitFor(() -> "支付成功".equals(latestToast()));
		// After a successful payment the page starts itself again; the test delivers that intent
		// with newIntent.
		Intent back = shadowOf(a).getNextStartedActivity();
		assertEquals(BuyPlanActivity.class.getName(), back.getComponent().getClassName());
		// the pay platform's notice reaches the server
		PlanCalls.orders.get(PlanCalls.orders.size() - 1).addProperty("paid", true);
		c.newIntent(back);
		Button bt = a.findViewById(R.id.plan_buy_bt);
		// A bought plan's button turns into the study label, the learner count rises, and a tap
		// opens PlanDetailsActivity for p2.
		waitFor(() -> bt.getText().toString().equals("去学习"));
		assertTrue(texts(a).contains("19人在学习这套方案"));
		bt.performClick();
		Intent plan = shadowOf(a).getNextStartedActivity();
		assertEquals(PlanDetailsActivity.class.getName(), plan.getComponent().getClassName());
		assertEquals("p2", plan.getStringExtra("planId"));
	}
}
