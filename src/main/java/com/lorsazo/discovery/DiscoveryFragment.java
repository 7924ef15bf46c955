/*
 * Shows the discovery feed in a RecyclerView with pull-to-refresh and load-more on scroll.
 * onRefresh and the scroll listener both set PagerType and call getSend, which posts a
 * "dynamiclist" request on a worker thread and anchors it with the createTime of the first held
 * item (page 0) or the last (page 1). handler runs on the UI thread: it stops the spinner and then
 * prepends or appends the returned PlanDynamic list to the adapter's items. The title add button
 * opens AddDiscoveryActivity, and result 2999 from it triggers a refresh.
 */
package com.lorsazo.discovery;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valletro.R;
import com.lorsazo.base.BaseFragment;
import com.lorsazo.bean.PlanDynamic;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Dao;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.RecycleViewDivider;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class DiscoveryFragment extends BaseFragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener
{
	private View view;

	private TextView tv_title_text_fragment;

	private SwipeRefreshLayout srl_view;
	private RecyclerView rv_view;

	/**
	 * Cleared when a load-more answer carries code 2077, after which the scroll listener asks for
	 * no more; nothing here sets it back to true.
	 */
	private boolean isMore = true;
	private DiscoveryAdapter discoveryAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_discovery_ui, container, false);

		tv_title_text_fragment = (TextView) view
				.findViewById(R.id.tv_title_text_fragment);
		tv_title_text_fragment.setText("发现");
		srl_view = (SwipeRefreshLayout) view.findViewById(R.id.srl_view);
		srl_view.setOnRefreshListener(this);
		// Only this button uses the fragment as click listener, so onClick always opens the
		// compose screen.
		view.findViewById(R.id.title_add_trends).setOnClickListener(this);
		rv_view = (RecyclerView) view.findViewById(R.id.rv_view);

		rv_view.setLayoutManager(new LinearLayoutManager(getActivity(),
				LinearLayoutManager.VERTICAL, false));

		rv_view.addItemDecoration(new RecycleViewDivider(getActivity(),
				LinearLayoutManager.HORIZONTAL, 1, Dao
						.getResColor(R.color.gary_line)));
		// Posted so the first load starts after layout, when the spinner can show.
		srl_view.post(new Runnable()
		{
			@Override
			public void run()
			{
				onRefresh();
			}
		});
		return view;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(getActivity(), AddDiscoveryActivity.class);
		startActivityForResult(intent, 2000);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Both codes must match: request 2000 is the compose screen started in onClick.
		if (requestCode == 2000 && resultCode == 2999)
		{
			onRefresh();
		}
	}

	@Override
	public void onRefresh()
	{
		srl_view.setRefreshing(true);
		PagerType = 0;
		getSend();
	}

	/**
	 * Shared by the worker thread and handler: 0 means refresh and 1 means load more. Set before
	 * each getSend call.
	 */
	private int PagerType = 0;

	public void getSend()
	{
		new Thread()
		{
			public void run()
			{

				Gson gson = new Gson();
				JsonObject jsonObject = new JsonObject();

				jsonObject.addProperty("method", "dynamiclist");

				JsonObject bodyObject = new JsonObject();

				bodyObject.addProperty("userId",
						Tool.getUserInfo(getActivity()).userId);
				bodyObject.addProperty("type", "0");
				bodyObject.addProperty("page", PagerType + "");

				// With no items held yet the request carries no createTime at all.
				if (discoveryAdapter != null && discoveryAdapter.getItems() != null
						&& discoveryAdapter.getItems().size() > 0)
				{
					// With items created at T3, T2, T1 from first to last, a refresh sends T3 and
					// a load-more sends T1.
					if (PagerType == 0)
					{
						bodyObject.addProperty(
								"createTime",
								discoveryAdapter.getItems().get(0)
										.getCreateTime());
					} else
					{
						bodyObject.addProperty("createTime", discoveryAdapter
								.getItems()
								.get(discoveryAdapter.getItems().size() - 1)
								.getCreateTime());
					}
				}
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
						// A null reply and any exception both post 1234132, which handler shows as
						// a network error.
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

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Skips the update once the fragment is detached, since getActivity returns null then.
			if (getActivity() == null)
				return;
			srl_view.setRefreshing(false);
			switch (msg.arg1)
			{
				// The list is re-serialised and parsed through a TypeToken so Gson builds typed
				// PlanDynamic objects.
				case 2076 :
					Gson gson = new Gson();
					ResponseBean listData = (ResponseBean) msg.obj;
					ArrayList<PlanDynamic> planDynamics = gson.fromJson(
							gson.toJson(listData.result).toString(),
							new TypeToken<ArrayList<PlanDynamic>>()
							{
							}.getType());
					// The scroll listener is attached only with the first adapter, so load-more
					// works only after a first successful load.
					if (discoveryAdapter == null)
					{
						discoveryAdapter = new DiscoveryAdapter(planDynamics,
								getActivity());
						rv_view.setAdapter(discoveryAdapter);
						rv_view.setOnScrollListener(rv_ScrollListener);
					} else
					{
						// A refresh inserts the new page at index 0 in its own order, and a
						// load-more appends it at the end.
						if (PagerType == 0)
						{
							discoveryAdapter.getItems()
									.addAll(0, planDynamics);
						} else
						{
							discoveryAdapter.getItems().addAll(planDynamics);
						}
						discoveryAdapter.notifyDataSetChanged();
					}

					break;
				// On a refresh 2077 only stops the spinner; on a load-more it also ends paging.
				case 2077 :
					if (PagerType == 1)
					{
						isMore = false;
					}
					break;
				default :
					Tool.ShowToast(getActivity(), R.string.netErro);
					break;
			}
		}

	};

	private RecyclerView.OnScrollListener rv_ScrollListener = new RecyclerView.OnScrollListener()
	{
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy)
		{
			super.onScrolled(recyclerView, dx, dy);
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState)
		{
			super.onScrollStateChanged(recyclerView, newState);
			// Fires when scrolling stops with the last item visible, e.g. position 19 of 20 items.
			if (newState == RecyclerView.SCROLL_STATE_IDLE
					&& ((LinearLayoutManager) recyclerView.getLayoutManager())
							.findLastVisibleItemPosition() == discoveryAdapter
							.getItemCount() - 1)
			{
				// No load-more starts while any request is still showing the spinner or after
				// paging has ended.
				if (isMore && !srl_view.isRefreshing()
						&& discoveryAdapter != null)
				{
					PagerType = 1;
					srl_view.setRefreshing(true);
					getSend();
				}
			}
		}
	};
}
