/*
 * Tests the order page of a plan against the harness backend: promo code checks, an Alipay payment
 * whose outcome is set through the static PayTask.testStatus, a WeChat payment, and refusal of a
 * plan already bought. Every test opens the page for plan(0) from the subscription seed under its
 * own mobile number. orders() reads what the backend stored for that number.
 */
package com.valletro.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorsazo.subscription.SubscriptionPayActivity;
import com.lorsazo.widget.BuyDialog;
import com.valletro.AppHarness;
import com.valletro.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The order page of a plan: promo code, Alipay and WeChat through the pay stand-ins, orders kept unpaid. */
public class SubscriptionPayTest extends AppHarness {

	@After
	public void unpaid() {
		PayTask.testStatus = null;
	}

	static Activity pay(String mobile) {
		// Logs in with the number and a fixed password, then opens the page built for the first
		// seeded plan.
		loggedIn(mobile, "123456");
		return Robolectric.buildActivity(SubscriptionPayActivity.class,
				new Intent().putExtra("plan", SubscriptionTest.plan(0))).setup().get();
	}

	static JsonArray orders(String mobile) {
		JsonObject u = backend.users.get(mobile);
		// A user with no orders yet gets a new empty array that is not attached to the user
		// record, so a size of 0 means nothing was stored.
		return u.has("orders") ? u.getAsJsonArray("orders") : new JsonArray();
	}

	@Test
	public void orderPageShowsThePlanAndAcceptsAPromoCode() {
		Activity a = pay("13922220001");
		String shown = texts(a);
		assertTrue(shown.contains("12节"));
		assertTrue(shown.contains("1. 专家一对一评估\n2. 定制培养方案"));
		assertTrue(shown.contains("￥2680"));
		EditText code = a.findViewById(R.id.et_sub_check_code);
		code.setText("XB2017");
		a.findViewById(R.id.bt_sub_check_code).performClick();
		// An accepted code makes its field non-focusable, and that is the signal the test waits
		// on. The price stays 2680.
		waitFor(() -> !code.isFocusable());
		assertEquals("2680", ((TextView) a.findViewById(R.id.tv_sub_team_price2)).getText().toString());
	}

	@Test
	public void wrongPromoCodeIsRefused() {
		Activity a = pay("13922220002");
		EditText code = a.findViewById(R.id.et_sub_check_code);
		code.setText("NOPE");
		a.findViewById(R.id.bt_sub_check_code).performClick();
		waitFor(() -> "优惠码不正确！".equals(ShadowToast.getTextOfLatestToast()));
		// A refused code leaves the field focusable so it can be edited again.
		assertTrue(code.isFocusable());
	}

	@Test
	public void alipayStandInLeavesTheOrderUnpaid() {
		Activity a = pay("13922220003");
		a.findViewById(R.id.bt_sub_team_introduction_go_to_buy).performClick();
		// With testStatus null the Alipay call fails, yet the order is already stored: unpaid with
		// status 0, and its money as a two-decimal string.
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		JsonObject order = orders("13922220003").get(0).getAsJsonObject();
		assertEquals("p1", order.get("ids").getAsString());
		assertEquals("alipay", order.get("payType").getAsString());
		assertEquals("2680.00", order.get("money").getAsString());
		assertEquals(0, order.get("status").getAsInt());
	}

	@Test
	public void paidAlipayClosesTheOrderPage() {
		// With this status set the Alipay call succeeds, and the page then finishes with result
		// code 1800.
		PayTask.testStatus = "9000";
		Activity a = pay("13922220004");
		a.findViewById(R.id.bt_sub_team_introduction_go_to_buy).performClick();
		waitFor(a::isFinishing);
		assertEquals("支付成功", latestToast());
		assertEquals(1800, shadowOf(a).getResultCode());
	}

	@Test
	public void wechatRefusesAndTheOrderStaysUnpaid() {
		Activity a = pay("13922220005");
		a.findViewById(R.id.tv_wxpay).performClick();
		assertFalse(a.findViewById(R.id.tv_alpay).isSelected());
		// BuyOrderType is static. Setting it to 0 first means that only this click can bring it to
		// 3.
		BuyDialog.BuyOrderType = 0;
		a.findViewById(R.id.bt_sub_team_introduction_go_to_buy).performClick();
		waitFor(() -> BuyDialog.BuyOrderType == 3);
		assertEquals("weixin", orders("13922220005").get(0).getAsJsonObject().get("payType").getAsString());
		// The WeChat path shows no toast and leaves the page open.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void boughtPlanIsRefused() {
		Activity a = pay("13922220006");
		// paid() replaces the user's orders with one paid order for p1 after the page is already
		// open, so the refusal is decided at click time. The count staying at 1 shows that no new
		// order was added.
		SubscriptionTest.paid("13922220006", "p1");
		a.findViewById(R.id.bt_sub_team_introduction_go_to_buy).performClick();
		waitFor(() -> "您已购买过".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, orders("13922220006").size());
	}
}
