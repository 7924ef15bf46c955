/*
 * Shows the resources of one category, the Item passed in the "data" extra, in a RecyclerView with
 * pull-to-refresh and load-more on scroll. Both paths call getSend on a worker thread after
 * setting PagerType. PagerType is 0 for refresh and 1 for load-more, and it selects which end of
 * the current list supplies the createTime cursor. Replies come back through handler on the main
 * thread. The first reply creates the adapter; later ones prepend or append to its voice list.
 * Tapping a row opens a detail screen chosen by the row's type.
 */
package com.lorsazo.feedresource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.Item;
import com.lorsazo.bean.Recommend;
import com.lorsazo.bean.ResourceBean;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Dao;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.RecycleViewDivider;

/**
 * 分类资源
 */
public class ClassifyActivity extends Activity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	private ImageButton title_back;
	private TextView title_text;
	private SwipeRefreshLayout srl_view;
	private RecyclerView rv_view;
	/**
	 * Its name becomes the title and its itemId is sent with every request.
	 */
	private Item item;
	private ClassifyResourceAdapter classifyResourceAdapter;
	/**
	 * Cleared when a load-more gets code 2015, which stops further scroll-triggered loads. Nothing
	 * in this class sets it back to true.
	 */
	private boolean isMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify);
		item = (Item) getIntent().getSerializableExtra("data");
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(item.getName());
		srl_view = (SwipeRefreshLayout) findViewById(R.id.srl_view);
		srl_view.setOnRefreshListener(this);
		rv_view = (RecyclerView) findViewById(R.id.rv_view);
		rv_view.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		rv_view.addItemDecoration(new RecycleViewDivider(this,
				0, Tool.dip2px(this, 13), Dao
						.getResColor(R.color.white)));
		// Posting delays the first load until the layout is attached, so the refresh indicator can
		// be shown.
		srl_view.post(new Runnable() {

			@Override
			public void run() {
				onRefresh();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The indicator is stopped for every reply, whether it succeeded or failed.
			srl_view.setRefreshing(false);
			switch (msg.arg1) {
			// With code 2015 nothing is merged. A refresh simply ends, while a load-more also
			// disables paging.
			case 2015:
				if (PagerType == 1) {
					isMore = false;
				}
				break;
			case 2016:
				Gson gson = new Gson();
				ResponseBean base = (ResponseBean) msg.obj;
				ResourceBean resourceBean = gson.fromJson(gson
						.toJson(base.result.get(0)).toString(),
						ResourceBean.class);
				// The scroll listener is attached only with the first adapter, so paging cannot
				// start before one load has succeeded.
				if (classifyResourceAdapter == null) {
					classifyResourceAdapter = new ClassifyResourceAdapter(
							resourceBean);
					rv_view.setAdapter(classifyResourceAdapter);
					rv_view.setOnScrollListener(rv_ScrollListener);
				} else {
					// Refresh results go in front and load-more results go at the end. For a list
					// [A,B], a refresh returning [X] gives [X,A,B], and a load-more returning [C]
					// gives [A,B,C].
					if (PagerType == 0) {
						classifyResourceAdapter.getResourceBean()
								.getVoiceList()
								.addAll(0, resourceBean.getVoiceList());
					} else {
						classifyResourceAdapter.getResourceBean()
								.getVoiceList()
								.addAll(resourceBean.getVoiceList());
					}
					classifyResourceAdapter.notifyDataSetChanged();
				}
				break;
			default:
				Tool.ShowToast(ClassifyActivity.this, R.string.netErro);
				break;
			}
		};
	};

	/**
	 * Set by onRefresh or the scroll listener before getSend. It is read by the worker thread (as
	 * pageType) and by handler to decide where results go.
	 */
	private int PagerType = 0;

	private RecyclerView.OnScrollListener rv_ScrollListener = new RecyclerView.OnScrollListener() {
		public void onScrollStateChanged(RecyclerView recyclerView,
				int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				int lastVisiblePosition = ((LinearLayoutManager) recyclerView
						.getLayoutManager()).findLastVisibleItemPosition();
				// Triggers only when scrolling has stopped with the last row visible. The
				// isRefreshing check keeps a second request from starting while one is in flight.
				if (lastVisiblePosition == classifyResourceAdapter
						.getItemCount() - 1) {
					if (isMore && !srl_view.isRefreshing()
							&& classifyResourceAdapter != null) {
						PagerType = 1;
						srl_view.setRefreshing(true);
						getSend();
					}
				}
			}
		};
	};

	/*
	 * 方法介绍:网络请求
	 */
	public void getSend() {
		new Thread() {
			public void run() {
				Gson gson = new Gson();
				JsonObject jsonObject = new JsonObject();
				// The body is {"method":"itemlist","data":{version, itemId, pageType[,
				// createTime]}}.
				jsonObject.addProperty("method", "itemlist");
				JsonObject jsonObject1 = new JsonObject();
				jsonObject1.addProperty("version", "3.0.0");
				jsonObject1.addProperty("itemId", item.getItemId());
				jsonObject1.addProperty("pageType", PagerType);
				// With no adapter or an empty list, no createTime is sent.
				if (classifyResourceAdapter != null
						&& classifyResourceAdapter.getResourceBean()
								.getVoiceList() != null
						&& classifyResourceAdapter.getResourceBean()
								.getVoiceList().size() > 0) {
					// Refresh sends the first item's createTime and load-more sends the last
					// one's. With 10 items, load-more reads index 9.
					if (PagerType == 0) {
						jsonObject1.addProperty("createTime",
								classifyResourceAdapter.getResourceBean()
										.getVoiceList().get(0).getCreateTime());
					} else {
						jsonObject1.addProperty("createTime",
								classifyResourceAdapter.getResourceBean()
										.getVoiceList()
										.get(classifyResourceAdapter
												.getResourceBean()
												.getVoiceList().size() - 1)
										.getCreateTime());
					}
				}
				jsonObject.add("data", jsonObject1);
				String jsonstr = jsonObject.toString();
				System.out.println("发送：" + jsonObject.toString());
				try {
					String datastr = Tool.getPostRequest(jsonstr,
							"http://www.app.example/router");
					if (datastr != null) {
						System.out.println("返回：" + datastr);
						ResponseBean base = gson.fromJson(datastr,
								ResponseBean.class);
						Message msg = new Message();
						msg.arg1 = base.message;
						msg.obj = base;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						// 1234132 matches no case in handler, so it falls through to the network
						// error toast.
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

	@Override
	public void onRefresh() {
		// Resetting PagerType to 0 makes the reply prepend and use the first item as the cursor.
		// This runs for both the swipe gesture and the initial post.
		srl_view.setRefreshing(true);
		PagerType = 0;
		getSend();
	}

	/**
	 * 分类内容RecyclerView适配器
	 */
	public class ClassifyResourceAdapter extends
			RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private ResourceBean resourceBean;
		private Context mContext;

		/**
		 * The voice list of this bean is the backing list that handler grows in place before
		 * calling notifyDataSetChanged.
		 */
		public ClassifyResourceAdapter(ResourceBean resourceBean) {
			this.resourceBean = resourceBean;
		}

		@Override
		public int getItemCount() {
			return resourceBean.getVoiceList().size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			if (viewHolder instanceof ResViewHolder) {
				((ResViewHolder) viewHolder).refreshData(position);
			}
		}

		@Override
		public int getItemViewType(int position) {
			// Using the position as the view type means a holder is reused only for the same
			// position. onCreateViewHolder receives this value as its second argument but ignores
			// it.
			return position;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup,
				int position) {
			// Kept so a row click can start the detail activity.
			this.mContext = viewgroup.getContext();
			return new ResViewHolder(LayoutInflater.from(viewgroup.getContext())
					.inflate(R.layout.feedresource_listview_audio_item,
							viewgroup, false));
		}

		public ResourceBean getResourceBean() {
			return this.resourceBean;
		}

		class ResViewHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener {
			private ImageView feedres_bgimg;
			private ImageView audio_paly_img;
			private TextView feedres_title;
			private TextView feedres_type_tv;
			private TextView feedres_tag1;
			private TextView feedres_tag2;
			private TextView feedres_tag3;
			private TextView feedres_tag4;
			private TextView feedres_tag5;
			private TextView feedres_context;

			public ResViewHolder(View arg0) {
				super(arg0);
				feedres_bgimg = (ImageView) itemView
						.findViewById(R.id.feedres_bgimg);
				audio_paly_img = (ImageView) itemView
						.findViewById(R.id.audio_paly_img);
				feedres_title = (TextView) itemView
						.findViewById(R.id.feedres_title);
				feedres_type_tv = (TextView) itemView
						.findViewById(R.id.feedres_type_tv);
				feedres_tag1 = (TextView) itemView
						.findViewById(R.id.feedres_tag1);
				feedres_tag2 = (TextView) itemView
						.findViewById(R.id.feedres_tag2);
				feedres_tag3 = (TextView) itemView
						.findViewById(R.id.feedres_tag3);
				feedres_tag4 = (TextView) itemView
						.findViewById(R.id.feedres_tag4);
				feedres_tag5 = (TextView) itemView
						.findViewById(R.id.feedres_tag5);
				feedres_context = (TextView) itemView
						.findViewById(R.id.feedres_context);
				itemView.setOnClickListener(this);
			}

			public void refreshData(int position) {
				Glide.with(ClassifyActivity.this)
						.load(resourceBean.getVoiceList().get(position)
								.getArticleCoverImageUrl())
						.diskCacheStrategy(DiskCacheStrategy.RESULT)
						.into(feedres_bgimg);
				// Type 3 hides the play icon and labels the row as an article; every other type is
				// labelled audio.
				audio_paly_img
						.setVisibility(resourceBean.getVoiceList()
								.get(position).getType() == 3 ? View.GONE
								: View.VISIBLE);
				feedres_title.setText(resourceBean.getVoiceList()
						.get(position).getArticleName());
				feedres_type_tv.setText(resourceBean.getVoiceList()
						.get(position).getType() == 3 ? Dao
						.getResString(R.string.article) : Dao
						.getResString(R.string.audio));
				// The tags are numbered from the position, e.g. row 0 shows suffixes 1 to 5 and
				// row 2 shows 3 to 7.
				feedres_tag1.setText("孩纸" + (position + 1));
				feedres_tag2.setText("孩纸" + (position + 2));
				feedres_tag3.setText("孩纸" + (position + 3));
				feedres_tag4.setText("孩纸" + (position + 4));
				feedres_tag5.setText("孩纸" + (position + 5));
				feedres_context.setText(resourceBean.getVoiceList()
						.get(position).getArticleDescriotion());
				// The click handler reads this position back to find the row's item.
				itemView.setTag(R.id.tag_first, position);
			}

			@Override
			public void onClick(View v) {
				int index = Integer.parseInt(v.getTag(R.id.tag_first)
						.toString());
				Intent intent = new Intent();
				// Type 3 opens FeedResImageArticleDetailActivity and any other type opens
				// FeedResDetailActivity. Both receive recommendId and type.
				if (resourceBean.getVoiceList().get(index).getType() == 3) {
					intent.setClass(mContext,
							FeedResImageArticleDetailActivity.class);
				} else {
					intent.setClass(mContext, FeedResDetailActivity.class);
				}
				intent.putExtra("recommendId", resourceBean.getVoiceList()
						.get(index).getRecommendId());
				intent.putExtra("type", resourceBean.getVoiceList().get(index)
						.getType());
				mContext.startActivity(intent);
			}
		}
	}
}
