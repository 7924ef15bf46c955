/*
 * Shows one post with its comment list and lets the user add a comment. getSend fetches the post
 * by dynamicId and getAddSend posts a comment. Both run on worker threads and report to the same
 * handler on the main thread. On a 2118 reply the handler fills the header view on its first run
 * only, and replaces the comment adapter every time. destroyed is set in onDestroy and makes the
 * handler drop replies that arrive after the screen is gone.
 */
package com.lorsazo.follow;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.UserDynamic;
import com.lorsazo.bean.UserDynamicComment;
import com.lorsazo.tools.Tool;

import java.util.List;

/*
 * 动态详情
 * 
 * */
public class TrendsDetailActivity extends Activity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * These views belong to headerView, the post's header row, not to the activity layout. They
	 * are found in onCreate and filled on the first 2118 reply.
	 */
	public TextView tv_item_user_name, tv_item_trend_date, tv_item_trend_title,
			tv_item_trend_like_num;
	public Button bt_user_addfollow, bt_item_trend_del, bt_item_trend_share,
			bt_item_trend_like, bt_item_trend_forward, bt_item_trend_comment;
	public ImageView iv_item_user_photo, iv_item_trend_bg, iv_item_trend_audio,
			iv_item_trends_upimg;
	/**
	 * Inflated once in onCreate and added to the list only on the first 2118 reply.
	 */
	private View headerView;
	private SwipeRefreshLayout srl_follow_comment_swipe_refresh;
	private ListView lv_follow_comment_listview;
	private ListViewAdapter listViewAdapter;
	private String dynamicId;
	private ImageButton title_back;
	private TextView title_text;
	private EditText et;
	/**
	 * Sent as the comment type in every getAddSend request. 1 is the type that getHtmlSplitJoint
	 * renders with the commenter's name alone.
	 */
	int type = 1;
	/**
	 * Checked first in handleMessage, so replies from threads still running after onDestroy do not
	 * touch views.
	 */
	private boolean destroyed;

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy, so any later message is ignored.
		destroyed = true;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trends_detail);
		dynamicId = this.getIntent().getStringExtra("dynamicId");
		title_back = (ImageButton)findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text = (TextView)findViewById(R.id.title_text);	
		title_text.setText("详情");
		srl_follow_comment_swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.srl_follow_comment_swipe_refresh);
		srl_follow_comment_swipe_refresh.setOnRefreshListener(this);
		headerView = getLayoutInflater()
				.inflate(R.layout.follow_item2, null);
		iv_item_user_photo = (ImageView) headerView
				.findViewById(R.id.iv_item_user_photo);
		tv_item_user_name = (TextView) headerView
				.findViewById(R.id.tv_item_user_name);
		tv_item_trend_date = (TextView) headerView
				.findViewById(R.id.tv_item_trend_date);
		bt_user_addfollow = (Button) headerView
				.findViewById(R.id.bt_user_addfollow);
		bt_item_trend_share = (Button) headerView
				.findViewById(R.id.bt_item_trend_share);
		iv_item_trend_bg = (ImageView) headerView
				.findViewById(R.id.iv_item_trend_bg);
		tv_item_trend_title = (TextView) headerView
				.findViewById(R.id.tv_item_trend_title);
		iv_item_trend_audio = (ImageView) headerView
				.findViewById(R.id.iv_item_trend_audio);
		bt_item_trend_del = (Button) headerView
				.findViewById(R.id.bt_item_trend_del);
		bt_item_trend_like = (Button) headerView
				.findViewById(R.id.bt_item_trend_like);
		bt_item_trend_forward = (Button) headerView
				.findViewById(R.id.bt_item_trend_forward);
		bt_item_trend_comment = (Button) headerView
				.findViewById(R.id.bt_item_trend_comment);

		iv_item_trends_upimg = (ImageView) headerView
				.findViewById(R.id.iv_item_trends_upimg);
		tv_item_trend_like_num = (TextView) headerView
				.findViewById(R.id.tv_item_trend_like_num);
		// Pads 13 dp on the left, top and right and none at the bottom, converted to pixels for
		// this screen's density.
		headerView.setPadding(Tool.dip2px(this, 13), Tool.dip2px(this, 13),
				Tool.dip2px(this, 13), 0);
		lv_follow_comment_listview = (ListView) findViewById(R.id.lv_follow_comment_listview);
		et = (EditText) findViewById(R.id.et);
		findViewById(R.id.bt).setOnClickListener(this);

		// Posted, so the spinner and the first load start from the message queue after onCreate
		// returns.
		srl_follow_comment_swipe_refresh.post(new Runnable() {
			@Override
			public void run() {
				srl_follow_comment_swipe_refresh.setRefreshing(true);
				getSend();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// The header's share button and audio image also route clicks here, but their ids match no
		// case, so those clicks do nothing.
		switch (v.getId()) {
		case R.id.title_back: {
			finish();
		}
			break;
		case R.id.bt:
			// Blank or whitespace-only input is rejected with a toast. Otherwise the trimmed text
			// is sent and the field is cleared at once, before the reply arrives.
			if (et.getText().toString().trim().isEmpty()) {
				Toast.makeText(this, "请输入你的想法", Toast.LENGTH_SHORT).show();
			} else {
				srl_follow_comment_swipe_refresh.setRefreshing(true);
				getAddSend(et.getText().toString().trim());
				et.setText("");
			}
			break;
		}

	}

	@Override
	public void onRefresh() {
		// The swipe gesture turns the spinner on by itself, so only the request is needed.
		getSend();
	}

	public void getSend() {
		new Thread() {
			public void run() {

				Gson gson = new Gson();
				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("userId",
						Tool.getUserInfo(TrendsDetailActivity.this).userId);
				jsonObject.addProperty("dynamicId", dynamicId);
				String jsonstr = jsonObject.toString();
				System.out.println("发送：" + jsonObject.toString());

				// Each path sends one message. A null reply or an exception sends 1234132, which
				// the handler only uses to stop the spinner, with no toast.
				try {
					String datastr = Tool.getPostRequest(jsonstr,
							"http://app.example/NewHome/dynamicDetail");
					if (datastr != null) {
						System.out.println("返回：" + datastr);
						ResponseBean base = gson.fromJson(datastr,
								ResponseBean.class);
						Message msg = new Message();
						msg.arg1 = base.message;
						msg.obj = base;
						System.out.println(base.message);
						handler.sendMessage(msg);
					} else {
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

	}

	/**
	 * Posts a comment; the answer is the post again (2118), with the comment listed.
	 */
	public void getAddSend(final String content) {
		new Thread() {
			public void run() {

				Gson gson = new Gson();
				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("dynamicId", dynamicId);
				jsonObject.addProperty("type", type);
				jsonObject.addProperty("content", content);
				jsonObject.addProperty("commentUserId",
						Tool.getUserInfo(TrendsDetailActivity.this).userId);
				String jsonstr = jsonObject.toString();
				System.out.println("发送：" + jsonObject.toString());

				try {

					String datastr = Tool.getPostRequest(jsonstr,
							"http://www.api-host.example/NewHome/addDynamicComment");
					// Replies go to the same handler as a reload, and failures are reported the
					// same way, with 1234132.
					if (datastr != null) {
						System.out.println("返回：" + datastr);
						ResponseBean base = gson.fromJson(datastr,
								ResponseBean.class);
						Message msg = new Message();
						msg.arg1 = base.message;
						msg.obj = base;
						System.out.println(base.message);
						handler.sendMessage(msg);
					} else {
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

	}

	/**
	 * Holds the comment list it was given. Each 2118 reply builds a new adapter rather than
	 * updating this one.
	 */
	class ListViewAdapter extends BaseAdapter {
		private List<UserDynamicComment> commentList;

		public ListViewAdapter(List<UserDynamicComment> commentList) {
			this.commentList = commentList;
		}

		@Override
		public int getCount() {
			return commentList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the comment object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			myVh holder;
			// A recycled row keeps its myVh in the tag, so inflation and findViewById run only for
			// new rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.comment_text_item, parent, false);
				holder = new myVh(convertView);
				convertView.setTag(holder);
			} else {
				holder = (myVh) convertView.getTag();
			}
			holder.refreshDate(position);
			return convertView;
		}

		class myVh {
			TextView tv;

			public myVh(View v) {
				tv = (TextView) v.findViewById(R.id.tv);
			}

			public void refreshDate(int position) {
				tv.setText(Html.fromHtml(getHtmlSplitJoint(commentList
						.get(position))));
			}
		}

		/**
		 * Builds the row as HTML for Html.fromHtml. Type 1 gives "A : hi" with the name A
		 * coloured; any other type gives "A回复B: hi" with both names coloured.
		 */
		private String getHtmlSplitJoint(UserDynamicComment dynamicComment) {
			String strHtm;
			if (dynamicComment.getType() == 1) {
				strHtm = "<font color=\"#5c6a8b\" >"
						+ dynamicComment.getCommentUserName() + " </font>: "
						+ dynamicComment.getContent();
			} else {
				strHtm = "<font color=\"#5c6a8b\" >"
						+ dynamicComment.getCommentUserName()
						+ "</font>回复<font color=\"#5c6a8b\" >"
						+ dynamicComment.getReplyUserName() + "</font>: "
						+ dynamicComment.getContent();
			}
			return strHtm;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Checked before any view is touched, since the worker threads may outlive the
			// activity.
			if (destroyed) {
				return;
			}
			// Stopped for every reply, including failures, which then fall to the empty default
			// case.
			srl_follow_comment_swipe_refresh.setRefreshing(false);
			switch (msg.arg1) {
			case 2118: {
				Gson gson = new Gson();
				ResponseBean base = (ResponseBean) msg.obj;
				UserDynamic dynamic = gson.fromJson(
						gson.toJson(base.result.get(0)).toString(),
						UserDynamic.class);

				// The header is attached and filled only when no adapter exists yet, that is, on
				// the first 2118 reply. Later replies leave the header's name, date, image and
				// like count as first shown. addHeaderView runs before the first setAdapter, as
				// older ListView versions require.
				if (listViewAdapter == null) {

					lv_follow_comment_listview.addHeaderView(headerView);
					// The placeholder shows until Glide finishes loading the URL.
					// DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
					iv_item_user_photo.setImageResource(R.drawable.defule_img);
					Glide.with(TrendsDetailActivity.this)
							.load(dynamic.getImageUrl())
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.into(iv_item_user_photo);
					tv_item_user_name.setText(dynamic.getName());
					tv_item_trend_date.setText(dynamic.getCreateTime());
					iv_item_trend_bg.setImageResource(R.drawable.defule_img);
					Glide.with(TrendsDetailActivity.this)
							.load(dynamic.getImagePath())
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.into(iv_item_trend_bg);
					tv_item_trend_title.setText("# " + dynamic.getDynamic()
							+ " #");

					// Example: 0 likes and 2 comments shows the icon but hides the like count,
					// while 3 likes shows "3个赞".
					iv_item_trends_upimg
							.setVisibility((dynamic.getPraiseNum() > 0 || dynamic.getCommentList().size() > 0) ? View.VISIBLE
									: View.GONE);
					tv_item_trend_like_num
							.setVisibility(dynamic.getPraiseNum() > 0 ? View.VISIBLE
									: View.GONE);
					tv_item_trend_like_num
							.setText(dynamic.getPraiseNum() + "个赞");

					// The follow and delete buttons are always hidden on this screen.
					bt_user_addfollow.setVisibility(View.GONE);
					bt_user_addfollow.setVisibility(View.GONE);
					bt_item_trend_del.setVisibility(View.GONE);

					bt_item_trend_share.setOnClickListener(TrendsDetailActivity.this);
					iv_item_trend_audio.setOnClickListener(TrendsDetailActivity.this);
				}
				// Runs on every 2118 reply (a reload or a posted comment), with its comments.
				listViewAdapter = new ListViewAdapter(dynamic.getCommentList());
				lv_follow_comment_listview.setAdapter(listViewAdapter);

			}
				break;
			default:
				break;
			}
		}
	};
}
