/*
 * Covers TrystDetailActivity, which lists two plans with a running total, then
 * SubscriptionPayActivity built from the intent it starts. Choosing the second plan changes the
 * total, and buying passes the plan and a coupon. The pay screen shows the plan's services and the
 * price less the coupon, and paying adds an order to the user. A result of 1800 sent back closes
 * the detail screen with result 1789.
 */
package com.valletro.tryst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorsazo.bean.Coupon;
import com.lorsazo.bean.Plan;
import com.lorsazo.bean.UserBean;
import com.lorsazo.subscription.SubscriptionPayActivity;
import com.lorsazo.tryst.TrystDetailActivity;
import com.valletro.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A plan's custom courseware (planList) and buying it. */
public class TrystDetailActivityTest extends TrystHarness {

	@Test
	public void thePlansShowAndTheChosenOneIsBought() {
		UserBean u = user();
		TrystDetailActivity a = Robolectric.buildActivity(TrystDetailActivity.class, new Intent().putExtra("type", 0)).setup().get();
		RecyclerView rv = a.findViewById(R.id.rv_tryst_view);
		View screen = a.getWindow().getDecorView();
		waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
		// The total starts at the first plan's price, so one plan is already selected on load.
		assertEquals("合计：￥980", text(screen, R.id.bt_tryst_money));
		assertEquals("季度定制课", text(row(rv, 1), R.id.tv_item_class_name));
		row(rv, 1).findViewById(R.id.tv_item_class_name).performClick();
		assertEquals("合计：￥2680", text(screen, R.id.bt_tryst_money));
		a.findViewById(R.id.bt_tryst_buy).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(SubscriptionPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("702", ((Plan) pay.getSerializableExtra("plan")).getPlanId());
		assertEquals("50", ((Coupon) pay.getSerializableExtra("coupon")).getMoney());
		SubscriptionPayActivity order = Robolectric.buildActivity(SubscriptionPayActivity.class, pay).setup().get();
		assertEquals("1. 24节一对一课程\n2. 学习报告", text(order.getWindow().getDecorView(), R.id.tv_clas_service));
		// The final price is the plan's 2680 minus the coupon's 50, giving 2630.00.
		assertTrue(text(order.getWindow().getDecorView(), R.id.tv_sub_team_price2).endsWith("￥2630.00"));
		order.findViewById(R.id.bt_sub_team_introduction_go_to_buy).performClick();
		waitFor(() -> backend.userById(u.userId).has("orders"));
		assertEquals("2630.00", backend.userById(u.userId).getAsJsonArray("orders").get(0).getAsJsonObject().get("money").getAsString());
		// The payment result is fed back by hand because the pay screen was built separately
		// rather than launched by the detail activity.
		shadowOf(a).receiveResult(pay, 1800, null);
		assertTrue(a.isFinishing());
		assertEquals(1789, shadowOf(a).getResultCode());
	}

	@Test
	public void buyingWithNoPlanChosenSaysSo() {
		user();
		TrystDetailActivity a = Robolectric.buildActivity(TrystDetailActivity.class).setup().get();
		RecyclerView rv = a.findViewById(R.id.rv_tryst_view);
		waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
		// Clicking the already selected first plan deselects it, so nothing is chosen when buy is
		// pressed.
		row(rv, 0).findViewById(R.id.tv_item_class_name).performClick();
		a.findViewById(R.id.bt_tryst_buy).performClick();
		assertEquals("请选择你需要购买的课程！", latestToast());
	}
}
