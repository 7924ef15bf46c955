/*
 * Opens RefundActivity with an order parsed from JSON and checks the refund flow against the
 * in-memory refund store. An order with status 1 can request a refund: the screen then shows
 * processing and the store holds status 2, and pressing again cancels the refund back to status 1.
 * An order with status 3 shows the amount returned. An order whose study count equals its course
 * count is refused.
 */
package com.valletro.tryst;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.lorsazo.bean.UserOrder;
import com.lorsazo.tryst.RefundActivity;
import com.valletro.R;
import com.valletro.server.TrystCalls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Requesting a refund of an order and cancelling it (refundapm, canclerefund). */
public class RefundActivityTest extends TrystHarness {

	private RefundActivity open(String order) {
		user();
		return Robolectric.buildActivity(RefundActivity.class,
				new Intent().putExtra("order", new Gson().fromJson(order, UserOrder.class))).setup().get();
	}

	/**
	 * Each refund action first asks for confirmation in an AlertDialog, and pressing its positive
	 * button is what sends the request.
	 */
	private void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aRefundIsRequestedAndCancelled() {
		RefundActivity a = open("{\"orderId\":\"9001\",\"orderStatus\":1,\"totalMoney\":980,\"useMoney\":245,"
				+ "\"refundMoney\":735,\"courseNum\":8,\"studyNum\":2}");
		View screen = a.getWindow().getDecorView();
		// The unstudied amount shown is refundMoney, 735, formatted as a double; the 980 total
		// minus the 245 used also gives 735.
		assertEquals("￥735.0", text(screen, R.id.tv_refund_unstu_clas_money));
		a.findViewById(R.id.bt_refund).performClick();
		confirm();
		waitFor(() -> text(screen, R.id.tv_refund_status).equals("正在处理..."));
		assertEquals(2, TrystCalls.store.refunds.get("9001").get("status").getAsInt());
		// The activity sets result code 1789 after a successful request while staying open for the
		// cancel that follows.
		assertEquals(1789, shadowOf(a).getResultCode());
		a.findViewById(R.id.bt_refund).performClick();
		confirm();
		waitFor(() -> text(screen, R.id.bt_refund).equals("申请退款"));
		assertEquals(1, TrystCalls.store.refunds.get("9001").get("status").getAsInt());
	}

	@Test
	public void aRefundedOrderShowsTheMoneyReturned() {
		RefundActivity a = open("{\"orderId\":\"9002\",\"orderStatus\":3,\"totalMoney\":980,\"useMoney\":245,"
				+ "\"refundMoney\":735,\"courseNum\":8,\"studyNum\":2}");
		assertEquals("已成功退还未消费金额￥735.0", text(a.getWindow().getDecorView(), R.id.tv_refund_ok_msg));
	}

	@Test
	public void aFinishedCourseCannotBeRefunded() {
		RefundActivity a = open("{\"orderId\":\"9003\",\"orderStatus\":1,\"totalMoney\":980,\"useMoney\":980,"
				+ "\"refundMoney\":0,\"courseNum\":8,\"studyNum\":8}");
		a.findViewById(R.id.bt_refund).performClick();
		assertEquals("您的课程已完成,不能申请退款!", latestToast());
	}
}
