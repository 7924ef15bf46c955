/*
 * Shows a list screen whose header displays a user's profile: avatar, level badges, role icon,
 * name and three counters. onCreateView builds the views and calls getSend, which posts a JSON
 * body to the concernDynamic endpoint on a worker thread. The reply is parsed into a ResponseBean
 * and handed to the handler as a Message carrying the reply's message code in arg1. The handler
 * does all view updates and clears the refresh indicator for every message it gets.
 * Pull-to-refresh calls getSend again, while an idle scroll at the list end only posts a delayed
 * message that clears the indicator.
 */
package com.lorsazo.follow;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.base.BaseFragment;
import com.lorsazo.bean.ArticleComment;
import com.lorsazo.bean.H5UserInfo;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.UserDynamic;
import com.lorsazo.tools.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class FollowFragment extends BaseFragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener,
		FollowAdapter.onFoolwOnClickDjY_NListener {

	private View view;
	private SwipeRefreshLayout follow_swipe_refresh;
	private ListView follow_listview;
	private FollowAdapter followAdapter;
	private List<UserDynamic> arrayList;
	private DisplayImageOptions options;

	ImageView user_header_photo;
	ImageView user_rank_role;
	ImageView user_rank;
	ImageView user_role;
	TextView user_name;
	TextView user_fensi_tv;
	TextView user_jingyan_tv;
	TextView user_service_tv;
	Button user_follow_bt;
	private View header;
	private TextView footerText;
	private View footer;
	boolean flg = true;
	/**
	 * The worker thread in getSend only builds Messages and hands them here, so all view access
	 * happens in handleMessage. Every message clears the refresh indicator first, whatever its
	 * code, so failure codes and the delayed scroll message need no branch of their own.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			follow_swipe_refresh.setRefreshing(false);
			switch (msg.arg1) {
			// Only code 2041 updates the header. The first element of result is turned back into
			// JSON and read as H5UserInfo; an empty result leaves the header as it is.
			case 2041:
				Gson gson = new Gson();
				ResponseBean base = (ResponseBean) msg.obj;
				if (base.result.isEmpty()) {
					break;
				}
				H5UserInfo h5UserInfo = gson.fromJson(
						gson.toJson(base.result.get(0)).toString(),
						H5UserInfo.class);

				ImageLoader.getInstance().displayImage(
						h5UserInfo.getImageUrl(), user_header_photo,
						options);
				// Picks the tier badge by level range: up to 5 gives rank_role1, 6 to 10
				// rank_role2, and so on up to 20 for rank_role4. A level above 20 sets nothing, so
				// the badge keeps whatever it showed before, and a level of 0 lands in the first
				// tier.
				if (h5UserInfo.getUserLevel() <= 5) {
					user_rank_role.setImageResource(R.drawable.rank_role1);
				} else if (h5UserInfo.getUserLevel() <= 10) {
					user_rank_role.setImageResource(R.drawable.rank_role2);
				} else if (h5UserInfo.getUserLevel() <= 15) {
					user_rank_role.setImageResource(R.drawable.rank_role3);
				} else if (h5UserInfo.getUserLevel() <= 20) {
					user_rank_role.setImageResource(R.drawable.rank_role4);
				}
				// Picks the step within a tier from the level modulo 5, with a remainder of 0
				// mapped to rank5. Level 7 gives 7 % 5 = 2 and rank2, and level 10 gives 0 and
				// rank5, so each tier of five runs rank1 to rank5.
				if (h5UserInfo.getUserLevel() % 5 == 1) {
					user_rank.setImageResource(R.drawable.rank1);
				} else if (h5UserInfo.getUserLevel() % 5 == 2) {
					user_rank.setImageResource(R.drawable.rank2);
				} else if (h5UserInfo.getUserLevel() % 5 == 3) {
					user_rank.setImageResource(R.drawable.rank3);
				} else if (h5UserInfo.getUserLevel() % 5 == 4) {
					user_rank.setImageResource(R.drawable.rank4);
				} else if (h5UserInfo.getUserLevel() % 5 == 0) {
					user_rank.setImageResource(R.drawable.rank5);
				}
				// User types other than 1 to 4 leave the role icon unchanged.
				if (h5UserInfo.getUserType() == 1) {
					user_role.setImageResource(R.drawable.doyen);
				} else if (h5UserInfo.getUserType() == 2) {
					user_role.setImageResource(R.drawable.teacher);
				} else if (h5UserInfo.getUserType() == 3) {
					user_role.setImageResource(R.drawable.organization);
				} else if (h5UserInfo.getUserType() == 4) {
					user_role.setImageResource(R.drawable.official);
				}
				user_name.setText(h5UserInfo.getName());
				// Each counter shows its number with its label on a second line.
				user_fensi_tv.setText(h5UserInfo.getFans() + "\n粉丝");
				user_jingyan_tv.setText(h5UserInfo.getExp() + "\n经验");
				user_service_tv.setText(h5UserInfo.getService() + "\n服务");

				break;
			default:
				break;

			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_follow_ui, container, false);

		options = Tool.initoptions();

		follow_swipe_refresh = (SwipeRefreshLayout) view
				.findViewById(R.id.follow_swipe_refresh);
		follow_swipe_refresh.setOnRefreshListener(this);
		follow_swipe_refresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.bgcolor));
		follow_swipe_refresh.setColorSchemeResources(
				android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);

		// Inflated with no parent because the ListView, not this layout, will hold the header.
		header = getLayoutInflater(savedInstanceState).inflate(
				R.layout.follow_listview_header, null);

		user_header_photo = (ImageView) header
				.findViewById(R.id.user_header_photo);
		user_rank_role = (ImageView) header.findViewById(R.id.user_rank_role);
		user_rank = (ImageView) header.findViewById(R.id.user_rank);
		user_role = (ImageView) header.findViewById(R.id.user_role);
		user_name = (TextView) header.findViewById(R.id.user_name);
		user_fensi_tv = (TextView) header.findViewById(R.id.tv_item_user_fans);
		user_jingyan_tv = (TextView) header.findViewById(R.id.tv_item_user_fri_cri);
		user_service_tv = (TextView) header.findViewById(R.id.tv_item_user_img_trends);
		
		// 上啦加载更多
		footer = getLayoutInflater(savedInstanceState).inflate(
				R.layout.listview_footer, null);
		footerText = (TextView) footer.findViewById(R.id.footerText);
		footerText.setVisibility(View.VISIBLE);

		// The footer always shows the end-of-list text; nothing in this class changes it.
		footerText.setText("\n没有更多了\nTHE-END");
		follow_listview = (ListView) view.findViewById(R.id.follow_listview);
		// Header and footer are added before setAdapter, which older ListView versions require,
		// since adding a header after the adapter throws there.
		follow_listview.addHeaderView(header);
		follow_listview.addFooterView(footer);
		// The adapter starts with an empty list, so until it is given items the list shows only
		// the header and footer.
		follow_listview.setAdapter(followAdapter = new FollowAdapter(getActivity(), new ArrayList<ArticleComment>()));
		// The first request is sent only after every header view is looked up, because the handler
		// writes into those views when the reply arrives.
		getSend();
		
		return view;

	}



	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRefresh() {
		// Sets the indicator itself, so a refresh started by code and not by a pull also shows it.
		// The handler clears it when the reply or failure message arrives.
		follow_swipe_refresh.setRefreshing(true);
		getSend();
	}

	boolean isLastVisibleItem = false;
	boolean isMore = true;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Fires only when scrolling stops at the list end and no refresh is already running, so
		// repeated flings do not stack messages.
		if (scrollState == SCROLL_STATE_IDLE && isLastVisibleItem
				&& !follow_swipe_refresh.isRefreshing()) {
			follow_swipe_refresh.setRefreshing(true);
			// The message has what 1 and arg1 0, which matches no case in the handler. After one
			// second it only hides the indicator; no request is sent here.
			handler.sendEmptyMessageDelayed(1, 1000);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Positions count the header and footer. With a header, three rows and the footer,
		// totalItemCount is 5, and the end is reached when position 4 is visible.
		if (view.getLastVisiblePosition() == totalItemCount - 1) {
			isLastVisibleItem = true;
		} else {
			isLastVisibleItem = false;
		}

	}

	@Override
	public void onFoolwOnClickDjYNListener(String item_data_id, int L_OR_D,
			boolean yes_or_no) {

		// Only logs the three values; no request or view change follows a click.
		System.out.println("item_data_id:" + item_data_id + "\n" + "L_OR_D:"
				+ L_OR_D + "\n" + "yes_or_no" + yes_or_no);

	}

	/**
	 * Sends a request only when the device is online. Offline, the failure code is posted to the
	 * handler at once, which clears the indicator.
	 */
	public void getSend() {

		// 判断网络情况
		if (Tool.IsClinInternet(getActivity())) {

			new Thread() {
				public void run() {

					Gson gson = new Gson();
					JsonObject jsonObject = new JsonObject();

					// The userId property is added only when the stored id is neither null nor
					// empty, so without a stored id the body is an empty JSON object.
					if (Tool.getUserInfo(getActivity()).userId != null
							&& !("".equals(Tool
									.getUserInfo(getActivity()).userId))) {
						jsonObject.addProperty("userId",
								Tool.getUserInfo(getActivity()).userId);
					}

					String jsonstr = jsonObject.toString();

					System.out.println("发送：" + jsonObject.toString());

					try {

						// Runs on the worker thread because it blocks until the server replies;
						// its result is only read here and handed to the handler.
						String datastr = Tool.getPostRequest(jsonstr,
								"https://www.service-host.example/NewHome/concernDynamic");

						if (datastr != null) {

							System.out.println("返回：" + datastr);
							ResponseBean responseBean = gson.fromJson(datastr,
									ResponseBean.class);

							Message msg = new Message();
							// The reply's message code becomes arg1, which the handler switches
							// on.
							msg.arg1 = responseBean.message;
							msg.obj = responseBean;
							System.out.println(responseBean.message);
							handler.sendMessage(msg);
						} else {
							// A null reply, like an exception below, is reported with the failure
							// code. The handler matches no case for it and only clears the
							// indicator.
							Message msg = new Message();
							msg.arg1 = 1234132;
							handler.sendMessage(msg);
						}

					} catch (Exception e) {
						Message msg = new Message();
						msg.arg1 = 1234132;
						handler.sendMessage(msg);

					}
				};
			}.start();
		} else {
			Message msg = new Message();
			msg.arg1 = 1234132;
			handler.sendMessage(msg);
		}

	}

}
