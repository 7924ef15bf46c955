/*
 * Shows a pageable list of growth entries under a header with a ring chart and summary figures,
 * fetched page by page from a remote endpoint. Pulling down asks for earlier pages, pulling up
 * asks for later ones, and a click on the error image retries the first load. getSend builds a
 * JSON request on a worker thread and posts the parsed response to handler, which branches on the
 * response code on the main thread. The page counters and pageStep are shared between the request
 * side and handler, and handler resets pageStep after every response.
 */
package com.lorsazo.babyfeednote;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.base.BaseActivity;
import com.lorsazo.bean.GrowingTree;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.TreeBody;
import com.lorsazo.bean.TreeHead;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.CircleCharView;
import com.lorsazo.widget.LoadingDialog;
import com.lorsazo.widget.PullToRefreshLayout;
import com.lorsazo.widget.PullableListView;

import java.util.ArrayList;

public class BaByFeedNoteActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener, View.OnClickListener {
	ResponseBean base;
	GrowingTree growingTree;
	Gson gson = null;
	LoadingDialog loadingDialog;

	private PullableListView babyfeednote_listview;
	private PullToRefreshLayout refresh_view;
	private ArrayList<TreeBody> items;
	private TextView babyfeednote_isfinished_pct;
	private TextView babyfeednote_age;
	private TextView babyfeednote_xb_score;
	private TextView babyfeednote_xb_score_sort;

	private CircleCharView babyfeednote_circleCharView;
	private View cricle_char_view_listview_header;
	ImageButton babyfeednote_back;

	/**
	 * Page offset of the earliest loaded page; it decreases by one on each successful pull-down,
	 * e.g. 0 to -1.
	 */
	private int passDay = 0;
	/**
	 * Page offset of the latest loaded page; it rises by pageStep on each 7002 response, e.g. 0 to
	 * 1 after one load-more.
	 */
	private int toDay_afterDay = 0;
	BaByFeedNoteFragmentListViewAdapter baByFeedNoteFragmentListViewAdapter;

	/**
	 * Step added to the base page when a request is built: -1 for pull-down, 1 for load-more, 0
	 * for the first load and retries.
	 */
	int pageStep = 0;
	/**
	 * True until the first page has been shown; it picks the header-setup branch in 7002 and the
	 * full-screen error case.
	 */
	boolean isToday = true;

	ImageView xb_404img;
	RelativeLayout babyfeednote_title;
	/**
	 * Created in a field initializer, so it is bound to the main thread's looper and may touch
	 * views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (gson == null) {
				gson = new Gson();
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}

			xb_404img.setVisibility(View.GONE);
			switch (msg.arg1) {
			case 7000:
				base = (ResponseBean) msg.obj;
				// Re-serializes the first result element and parses it again to turn the
				// generically typed result into a GrowingTree.
				growingTree = gson.fromJson(gson.toJson(base.result.get(0)),
						GrowingTree.class);
				// Walking backwards while inserting each entry at index 0 prepends the page in its
				// original order: for a page A, B the list gets B, then A before it.
				for (int i = (growingTree.getTreeBody().size() - 1); i >= 0; i--) {
					items.add(0, growingTree.getTreeBody().get(i));
				}

				baByFeedNoteFragmentListViewAdapter.notifyDataSetChanged();
				// Restores the scroll position after the data change so the prepended rows do not
				// move the view.
				setHisSp();
				refresh_view.refreshFinish(0);
				// pageStep is -1 here, so passDay moves one page earlier.
				passDay = passDay + pageStep;
				refresh_view.setVisibility(View.VISIBLE);
				break;
			case 7002:
				refresh_view.setVisibility(View.VISIBLE);
				if (items == null) {
					items = new ArrayList<TreeBody>();
				}
				base = (ResponseBean) msg.obj;

				growingTree = gson.fromJson(gson.toJson(base.result.get(0)),
						GrowingTree.class);
				for (TreeBody tb : growingTree.getTreeBody()) {
					items.add(tb);
				}
				// Only the first page fills the header, attaches it and creates the adapter; later
				// pages only notify the adapter.
				if (isToday) {
					TreeHead treeHead = growingTree.getTreeHead();
					babyfeednote_isfinished_pct.setText(treeHead.getPercent()
							+ "");
					babyfeednote_xb_score.setText(treeHead.getScore() + "");
					if (treeHead.getSort() != null) {
						babyfeednote_xb_score_sort
								.setText(treeHead.getSort() + "");
					} else {
						babyfeednote_xb_score_sort.setText("0");
					}
					babyfeednote_age.setText(treeHead.getAge() + "岁");
					// The header is added before setAdapter because older ListView versions reject
					// addHeaderView once an adapter is set.
					babyfeednote_listview
							.addHeaderView(cricle_char_view_listview_header);

					ArrayList<Float> ArcAngleList = new ArrayList<Float>();
					// Each round value is a percentage turned into a sweep angle in degrees, e.g.
					// 25 / 100 * 360 = 90.
					ArcAngleList.add(treeHead.getRound1().intValue() / 100f
							* 360);
					ArcAngleList.add(treeHead.getRound2().intValue() / 100f
							* 360);
					ArcAngleList.add(treeHead.getRound3().intValue() / 100f
							* 360);
					ArcAngleList.add(treeHead.getRound4().intValue() / 100f
							* 360);

					babyfeednote_circleCharView.setArcAngleList(ArcAngleList);
					babyfeednote_circleCharView.startCircleCharViewAni();
					if (baByFeedNoteFragmentListViewAdapter == null) {
						baByFeedNoteFragmentListViewAdapter = new BaByFeedNoteFragmentListViewAdapter(
								BaByFeedNoteActivity.this, items);
					}
					babyfeednote_listview
							.setAdapter(baByFeedNoteFragmentListViewAdapter);
					isToday = false;
				} else {
					baByFeedNoteFragmentListViewAdapter.notifyDataSetChanged();
					setHisSp();
					refresh_view.loadmoreFinish(0);
				}
				toDay_afterDay = toDay_afterDay + pageStep;
				break;
			case 7001:
				if (!isToday) {
					refresh_view.refreshFinish(1);
				}
				Tool.ShowToast(BaByFeedNoteActivity.this, R.string.no_more);
				refresh_view.setVisibility(View.VISIBLE);
				break;
			case 7003:
				if (!isToday) {
					refresh_view.loadmoreFinish(1);
				}
				Tool.ShowToast(BaByFeedNoteActivity.this, R.string.no_more);
				refresh_view.setVisibility(View.VISIBLE);
				break;
			default:
				// Nothing has loaded yet, so the error image replaces the list; otherwise only the
				// pull indicators stop, with status 1.
				if (passDay == 0 && toDay_afterDay == 0 && isToday) {
					xb_404img.setVisibility(View.VISIBLE);
					refresh_view.setVisibility(View.GONE);
				} else {
					refresh_view.refreshFinish(1);
					refresh_view.loadmoreFinish(1);
				}
				Tool.ShowToast(BaByFeedNoteActivity.this, R.string.netErro);
				break;
			}

			// Cleared here so the next request starts from a neutral step unless a pull gesture
			// sets a new one.
			pageStep = 0;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main_babyfeednote_ui);
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, R.style.MyDialogStyle);
		}
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(this);

		babyfeednote_title = (RelativeLayout) findViewById(R.id.babyfeednote_title);
		babyfeednote_back = (ImageButton) findViewById(R.id.babyfeednote_back);
		babyfeednote_back.setOnClickListener(this);

		cricle_char_view_listview_header = getLayoutInflater().inflate(
				R.layout.babyfeednote_cricle_char_view_item, null);
		babyfeednote_circleCharView = (CircleCharView) cricle_char_view_listview_header
				.findViewById(R.id.babyfeednote_circleCharView);
		babyfeednote_isfinished_pct = (TextView) cricle_char_view_listview_header
				.findViewById(R.id.babyfeednote_isfinished_pct);
		babyfeednote_xb_score = (TextView) cricle_char_view_listview_header
				.findViewById(R.id.babyfeednote_xb_score);
		babyfeednote_xb_score_sort = (TextView) cricle_char_view_listview_header
				.findViewById(R.id.babyfeednote_xb_score_sort);
		babyfeednote_age = (TextView) cricle_char_view_listview_header
				.findViewById(R.id.babyfeednote_age);
		babyfeednote_listview = (PullableListView) findViewById(R.id.content_view);

		babyfeednote_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Once the first row has scrolled off, the title bar gets a semi-transparent black
				// background, and it turns fully transparent again at the top.
				if (firstVisibleItem > 0) {
					babyfeednote_title.setBackgroundColor(0x90000000);
				} else {
					babyfeednote_title.setBackgroundColor(0x00000000);
				}
				System.out.println("firstVisibleItem: " + firstVisibleItem);
				System.out
						.println("lastVisibleItem: "
								+ view.getLastVisiblePosition());
			}
		});

		xb_404img = (ImageView) findViewById(R.id.xb_404img);
		xb_404img.setOnClickListener(this);

		// First load: page 0 with the loading dialog.
		getSend(toDay_afterDay, true);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		pageStep = -1;
		getSend(passDay, false);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		pageStep = 1;
		getSend(toDay_afterDay, false);
	}

	/**
	 * pagernum is the base page offset and fals controls the loading dialog; the page sent is
	 * pagernum plus the current pageStep, e.g. passDay 0 and pageStep -1 give pageNum -1.
	 */
	public void getSend(final int pagernum, boolean fals) {
		if (!Tool.IsClinInternet(BaByFeedNoteActivity.this)) {
			// Without a connection, no request is made: the same error handling as the default
			// branch runs, and pageStep is cleared here because handler will not see a message.
			if (pagernum == 0 && isToday) {
				xb_404img.setVisibility(View.VISIBLE);
				refresh_view.setVisibility(View.GONE);
			} else {
				refresh_view.refreshFinish(1);
				refresh_view.loadmoreFinish(1);
			}
			pageStep = 0;
		} else {
			if (fals) {
				loadingDialog.show();
			}
			new Thread() {
				@Override
				public void run() {
					Gson gson = new Gson();
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("pageNum", pagernum + pageStep);
					// userId is sent only when it is neither null nor empty.
					if (Tool.getUserInfo(BaByFeedNoteActivity.this).userId != null
							&& !""
									.equals(Tool
											.getUserInfo(
													BaByFeedNoteActivity.this).userId)) {
						jsonObject.addProperty("userId", Tool
								.getUserInfo(BaByFeedNoteActivity.this).userId);
					}
					String jsonstr = jsonObject.toString();
					System.out.println("发送：" + jsonObject.toString());
					try {
						String datastr = Tool.getPostRequest(jsonstr,
								"https://api.example/NewHome/badGrowingTree");
						if (datastr != null) {
							System.out.println("返回：" + datastr);
							ResponseBean base = gson.fromJson(datastr,
									ResponseBean.class);
							Message msg = new Message();
							// The server's message code becomes arg1, which picks the branch in
							// handler: 7000 refresh data, 7002 first or later page, 7001 and 7003
							// nothing more.
							msg.arg1 = base.message;
							msg.obj = base;
							System.out.println(base.message);
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							// A null body or any exception sends a code that matches no case, so
							// handler takes its error branch.
							msg.arg1 = 1234132;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						Message msg = new Message();
						msg.arg1 = 1234132;
						handler.sendMessage(msg);
					}
				}
			}.start();

		}
	}

	/**
	 * 设置ListView位置
	 */
	public void setHisSp() {
		// Reads the first visible position and the top offset of its view, then sets the same pair
		// back so the list keeps its place; with no child the offset is 0.
		int index = babyfeednote_listview.getFirstVisiblePosition();
		View v = babyfeednote_listview.getChildAt(0);
		int i = (v == null) ? 0 : v.getTop();
		babyfeednote_listview.setSelectionFromTop(index, i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.babyfeednote_back:
			finish();
			break;

		default:
			// Any other clicked view, here the error image, retries the current page with the
			// loading dialog.
			getSend(toDay_afterDay, true);
			break;
		}
	}
}
