/*
 * Shows one discovery post with its comments: a header view with the author's avatar, name, time,
 * text and images sits above a ListView of comments, and a bottom bar holds the comment and like
 * counts. The first load and each pull-to-refresh go through onRefresh, which sets onClickType to
 * 0 so getSend requests "dynamicdetail" on a worker thread. Tapping like sets onClickType to 1 so
 * getSend sends "praisedynamic" instead. Results come back to the UI thread through handler, which
 * switches on the response code in arg1 and fills planDynamic, the field the click handlers and
 * the image viewer depend on.
 */
package com.lorsazo.discovery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.ArticleCommentImage;
import com.lorsazo.bean.PlanDynamic;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.MultiImageView;
import com.lorsazo.widget.PhotoPagerDialog;

import java.util.ArrayList;

public class DiscoveryDetailActivity extends Activity implements
		android.view.View.OnClickListener, SwipeRefreshLayout.OnRefreshListener
{

	private View headerView;

	private SwipeRefreshLayout srl_view;
	private ListView lv_view;
	private LinearLayout ll_view;
	private ImageButton title_back;
	private TextView title_text;

	private TextView tv_share;
	private TextView tv_comment;
	private TextView tv_like;

	private String dynamicId;

	// 头部的部分控件
	private ImageView iv_discovery_detail_header_user_header;
	private TextView tv_discovery_detail_header_user_name;
	private TextView tv_discovery_detail_header_create_time;
	private TextView tv_discovery_detail_header_text;
	private MultiImageView miv_discovery_detail_header_imgs;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_discovery_detail);

		// The post id comes from the launching Intent and is sent with every request.
		dynamicId = getIntent().getStringExtra("dynamicId");

		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("详情");
		srl_view = (SwipeRefreshLayout) findViewById(R.id.srl_view);
		srl_view.setOnRefreshListener(this);
		// Inflated with no parent because it is added as the ListView header only after the first
		// detail response.
		headerView = getLayoutInflater().inflate(
				R.layout.item_discovery_detail_header, null);
		iv_discovery_detail_header_user_header = (ImageView) headerView
				.findViewById(R.id.iv_discovery_detail_header_user_header);
		tv_discovery_detail_header_user_name = (TextView) headerView
				.findViewById(R.id.tv_discovery_detail_header_user_name);
		tv_discovery_detail_header_create_time = (TextView) headerView
				.findViewById(R.id.tv_discovery_detail_header_create_time);
		tv_discovery_detail_header_text = (TextView) headerView
				.findViewById(R.id.tv_discovery_detail_header_text);
		miv_discovery_detail_header_imgs = (MultiImageView) headerView
				.findViewById(R.id.miv_discovery_detail_header_imgs);
		lv_view = (ListView) findViewById(R.id.lv_view);

		ll_view = (LinearLayout) findViewById(R.id.ll_view);

		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_share.setOnClickListener(this);

		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_comment.setOnClickListener(this);

		tv_like = (TextView) findViewById(R.id.tv_like);
		tv_like.setOnClickListener(this);

		// Posting defers the first load until the view is attached, so the spinner started in
		// onRefresh can show.
		srl_view.post(new Runnable()
		{
			@Override
			public void run()
			{
				onRefresh();
			}
		});
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Responses that arrive after onDestroy are dropped, so views of a finished activity
			// are not touched.
			if (destroyed)
			{
				return;
			}
			srl_view.setRefreshing(false);
			super.handleMessage(msg);
			switch (msg.arg1)
			{
				// Like answer: the shown count is the cached praise count plus one, e.g. 12
				// becomes 13, without refetching, while planDynamic's stored count stays as it
				// was.
				case 2079 :
					tv_like.setSelected(true);
					planDynamic.setIsPraise(1);
					tv_like.setText((planDynamic.getPraiseNum() + 1) + "");
					break;
				// Detail answer: re-serialising the first result entry lets Gson map it onto
				// PlanDynamic, whatever form ResponseBean parsed it into.
				case 2088 :
					Gson gson = new Gson();
					ResponseBean listData = (ResponseBean) msg.obj;
					planDynamic = gson.fromJson(
							gson.toJson(listData.result.get(0)).toString(),
							PlanDynamic.class);

					Glide.with(DiscoveryDetailActivity.this)
							.load(planDynamic.getUserImageUrl())
							.diskCacheStrategy(DiskCacheStrategy.RESULT)
							.into(iv_discovery_detail_header_user_header);

					tv_discovery_detail_header_user_name.setText(planDynamic
							.getName());

					tv_discovery_detail_header_create_time.setText(planDynamic
							.getCreateTime());
					tv_discovery_detail_header_text.setText(planDynamic
							.getDynamic());

					// The grid gets only URLs; the tap handler reads the full image list from
					// planDynamic again.
					ArrayList<String> tempImageUrl = new ArrayList<String>();

					for (ArticleCommentImage item : planDynamic.getImageList())
					{
						tempImageUrl.add(item.getImageUrl());
					}
					setTrendsImage(tempImageUrl,
							miv_discovery_detail_header_imgs);

					// The first successful load adds the header before setAdapter; later refreshes
					// only swap the comment list and notify, so the header is added once.
					if (discoveryCommentAdapter == null)
					{
						discoveryCommentAdapter = new DiscoveryCommentAdapter(
								planDynamic.getCommentList(),
								DiscoveryDetailActivity.this);
						lv_view.addHeaderView(headerView);
						lv_view.setAdapter(discoveryCommentAdapter);
					} else
					{
						discoveryCommentAdapter
								.setItems(planDynamic.getCommentList());
						discoveryCommentAdapter.notifyDataSetChanged();
					}
					// The comment count is the length of the returned list, or 0 when it is null.
					tv_comment
							.setText(planDynamic.getCommentList() == null ? "0"
									: planDynamic.getCommentList().size() + "");
					tv_like.setText(planDynamic.getPraiseNum() + "");
					tv_like.setSelected(1 == planDynamic.getIsPraise());
					ll_view.setVisibility(View.VISIBLE);
					break;
				// Any other code, including the 1234132 that getSend posts on a null reply or an
				// exception, shows the network error toast.
				default :
					Tool.ShowToast(DiscoveryDetailActivity.this,
							R.string.netErro);
					break;
			}
		}

	};

	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		switch (v.getId())
		{
			case R.id.title_back :
				finish();
				break;
			case R.id.tv_comment :
				intent = new Intent(DiscoveryDetailActivity.this,
						AddDiscoveryCommentActivity.class);
				// onActivityResult reloads the post when the result code is 1889, whatever the
				// request code.
				intent.putExtra("dynamicId", planDynamic.getDynamicId());
				startActivityForResult(intent, 1000);
				break;
			case R.id.tv_like :
				// A post already marked as liked (isPraise 1) sends nothing; otherwise getSend is
				// switched to the like request.
				if (planDynamic.getIsPraise() != 1)
				{
					onClickType = 1;
					getSend();
				}
				break;
			default :
				break;
		}
	}

	private PlanDynamic planDynamic;
	private DiscoveryCommentAdapter discoveryCommentAdapter;

	@Override
	public void onRefresh()
	{
		srl_view.setRefreshing(true);
		onClickType = 0;
		getSend();
	}

	/**
	 * Read by the worker thread when getSend's run starts: 0 selects the detail request and 1 the
	 * like request.
	 */
	int onClickType = 0;

	/**
	 * Builds {"method": ..., "data": {...}} on a new thread, posts it with Tool.getPostRequest and
	 * hands the parsed ResponseBean to handler with its message code in arg1. A like sends the
	 * current user as commentUserId and a detail request sends it as userId; both carry dynamicId.
	 */
	public void getSend()
	{
		new Thread()
		{
			public void run()
			{

				Gson gson = new Gson();
				JsonObject jsonObject = new JsonObject();
				JsonObject bodyObject = new JsonObject();

				if (onClickType == 1)
				{
					jsonObject.addProperty("method", "praisedynamic");
					bodyObject.addProperty("commentUserId",
							Tool.getUserInfo(DiscoveryDetailActivity.this).userId);
				} else
				{
					jsonObject.addProperty("method", "dynamicdetail");
					bodyObject.addProperty("userId",
							Tool.getUserInfo(DiscoveryDetailActivity.this).userId);
				}
				bodyObject.addProperty("dynamicId", dynamicId);

				jsonObject.add("data", bodyObject);
				String jsonstr = jsonObject.toString();

				System.out.println("发送：" + jsonObject.toString());

				String datastr;
				try
				{
					datastr = Tool.getPostRequest(jsonstr, "http://www.app-server.example/router");
					if (datastr != null)
					{
						System.out.println("返回：" + datastr);

						ResponseBean listData = gson.fromJson(datastr,
								ResponseBean.class);

						Message msg = new Message();
						msg.arg1 = listData.message;
						msg.obj = listData;
						handler.sendMessage(msg);
					} else
					{
						// A null reply and any exception, network or parsing, post the same code,
						// which handler shows as a network error.
						Message msg = new Message();
						msg.arg1 = 1234132;
						handler.sendMessage(msg);
					}
				} catch (Exception e)
				{
					Message msg = new Message();
					msg.arg1 = 1234132;
					handler.sendMessage(msg);
				}
			}
		}.start();

	}

	/**
	 * Time of the last accepted image tap, used to drop taps less than 700 ms apart.
	 */
	long mLasttime;

	/**
	 * Set before super.onDestroy so that handler ignores late responses.
	 */
	private boolean destroyed;

	@Override
	protected void onDestroy()
	{
		destroyed = true;
		super.onDestroy();
	}

	/**
	 * Shows the grid with the given URLs and opens a PhotoPagerDialog at the tapped index, or
	 * hides the grid when the list is null or empty.
	 */
	public void setTrendsImage(ArrayList<String> listImgUrl,
			MultiImageView imageView)
	{
		if (listImgUrl != null && listImgUrl.size() > 0)
		{
			imageView.setVisibility(View.VISIBLE);
			imageView.setList(listImgUrl);
			imageView.setOnItemClickListener(new MultiImageView.OnItemClickListener()
			{
				@Override
				public void onItemClick(View view, int index)
				{
					// An accepted tap at 1000 ms followed by one at 1500 ms ignores the second, so
					// a double tap opens one dialog.
					if (System.currentTimeMillis() - mLasttime < 700)
					{
						return;
					}
					mLasttime = System.currentTimeMillis();
					PhotoPagerDialog pagerDialog = new PhotoPagerDialog();
					pagerDialog.setSelectedPhotoPagerindex(index);
					pagerDialog.setCommentImageList((ArrayList<ArticleCommentImage>) planDynamic
							.getImageList());
					pagerDialog.show(getFragmentManager(), "pagerDialog");
				}

			});
		} else
		{
			imageView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any screen returning result code 1889 reloads the post, so a new comment appears in the
		// list and the count.
		if (resultCode == 1889)
		{
			onRefresh();
		}
	}
}
