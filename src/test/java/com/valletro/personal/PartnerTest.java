/*
 * Tests the partner screens against seeded backend data: the dashboard figures and its links,
 * applying to become a partner, member and order lists by level, withdrawals, and bank cards. open
 * builds each screen with a "type" extra that selects which list it shows, and target consumes the
 * next started intent. account makes sure the logged-in partner has a bank card in
 * PartnerCalls.cards before opening the withdrawal screen, so the withdrawal tests begin from a
 * loaded balance. Data loads after the screen opens, so the tests wait on a filled text field, an
 * adapter being set or an empty-state image becoming visible.
 */
package com.valletro.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorsazo.partner.BankCardActivity;
import com.lorsazo.partner.GoToPartnerActivity;
import com.lorsazo.partner.MyPartnerActivity;
import com.lorsazo.partner.PartnerMemberActivity;
import com.lorsazo.partner.PartnerOrderActivity;
import com.lorsazo.partner.PartnerTiXianActivity;
import com.valletro.AppHarness;
import com.valletro.R;
import com.valletro.server.PartnerCalls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The partner screens: figures, applying, members, orders, withdrawals and bank cards. */
public class PartnerTest extends AppHarness {

	private static final String PARTNER = "13900000002"; // the seed's members and orders are hers

	/**
	 * The "type" extra picks the level of list to show. The dashboard tiles pass 2 for indirect
	 * orders and 3 for separate members.
	 */
	private static <T extends Activity> T open(Class<T> c, int type) {
		return Robolectric.buildActivity(c, new Intent(app(), c).putExtra("type", type)).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Consumes the intent, so successive calls see successive starts in order.
	 */
	private static String target(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void dashboardShowsTheFiguresAndOpensTheLists() {
		loggedIn(PARTNER, "secret1");
		MyPartnerActivity a = open(MyPartnerActivity.class, 0);
		// The figures arrive after the screen opens, so the money text stays empty until then.
		waitFor(() -> text(a, R.id.tv_xbpartner_all_money).length() > 0);
		// 195.00 is the partner's total in the seed.
		assertEquals("195.00", text(a, R.id.tv_xbpartner_all_money));
		assertEquals("直接成员\n(2人)", text(a, R.id.tv_xbpartner_direct_member));
		a.findViewById(R.id.ll_xbpartner_all_money).performClick();
		assertEquals(PartnerTiXianActivity.class.getName(), target(a));
		a.findViewById(R.id.ll_xbpartner_indirect_order).performClick();
		Intent orders = shadowOf(a).getNextStartedActivity();
		assertEquals(PartnerOrderActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals(2, orders.getIntExtra("type", 0));
		a.findViewById(R.id.ll_xbpartner_separate_member).performClick();
		Intent members = shadowOf(a).getNextStartedActivity();
		assertEquals(PartnerMemberActivity.class.getName(), members.getComponent().getClassName());
		assertEquals(3, members.getIntExtra("type", 0));
	}

	@Test
	public void applyingOpensTheDashboard() {
		loggedIn("13900000021", "secret1");
		GoToPartnerActivity a = open(GoToPartnerActivity.class, 0);
		a.findViewById(R.id.bt_ok).performClick();
		// Applying finishes the screen and starts the dashboard, which for a new partner shows
		// 0.00.
		waitFor(a::isFinishing);
		assertEquals(MyPartnerActivity.class.getName(), target(a));
		MyPartnerActivity dash = open(MyPartnerActivity.class, 0);
		waitFor(() -> text(dash, R.id.tv_xbpartner_all_money).length() > 0);
		assertEquals("0.00", text(dash, R.id.tv_xbpartner_all_money));
	}

	@Test
	public void directMembersAreListedAndCanBeInvited() {
		loggedIn(PARTNER, "secret1");
		PartnerMemberActivity a = open(PartnerMemberActivity.class, 1);
		RecyclerView rv = a.findViewById(R.id.rv_view);
		waitFor(() -> rv.getAdapter() != null);
		// Type 1 gives the two direct members seeded for this partner.
		assertEquals(2, rv.getAdapter().getItemCount());
		a.findViewById(R.id.bt_get_new_user).performClick();
		// The invite button opens a system chooser rather than a named screen.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void noMembersShowsTheEmptyImage() {
		loggedIn(PARTNER, "secret1");
		PartnerMemberActivity a = open(PartnerMemberActivity.class, 3);
		waitFor(() -> a.findViewById(R.id.iv_xbpartner_no_people).getVisibility() == View.VISIBLE);
		// With no members, the invite button is hidden and the empty image is shown instead.
		assertEquals(View.GONE, a.findViewById(R.id.bt_get_new_user).getVisibility());
	}

	@Test
	public void ordersAreListedByLevel() {
		loggedIn(PARTNER, "secret1");
		PartnerOrderActivity a = open(PartnerOrderActivity.class, 1);
		RecyclerView rv = a.findViewById(R.id.rv_view);
		waitFor(() -> rv.getAdapter() != null);
		// Type 1 lists two seeded orders, and type 3 has none, so it shows the empty image.
		assertEquals(2, rv.getAdapter().getItemCount());
		PartnerOrderActivity none = open(PartnerOrderActivity.class, 3);
		waitFor(() -> none.findViewById(R.id.iv_xbpartner_no_order).getVisibility() == View.VISIBLE);
	}

	private static PartnerTiXianActivity account() {
		String userId = loggedIn(PARTNER, "secret1").userId;
		// A card is added only when none of the cards belongs to this user, so calling this more
		// than once does not create duplicates.
		if (PartnerCalls.cards.stream().noneMatch(c -> c.get("userId").getAsString().equals(userId))) {
			JsonObject card = new JsonObject();
			card.addProperty("bankCardId", backend.newId());
			card.addProperty("userId", userId);
			card.addProperty("bankCardName", "招商银行");
			card.addProperty("bankCardNo", "6225880000001234");
			card.addProperty("cardholderName", "周女士");
			PartnerCalls.cards.add(card);
		}
		PartnerTiXianActivity a = open(PartnerTiXianActivity.class, 0);
		waitFor(() -> text(a, R.id.tv_tixian_have_money).length() > 0);
		return a;
	}

	@Test
	public void withdrawalLowersTheBalanceAndIsListed() {
		PartnerTiXianActivity a = account();
		// substring(1) drops the leading currency sign before parsing, for example "￥195.00"
		// becomes 195.0.
		double before = Double.parseDouble(text(a, R.id.tv_tixian_have_money).substring(1));
		ListView lv = a.findViewById(R.id.lv_listview);
		// The list's adapter is wrapped in a HeaderViewListAdapter, so rows are counted on the
		// wrapped adapter.
		int notes = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
		((TextView) a.findViewById(R.id.et_tixian_money)).setText("10");
		a.findViewById(R.id.bt_tixian_ok).performClick();
		waitFor(() -> "提现金额成功！".equals(latestToast()));
		// The balance text is waited on until it differs from the old value and is then compared
		// with before minus 10 in the same format. For example, ￥195.00 becomes "￥185.00".
		waitFor(() -> !text(a, R.id.tv_tixian_have_money).equals(String.format("￥%.2f", before)));
		assertEquals(String.format("￥%.2f", before - 10), text(a, R.id.tv_tixian_have_money));
		assertEquals(notes + 1, ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void withdrawalAboveTheBalanceIsRefused() {
		PartnerTiXianActivity a = account();
		((TextView) a.findViewById(R.id.et_tixian_money)).setText("100000");
		a.findViewById(R.id.bt_tixian_ok).performClick();
		// The balance check runs before any request, so the toast is read at once.
		assertEquals("咦....？你的余额不够了！", latestToast());
	}

	@Test
	public void emptyAmountIsRefused() {
		PartnerTiXianActivity a = account();
		a.findViewById(R.id.bt_tixian_ok).performClick();
		assertEquals("请填写提现金额！", latestToast());
		((TextView) a.findViewById(R.id.et_tixian_money)).setText(".");
		a.findViewById(R.id.bt_tixian_ok).performClick();
		assertEquals("请填写提现金额！", latestToast());
	}

	@Test
	public void noCardAsksToAddOne() {
		loggedIn("13900000022", "secret1");
		PartnerTiXianActivity a = open(PartnerTiXianActivity.class, 0);
		// With no card on file, the screen shows a dialog, and its negative button leads to
		// BankCardActivity.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The main looper is idled so that the work posted by the button click runs before the
		// started screen is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(BankCardActivity.class.getName(), target(a));
	}

	private static DialogFragment addCardDialog(BankCardActivity a) {
		// The footer is awaited first so that the click happens only after the card list has
		// loaded.
		waitFor(() -> ((ListView) a.findViewById(R.id.lv_listview)).getFooterViewsCount() == 1);
		a.findViewById(R.id.tv_bank_card_data_info).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The add-card dialog is a framework DialogFragment under the tag "loginDialog".
		return (DialogFragment) a.getFragmentManager().findFragmentByTag("loginDialog");
	}

	@Test
	public void addedCardIsListed() {
		loggedIn("13900000023", "secret1");
		BankCardActivity a = open(BankCardActivity.class, 0);
		View d = addCardDialog(a).getView();
		((TextView) d.findViewById(R.id.et_bankcard_no)).setText("6222020000005678");
		((TextView) d.findViewById(R.id.et_bank)).setText("工商银行");
		((TextView) d.findViewById(R.id.et_bankcard_user)).setText("赵先生");
		d.findViewById(R.id.bt_ok).performClick();
		ListView lv = a.findViewById(R.id.lv_listview);
		// Once a card exists the list has an adapter and its footer is removed.
		waitFor(() -> lv.getAdapter() != null && lv.getFooterViewsCount() == 0);
		assertEquals(1, lv.getAdapter().getCount());
		// Adding a card sets the screen's result code to 2017.
		assertEquals(2017, shadowOf(a).getResultCode());
		assertTrue(texts(a).contains("工商银行"));
	}

	@Test
	public void cardWithAMissingFieldIsRefused() {
		loggedIn("13900000024", "secret1");
		BankCardActivity a = open(BankCardActivity.class, 0);
		View d = addCardDialog(a).getView();
		((TextView) d.findViewById(R.id.et_bankcard_no)).setText("6222020000005678");
		((TextView) d.findViewById(R.id.et_bankcard_user)).setText("赵先生");
		d.findViewById(R.id.bt_ok).performClick();
		assertEquals("请填写银行！", latestToast());
	}
}
