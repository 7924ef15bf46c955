/*
 * Fragment that fetches a team's plans for the current user and pages through them in a ViewPager,
 * with dot indicators and a price button. onCreateView calls getSend, which shows a loading dialog
 * and POSTs userId and teamId on a worker thread. The main-thread handler closes the dialog and,
 * on code 2160, parses the first result item as a PlanCase. It then inflates one page per Plan,
 * builds dots, installs MyPagerAdapter, and sets the button price and unread badge. Page changes
 * update the price and dots. The button and each page's "know more" text open
 * SubscriptionPayActivity or SubCusDetailActivity2 for the plan on the current page. planCase,
 * mViewList and the dot array share indices with the plan list.
 */
package com.lorsazo.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.base.BaseFragment;
import com.lorsazo.bean.Plan;
import com.lorsazo.bean.PlanCase;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Dao;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class SubCusFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	public static SubCusFragment subCusActivity;
	private View view;
	private TextView tv_title_text_fragment;
	private TextView tv_title_bt_right_unmsg;
	private ViewPager vp_sub_cus;
	private LinearLayout ll_indicatorLayout;
	private Button bt_cus_now;
	private ArrayList<View> mViewList;
	/**
	 * In the code shown it is only read: it picks the page shown first and the dot highlighted
	 * first, which is index 0.
	 */
	private int selectedPhotoPagerindex = 0;
	/**
	 * One dot per page, indexed like the pages. It is filled only when there is more than one
	 * page, which is why onPageSelected checks the size first.
	 */
	private ImageView[] imageViewPagerCricleList;
	private LoadingDialog loadingDialog;
	private PlanCase planCase;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_sub_cus, container, false);

		// Created once per fragment instance and reused if the view is recreated.
		if (loadingDialog == null)
			loadingDialog = new LoadingDialog(getActivity(),
					R.style.MyDialogStyle);
		tv_title_text_fragment = (TextView) view
				.findViewById(R.id.tv_title_text_fragment);
		tv_title_text_fragment.setText(Dao.getResString(R.string.sub_cus));
		tv_title_bt_right_unmsg = (TextView) view.findViewById(R.id.tv_unmsg_num);

		vp_sub_cus = (ViewPager) view.findViewById(R.id.vp_sub_cus);
		ll_indicatorLayout = (LinearLayout) view
				.findViewById(R.id.ll_indicatorLayout);

		bt_cus_now = (Button) view.findViewById(R.id.bt_cus_now);
		// Cancels any loading dialog still showing before the request starts.
		loadingDialog.cancel();
		getSend();
		return view;
	}
	/**
	 * Must be called on the main thread, because it shows the dialog before starting the worker.
	 * The worker calls getActivity(), so the fragment must still be attached when the thread runs.
	 */
	public void getSend() {
		loadingDialog.show();
		new Thread() {
			@Override
			public void run() {
				Gson gson = new Gson();
				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("userId", Tool.getUserInfo(
						getActivity()).userId);
				// teamId is read from the hosting Activity's Intent, not from fragment arguments.
				jsonObject.addProperty("teamId", getActivity().getIntent().getStringExtra("teamId"));
				String jsonstr = jsonObject.toString();
				System.out.println("发送：" + jsonObject.toString());
				try {
					String datastr = Tool.getPostRequest(jsonstr,
							"http://backend.example/Plan/buycase");
					if (datastr != null) {
						System.out.println("返回：" + datastr);
						ResponseBean base = gson.fromJson(datastr,
								ResponseBean.class);
						Message msg = new Message();
						// arg1 carries the server's message code, and handleMessage switches on
						// it. A null response or an exception posts 1234132 instead, which matches
						// no case.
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
			}

		}.start();
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// If the fragment has been detached by the time the reply arrives, the message is
			// dropped, including the dialog cancel.
			if (getActivity() == null)
				return;
			loadingDialog.cancel();
			switch (msg.arg1) {
				case 2160:
					Gson gson = new Gson();
					ResponseBean base = (ResponseBean) msg.obj;

					// Only the first element of result is used. It is re-serialized and parsed as
					// a PlanCase.
					planCase = gson.fromJson(gson.toJson(base.result.get(0)).toString(),
							PlanCase.class);

					// The list is reused and cleared, so a repeated successful response rebuilds
					// the pages instead of appending to the old ones.
					if (mViewList == null)
						mViewList = new ArrayList<>();
					else
						mViewList.clear();
					// Inflates one vp_sub_cus_item view per Plan at the same index, so
					// MyPagerAdapter can pair view i with plan i.
					for(int i = 0 ; i < planCase.getPlanList().size(); i++){
						mViewList.add(getActivity().getLayoutInflater().inflate(
								R.layout.vp_sub_cus_item, null));
					}

					// Builds the dots before the adapter is set. With 0 or 1 plans no dots are
					// created.
					initImageViewPagerCricleList(mViewList.size());
					vp_sub_cus.setAdapter(new MyPagerAdapter(mViewList,planCase.getPlanList()));
					vp_sub_cus.setCurrentItem(selectedPhotoPagerindex);
					vp_sub_cus.addOnPageChangeListener(SubCusFragment.this);

					bt_cus_now.setOnClickListener(SubCusFragment.this);
					// The first plan's price is used because the pager starts at
					// selectedPhotoPagerindex, which is 0. For example, plans priced 99 and 199
					// give the label "立即定制￥99/套".
					if(planCase.getPlanList() != null
							&& planCase.getPlanList().size() > 0)
					bt_cus_now.setText("立即定制￥" + planCase.getPlanList().get(0).getPrice()+"/套");
					bt_cus_now.setVisibility(View.VISIBLE);
					tv_title_bt_right_unmsg.setText(planCase.getUnRead()+"");
					// A count of 0 hides the badge; 3 shows "3".
					tv_title_bt_right_unmsg.setVisibility(planCase.getUnRead()==0?View.GONE:View.VISIBLE);
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Binds one Plan into a page view: the background image, the title, the description, and the
	 * click listener on "know more". onClick uses the pager's current item, not the page the view
	 * belongs to.
	 */
	public void setData(View v, Plan item) {

		ImageView iv_vp_item_bg = (ImageView) v
				.findViewById(R.id.iv_vp_item_bg);
		Glide.with(getActivity())
				.load(item.getCover1())
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_vp_item_bg);
		TextView tv_vp_item_title = (TextView) v
				.findViewById(R.id.tv_vp_item_title);
		tv_vp_item_title.setText(item.getPlanName());
		TextView tv_vp_item_context = (TextView) v
				.findViewById(R.id.tv_vp_item_context);
		tv_vp_item_context.setText(item.getDescription());
		TextView tv_vp_know_more = (TextView) v
				.findViewById(R.id.tv_vp_know_more);
		tv_vp_know_more.setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The label is rebuilt from a string resource plus the price at the new position. For
		// example, moving to position 1 with prices 99 and 199 shows ￥199.
		bt_cus_now.setText(Dao.getResString(R.string.now_buy_cus) + "￥"
				+ planCase.getPlanList().get(position).getPrice()+"/套");
		// No dots exist for a single page, so the loop is skipped to avoid indexing a null or
		// short array.
		if (mViewList.size() > 1) {
			for (int i = 0; i < mViewList.size(); i++) {
				if (i == position) {
					imageViewPagerCricleList[position]
							.setBackgroundResource(R.drawable.radio_sel);
				} else {
					imageViewPagerCricleList[i]
							.setBackgroundResource(R.drawable.radio);
				}
			}
		}
	}

	/**
	 * Pages are the views inflated in advance in mViewList. instantiateItem attaches and binds a
	 * page, destroyItem detaches it, and each view serves as its own key object, so
	 * isViewFromObject compares identity.
	 */
	class MyPagerAdapter extends PagerAdapter {
		private ArrayList<View> mViewList;
		private ArrayList<Plan> cusList;
		private DisplayImageOptions options = Tool.initoptions();
		public MyPagerAdapter(ArrayList<View> mViewList,ArrayList<Plan> cusList) {
			this.mViewList = mViewList;
			this.cusList = cusList;
			options = Tool.initoptions();
		}
		@Override
		public int getCount() {
			return mViewList.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViewList.get(position));
		}
		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViewList.get(position));
			// Binding runs each time a page is re-attached, so the cover image is requested from
			// Glide again.
			setData(mViewList.get(position),cusList.get(position));
			return mViewList.get(position);
		}
	}

	/**
	 * Does nothing when size is 1 or less. The array is reallocated only when missing or too
	 * short, and a fresh ImageView is created for every slot.
	 */
	public void initImageViewPagerCricleList(int size) {
		if (size > 1) {
			if (imageViewPagerCricleList == null || imageViewPagerCricleList.length < size)
				imageViewPagerCricleList = new ImageView[size];
			for (int i = 0; i < size; i++) {
				ImageView cricleImg = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				cricleImg.setLayoutParams(params);
				imageViewPagerCricleList[i] = cricleImg;
				// For example, with size 3 and selected index 0, dot 0 gets radio_sel and dots 1
				// and 2 get radio.
				if (i == selectedPhotoPagerindex) {
					imageViewPagerCricleList[i]
							.setBackgroundResource(R.drawable.radio_sel);
				} else {
					imageViewPagerCricleList[i]
							.setBackgroundResource(R.drawable.radio);
				}
				ll_indicatorLayout.addView(imageViewPagerCricleList[i]);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_cus_now:
				// Pages and plans share indices, so the current page index selects the Plan handed
				// to the payment screen.
				int index = vp_sub_cus.getCurrentItem();
				Intent intent = new Intent(getActivity(),
						SubscriptionPayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("plan", planCase.getPlanList().get(index));

				intent.putExtras(bundle);
				startActivity(intent);

				break;
			case R.id.tv_vp_know_more:
				// A tap on "know more" on any page opens details for whichever page is currently
				// displayed.
				int index1 = vp_sub_cus.getCurrentItem();
				Intent intent1 = new Intent(getActivity(),
						SubCusDetailActivity2.class);
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("plan", planCase.getPlanList()
						.get(index1));
				intent1.putExtras(bundle1);
				startActivity(intent1);

				break;
			default:
				break;
		}
	}
}
