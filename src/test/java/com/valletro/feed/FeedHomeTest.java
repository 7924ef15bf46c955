/*
 * Tests the resources tab of MainUI and the screens it opens, against the in-process backend.
 * feedTab logs in, fixes the city through a system property, opens the tab and waits until its
 * first page is bound; tab finds the fragment's views, and scrollToEnd fakes a finished fling. The
 * paging tests rely on the backend's first page and second page giving adapter counts of 5 and
 * then 9, with nothing after.
 */
package com.valletro.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorsazo.bean.Item;
import com.lorsazo.feedresource.ClassifyActivity;
import com.lorsazo.feedresource.FeedResDetailActivity;
import com.lorsazo.feedresource.FeedResImageArticleDetailActivity;
import com.lorsazo.feedresource.SearchActivity;
import com.lorsazo.tools.Tool;
import com.valletro.AppHarness;
import com.valletro.R;
import com.valletro.main.MainUI;
import com.valletro.main.PublicWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;

/** The resources tab (FeedResourceFragment2 in MainUI) and the screens its header and rows open. */
public class FeedHomeTest extends AppHarness {

	/** MainUI with the resources tab shown and its first page loaded. */
	static MainUI feedTab() {
		loggedIn("13900000011", "123456");
		// Set before MainUI is built so the tab shows this city instead of a real location.
		System.setProperty("baidu.location.city", "杭州市");
		MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
		main.findViewById(R.id.homepage_babyfeed).performClick();
		// Position 1 is the first content row after the header at 0, so a holder there means the
		// first page is bound.
		waitFor(() -> tab(main) != null && ((RecyclerView) tab(main).findViewById(R.id.rv_view)).findViewHolderForAdapterPosition(1) != null);
		return main;
	}

	/** The resources tab's own views. */
	static View tab(MainUI main) {
		// The tab fragment is tagged with the string of its button id.
		android.support.v4.app.Fragment f = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.homepage_babyfeed));
		return f == null ? null : f.getView();
	}

	/** Scrolls the list to its end and lets it come to rest, as a user's fling does. */
	static void scrollToEnd(RecyclerView rv) throws Exception {
		rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
		// Lets layout settle at the end before the state change.
		waitFor(() -> true);
		// Robolectric delivers no touch scrolling, so the scroll state is driven by reflection
		// from dragging to idle; scroll listeners then see a scroll end, which the paging tests
		// expect to trigger loading.
		Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
		state.setAccessible(true);
		state.invoke(rv, RecyclerView.SCROLL_STATE_DRAGGING);
		state.invoke(rv, RecyclerView.SCROLL_STATE_IDLE);
	}

	@Test
	public void feedTabShowsTheServersItemsAndTheCity() {
		MainUI main = feedTab();
		String shown = texts(main);
		assertTrue(shown, shown.contains("孩子发脾气时，父母先做这三件事"));
		assertTrue(shown, shown.contains("情绪管理"));
		assertEquals("杭州市", ((TextView) tab(main).findViewById(R.id.tv_address_city)).getText().toString());
	}

	@Test
	public void pagingAppendsOlderItemsUntilTheLastPage() throws Exception {
		MainUI main = feedTab();
		RecyclerView rv = tab(main).findViewById(R.id.rv_view);
		SwipeRefreshLayout srl = tab(main).findViewById(R.id.srl_view);
		// 5 includes the header row; the second page brings the count to 9.
		assertEquals(5, rv.getAdapter().getItemCount());
		scrollToEnd(rv);
		waitFor(() -> rv.getAdapter().getItemCount() == 9 && !srl.isRefreshing());
		scrollToEnd(rv);
		// The third page comes back empty: the count stays 9 and a further scroll leaves the
		// refresh indicator off.
		waitFor(() -> !srl.isRefreshing());
		assertEquals(9, rv.getAdapter().getItemCount());
		scrollToEnd(rv);
		assertFalse("no request after the last page", srl.isRefreshing());
		assertTrue(texts(main).contains("陪孩子读绘本的正确打开方式"));
	}

	@Test
	public void pullDownWithNothingNewerKeepsTheList() {
		MainUI main = feedTab();
		RecyclerView rv = tab(main).findViewById(R.id.rv_view);
		SwipeRefreshLayout srl = tab(main).findViewById(R.id.srl_view);
		((SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof SwipeRefreshLayout.OnRefreshListener).findFirst().get()).onRefresh();
		// onRefresh was called on the fragment directly, skipping the swipe gesture; nothing newer
		// exists, so once refreshing ends the list keeps its 5 rows and its first item.
		waitFor(() -> !srl.isRefreshing());
		assertEquals(5, rv.getAdapter().getItemCount());
		assertTrue(texts(main).contains("孩子发脾气时，父母先做这三件事"));
	}

	@Test
	public void listEndReachedDuringAPullDownLeavesItARefresh() throws Exception {
		// Reaching the list end while a refresh is in flight must neither load a page nor lose
		// paging: after the refresh the count is still 5, and the next scroll to the end loads the
		// second page.
		MainUI main = feedTab();
		RecyclerView rv = tab(main).findViewById(R.id.rv_view);
		SwipeRefreshLayout srl = tab(main).findViewById(R.id.srl_view);
		rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
		waitFor(() -> true);
		((SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof SwipeRefreshLayout.OnRefreshListener).findFirst().get()).onRefresh();
		// the list comes to rest at its end before the refresh's reply arrives
		Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
		state.setAccessible(true);
		state.invoke(rv, RecyclerView.SCROLL_STATE_DRAGGING);
		state.invoke(rv, RecyclerView.SCROLL_STATE_IDLE);
		waitFor(() -> !srl.isRefreshing());
		assertEquals(5, rv.getAdapter().getItemCount());
		scrollToEnd(rv);
		waitFor(() -> rv.getAdapter().getItemCount() == 9);
	}

	@Test
	public void bannerOpensItsWebPageWithTheServiceLine() throws Exception {
		MainUI main = feedTab();
		RecyclerView rv = tab(main).findViewById(R.id.rv_view);
		// The banner pager sits in the header row at adapter position 0.
		ViewPager vp = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vp_advert_item);
		vp.getChildAt(0).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(PublicWebViewActivity.class.getName(), web.getComponent().getClassName());
		// The banner's link goes to PublicWebViewActivity as locUrl, and the backend serves that
		// page.
		assertEquals("http://www.feed.example/H5/act2/b1", web.getStringExtra("locUrl"));
		assertTrue(String.valueOf(Tool.doGet(web.getStringExtra("locUrl"))).contains("亲子共读季"));
		Activity page = Robolectric.buildActivity(PublicWebViewActivity.class, web).setup().get();
		TextView footer = page.findViewById(R.id.webview_tv_right);
		// The footer's service line is filled in asynchronously, so it is polled.
		waitFor(() -> footer.getText().length() > 0);
		assertTrue(footer.getText().toString().contains("400-800-1234"));
		assertEquals("介绍", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
		page.findViewById(R.id.title_share).performClick();
		// Sharing the page opens the system chooser.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(page).getNextStartedActivity().getAction());
	}

	@Test
	public void categoryListsItsItemsAndOpensOne() {
		MainUI main = feedTab();
		// The category grid is nested in the same header row; its first cell carries Item i1 as
		// the data extra.
		RecyclerView grid = ((RecyclerView) tab(main).findViewById(R.id.rv_view)).findViewHolderForAdapterPosition(0)
				.itemView.findViewById(R.id.rv_view_item);
		grid.getChildAt(0).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals("i1", ((Item) open.getSerializableExtra("data")).getItemId());
		Activity classify = Robolectric.buildActivity(ClassifyActivity.class, open).setup().get();
		RecyclerView rv = classify.findViewById(R.id.rv_view);
		// ClassifyActivity loads its own list: 2 rows, and tapping the first opens detail r1.
		waitFor(() -> rv.getAdapter() != null && rv.findViewHolderForAdapterPosition(0) != null);
		assertEquals(2, rv.getAdapter().getItemCount());
		String shown = texts(classify);
		assertTrue(shown, shown.startsWith("情绪管理") && shown.contains("妈妈的情绪，孩子都看在眼里"));
		rv.findViewHolderForAdapterPosition(0).itemView.performClick();
		Intent detail = shadowOf(classify).getNextStartedActivity();
		assertEquals(FeedResDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("r1", detail.getStringExtra("recommendId"));
	}

	@Test
	public void rowsOpenByTypeAndSearchOpens() {
		MainUI main = feedTab();
		RecyclerView rv = tab(main).findViewById(R.id.rv_view);
		// Row 1 opens FeedResDetailActivity with type 1, while row 3 is a picture article opening
		// FeedResImageArticleDetailActivity for r3.
		rv.findViewHolderForAdapterPosition(1).itemView.performClick();
		Intent audio = shadowOf(main).getNextStartedActivity();
		assertEquals(FeedResDetailActivity.class.getName(), audio.getComponent().getClassName());
		assertEquals(1, audio.getIntExtra("type", 0));
		// Row 3 may be off screen, so the list is scrolled and polled until the holder is bound.
		rv.scrollToPosition(3);
		waitFor(() -> rv.findViewHolderForAdapterPosition(3) != null);
		rv.findViewHolderForAdapterPosition(3).itemView.performClick();
		Intent picture = shadowOf(main).getNextStartedActivity();
		assertEquals(FeedResImageArticleDetailActivity.class.getName(), picture.getComponent().getClassName());
		assertEquals("r3", picture.getStringExtra("recommendId"));
		tab(main).findViewById(R.id.tv_title_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchShowsResultsOrTheEmptyImage() {
		Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		TextView query = search.findViewById(R.id.et_title_search);
		RecyclerView rv = search.findViewById(R.id.rv_search);
		View none = search.findViewById(R.id.iv_no_sesrch);
		// Here tv_address_city acts as the search button; with empty text no adapter is ever set.
		search.findViewById(R.id.tv_address_city).performClick();
		assertEquals("nothing is sent for empty text", null, rv.getAdapter());
		query.setText("情绪");
		search.findViewById(R.id.tv_address_city).performClick();
		waitFor(() -> rv.getAdapter() != null && rv.findViewHolderForAdapterPosition(0) != null);
		assertEquals(2, rv.getAdapter().getItemCount());
		assertEquals(View.GONE, none.getVisibility());
		rv.findViewHolderForAdapterPosition(1).itemView.performClick();
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals("r5", open.getStringExtra("recommendId"));
		assertEquals(2, open.getIntExtra("type", 0));
		query.setText("没有这个词");
		// The keyboard's search action also searches; a query with no matches shows iv_no_sesrch.
		query.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> none.getVisibility() == View.VISIBLE);
	}
}
