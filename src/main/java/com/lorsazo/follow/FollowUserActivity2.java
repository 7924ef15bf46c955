/*
 * Shows one user's personal space as a pull-to-refresh list of their posts, fetched from a server
 * one page at a time. onRefresh and the scroll listener set page and call getSend, which builds
 * and sends the request on a worker thread and passes each outcome to handler on the main thread.
 * handler stops the spinner, parses the first result into h5userinfo and either creates the
 * adapter or extends it. Loading more at the end of the list depends on isSend, the spinner state
 * and the adapter that handler built.
 */
package com.lorsazo.follow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.H5UserInfo;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.UserDynamic;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.RecycleViewDivider;

/*
 * 用户的空间 - 个人空间
 * 
 * */
public class FollowUserActivity2 extends FragmentActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener 
{
	private ImageButton title_back;
	private TextView title_text;
	
	/**
	 * Sent as otherId in every request, next to the viewer's own id as selfId.
	 */
	private String otherId;
	private H5UserInfo h5userinfo;
	
	private SwipeRefreshLayout srl_follow_user_swipe_refresh;
	private RecyclerView rv_follow_user_recyclerView;
	/**
	 * 0 asks for a reload from the top and 1 for more items at the end. It is read on the worker
	 * thread when the request is built, so it must be set before getSend is called.
	 */
	private int page;
	private FollowAdapter2 followAdapter2;
	/**
	 * Starts true and gates the end-of-list load. A 2039 reply to a page-1 request turns it false,
	 * and no method sets it back, so after that only pull-to-refresh requests data.
	 */
	private boolean isSend = true;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_follow_user);
		
		title_back = (ImageButton)findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text = (TextView)findViewById(R.id.title_text);	
		title_text.setText("个人空间");
		
		otherId = this.getIntent().getStringExtra("otherId");
		
		srl_follow_user_swipe_refresh = (SwipeRefreshLayout)findViewById(R.id.srl_follow_user_swipe_refresh);
		srl_follow_user_swipe_refresh.setOnRefreshListener(this);
		srl_follow_user_swipe_refresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.bgcolor));
		srl_follow_user_swipe_refresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		rv_follow_user_recyclerView = (RecyclerView)findViewById(R.id.rv_follow_user_recyclerView);
		// 创建一个线性布局管理器
		LinearLayoutManager layoutManager = new LinearLayoutManager(FollowUserActivity2.this);
		// 设置布局管理器
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv_follow_user_recyclerView.setLayoutManager(layoutManager);
		rv_follow_user_recyclerView.addItemDecoration(new RecycleViewDivider(
				FollowUserActivity2.this, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.gary_line)));
		// Posted rather than called directly, so the first load and its spinner start from the
		// message queue after onCreate returns.
		srl_follow_user_swipe_refresh.post(new Runnable() {
			@Override
			public void run() {
				onRefresh();
			}
		});
		
	}

	@Override
	public void onClick(View v)
	{
		// Only title_back registers this listener, so every click here closes the screen.
		finish();
	}

	
	
	@Override
	public void onRefresh() {
		// Setting the spinner here also covers the first load from onCreate, where no swipe
		// started it.
		srl_follow_user_swipe_refresh.setRefreshing(true);
		page=0;
		getSend();
	}
	
	public void getSend() {
		new Thread() {
			public void run() {
				Gson gson = new Gson();
				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("otherId", otherId);
				jsonObject.addProperty("selfId",
						Tool.getUserInfo(FollowUserActivity2.this).userId);
				jsonObject.addProperty("page", page);
				// With items loaded, createTime anchors the request: page 0 sends the first item's
				// time and page 1 the last item's, so with three items that is item 0 or item 2.
				// With no adapter or no items the field is left out. Items are cast to
				// UserDynamic, so the adapter's list must hold only that type.
				if (followAdapter2 != null && followAdapter2.getItems() != null && followAdapter2.getItems().size()>0) {
					jsonObject.addProperty("createTime",page==0?((UserDynamic)followAdapter2.getItems().get(0)).getCreateTime():((UserDynamic)followAdapter2.getItems().get(followAdapter2.getItems().size()-1)).getCreateTime());
				}
				String jsonstr = jsonObject.toString();
				System.out.println("发送：" + jsonObject.toString());

				try {
					String datastr = Tool.getPostRequest(jsonstr,
							"http://app.example/NewHome/userDynamic");
					// Every outcome sends exactly one message to handler, so the spinner is turned
					// off. A null reply or any exception sends 1234132, which matches no case and
					// shows the network-error toast.
					if (datastr != null) {
						System.out.println("返回："
								+ datastr);
						ResponseBean base = gson
								.fromJson(datastr, ResponseBean.class);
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
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * touch views. It turns the spinner off first for every message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			srl_follow_user_swipe_refresh.setRefreshing(false);
			Gson gson = new Gson();
			ResponseBean base = (ResponseBean)msg.obj;
			switch (msg.arg1) {
			case 2038: {
				// Only the first result element is read. It is serialized back to JSON and parsed
				// as H5UserInfo to get its dynamic list.
				h5userinfo = gson.fromJson(
						gson.toJson(base.result.get(0)).toString(),
						H5UserInfo.class);
				// The first 2038 reply builds the adapter with a header. Later replies hand the
				// new list and the current page to addItem.
				if (followAdapter2==null) {
					followAdapter2 = new FollowAdapter2(FollowUserActivity2.this, h5userinfo.getDynamicList());
					followAdapter2.setIsHaveHeadre(true);
					rv_follow_user_recyclerView.setAdapter(followAdapter2);
				}else{
					followAdapter2.addItem(h5userinfo.getDynamicList(), page, rv_follow_user_recyclerView);
				}
				// The scroll listener is attached only here, after followAdapter2 is set, so the
				// listener can call followAdapter2.getItemCount without a null check.
				rv_follow_user_recyclerView.setOnScrollListener(reOnScrollListener);
			}
				break;
			case 2039: {
				// A 2039 reply creates the adapter if none exists but never adds to an existing
				// one. On page 1 it also stops further end-of-list loads.
				if (page==1) {
					isSend = false;
				}
				h5userinfo = gson.fromJson(
						gson.toJson(base.result.get(0)).toString(),
						H5UserInfo.class);
						
				if (followAdapter2==null) {
					followAdapter2 = new FollowAdapter2(FollowUserActivity2.this, h5userinfo.getDynamicList());
					followAdapter2.setIsHaveHeadre(true);
					rv_follow_user_recyclerView.setAdapter(followAdapter2);
				}
			}
				break;
			default:
				Tool.ShowToast(FollowUserActivity2.this, R.string.netErro);
				break;
			}
		}
	};

	/**
	 * Returns the most recently parsed info, or null until the first 2038 or 2039 reply.
	 */
	public H5UserInfo getH5userinfo() {
		return h5userinfo;
	}
	
	private RecyclerView.OnScrollListener reOnScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
			// Fires only when scrolling stops with the last adapter position visible; for example,
			// with 20 items, position 19 must be on screen.
			if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() == followAdapter2.getItemCount()-1 ) {
				// isSend being false, a running spinner or no connection each block the request,
				// so only one load runs at a time. page turns to 1 only when the request is sent.
				if (isSend&&!srl_follow_user_swipe_refresh.isRefreshing()&&Tool.IsClinInternet(FollowUserActivity2.this)){
					page = 1;
					srl_follow_user_swipe_refresh.setRefreshing(true);
					// An empty adapter falls back to onRefresh, which resets page to 0 for a full
					// reload instead of asking for more.
					if (followAdapter2==null||followAdapter2.getItems()==null||followAdapter2.getItems().size()<=0	) {
						onRefresh();
					}else{
						getSend();
					}
				}
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
		}
	};
}
