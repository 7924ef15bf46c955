/*
 * Bookshelf screen. It fetches course data from the findCourse endpoint on a worker thread, then
 * on the main thread fills an advert carousel with dot indicators and up to five category grids.
 * Each grid section starts hidden and is shown only when its list in the reply is non-null and
 * non-empty. One Handler carries both the network reply and a self-repeating 4-second carousel
 * tick. loopflg, cleared in onDestroy, stops the tick from rescheduling. When offline or on
 * failure, a 404 image is shown, and tapping it calls getSend again.
 */
package com.lorsazo.myclass;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.base.BaseActivity;
import com.lorsazo.bean.Advert;
import com.lorsazo.bean.CourseResponseData;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.LoadingDialog;

import java.util.ArrayList;

/**
 * 书架 ClassActivity
 */
@SuppressLint("NewApi")
public class ClassActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mImageView;

	private ImageView[] mImageViewArray;
	// 这个是小圓點指示器
	private ViewGroup group;
	/** 轮播banner的数据 */
	private ArrayList<Advert> AdvertArrayList;

	/** 页卡容器 */
	private ViewPager class_viewPager;

	/** 圖片轮播指示器控件 */
	private ViewGroup indicatorGroup;

	private LinearLayout mental;
	private GridView class_gridView1;
	private LinearLayout habit;
	private GridView class_gridView2;
	private LinearLayout explore;
	private GridView class_gridView3;
	private LinearLayout moral;
	private GridView class_gridView4;
	private LinearLayout body;
	private GridView class_gridView5;

	private ScrollView class_ok;

	private ImageButton title_back;
	private TextView title_text;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main_class_ui);
		title_back = (ImageButton) this.findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text = (TextView) this.findViewById(R.id.title_text);
		title_text.setText(getResources().getString(R.string.bookcase_text)
				.toString());
		indicatorGroup = (ViewGroup) findViewById(R.id.indicatorLayout);
		class_viewPager = (ViewPager) findViewById(R.id.class_viewPager);
		// The banner height is half the screen width; for example, a 1080 px wide screen gives a
		// 540 px tall pager.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, getResources()
						.getDisplayMetrics().widthPixels / 2);
		class_viewPager.setLayoutParams(params);
		xb_404img = (ImageView) findViewById(R.id.xb_404img);
		xb_404img.setOnClickListener(this);
		class_ok = (ScrollView) findViewById(R.id.class_ok);
		class_gridView1 = (GridView) findViewById(R.id.class_gridView1);
		class_gridView2 = (GridView) findViewById(R.id.class_gridView2);
		class_gridView3 = (GridView) findViewById(R.id.class_gridView3);
		class_gridView4 = (GridView) findViewById(R.id.class_gridView4);
		class_gridView5 = (GridView) findViewById(R.id.class_gridView5);
		mental = (LinearLayout) findViewById(R.id.mental);
		mental.setVisibility(View.GONE);
		habit = (LinearLayout) findViewById(R.id.habit);
		habit.setVisibility(View.GONE);
		explore = (LinearLayout) findViewById(R.id.explore);
		explore.setVisibility(View.GONE);
		moral = (LinearLayout) findViewById(R.id.moral);
		moral.setVisibility(View.GONE);
		body = (LinearLayout) findViewById(R.id.body);
		body.setVisibility(View.GONE);
		loadingDialog = new LoadingDialog(ClassActivity.this,
				R.style.MyDialogStyle);
		getSend();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
        // Tapping the error image retries the fetch. The case then falls into default, which does
        // nothing.
        case R.id.xb_404img:
        	getSend();
		default:
			break;
		}
	}

	/**
	 * getSend
	 */
	public void getSend() {
		// When offline, only the retry image is shown. No loading dialog appears and no request
		// starts.
		if (!Tool.IsClinInternet(this)) {
			xb_404img.setVisibility(View.VISIBLE);
		} else {
			loadingDialog.show();
			new Thread() {
				public void run() {
					Gson gson = new Gson();
					JsonObject jsonObject = new JsonObject();
					// The request body is just {"name":"class"}.
					jsonObject.addProperty("name", "class");

					String s = jsonObject.toString();

					try {
						String datastr = Tool.getPostRequest(s,
								"http://www.learning-app.example/Course/findCourse");
						// A null reply or any exception, including a parse failure or a null bean,
						// posts 1234132. No case matches that value, so the handler takes its
						// default error path.
						if (datastr != null) {

							ResponseBean base = gson.fromJson(datastr,
									ResponseBean.class);

							Message msg = new Message();
							msg.arg1 = base.message;
							msg.obj = base;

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
	}

	/**
	 * Lays a grid out as one row: the column count equals the item count, each column is 98dp
	 * wide, with no spacing and no stretching. The total width is size columns plus 13dp; for
	 * example, 3 courses give 3×98dp + 13dp, about 307dp.
	 */
	private void setGridView(int size, GridView class_gridView) {
		// 按钮宽度 98
		int length = Tool.dip2px(this, 98);
		int CloumSpace = Tool.dip2px(this, 13);
		int gridviewWidth = size * (length) + CloumSpace;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, ViewGroup.LayoutParams.FILL_PARENT);

		class_gridView.setLayoutParams(params);
		class_gridView.setColumnWidth(length); // 设置列宽
		class_gridView.setHorizontalSpacing(0); // 设置列间距
		class_gridView.setStretchMode(GridView.NO_STRETCH);
		class_gridView.setNumColumns(size); // 设置总列数,getNumColumns

		class_gridView.setGravity(Gravity.CENTER_HORIZONTAL);

	}

	// 轮播的结束标记
	private boolean loopflg = true;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, carousel ticks included, hides the retry image and cancels the
			// loading dialog before the switch.
			xb_404img.setVisibility(View.GONE);
			loadingDialog.cancel();
			switch (msg.arg1) {
			case 4001:
				Gson gson = new Gson();
				ResponseBean base = (ResponseBean) msg.obj;
				// The result is serialized back to JSON and its first and last characters are
				// dropped before it is parsed as CourseResponseData. For example, a one-element
				// array [{...}] becomes the object {...}.
				String str = gson.toJson(base.result).toString();
				str = str.substring(1, str.length() - 1);
				System.out.println(str);
				CourseResponseData courseResponseData = gson
						.fromJson(str, CourseResponseData.class);

				AdvertArrayList = courseResponseData.getAdvertArrayList();
				// 广告个数
				int n = AdvertArrayList.size();

				// One page view is inflated per advert, with no parent. ViewPagerAdpter receives
				// both these views and the advert list.
				ArrayList<View> viewList = new ArrayList<View>();// 将要分页显示的View装入数组中
				viewList.clear();

				LayoutInflater layoutInflater = LayoutInflater
						.from(ClassActivity.this);
				// 广告
				for (int i = 0; i < n; i++) {
					viewList.add(layoutInflater.inflate(
							R.layout.class_viewpager_item, null));
				}
				// 新建一个imageview数组，装载小圆点
				mImageViewArray = new ImageView[n];
				// One dot per advert. The first starts as radio_sel and the rest as radio, and
				// each is appended to indicatorGroup.
				for (int i = 0; i < n; i++) {
					mImageView = new ImageView(ClassActivity.this);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					mImageView.setLayoutParams(layoutParams);
					mImageViewArray[i] = mImageView;
					if (i == 0) {
						mImageViewArray[i]
								.setBackgroundResource(R.drawable.radio_sel);
					} else {
						mImageViewArray[i]
								.setBackgroundResource(R.drawable.radio);
					}
					indicatorGroup.addView(mImageViewArray[i]);
				}

				class_viewPager.setAdapter(new ViewPagerAdpter(viewList,
						courseResponseData.getAdvertArrayList(),
						ClassActivity.this));
				// 注册一个监听滑动触发
				class_viewPager
						.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							@Override
							public void onPageScrollStateChanged(int arg0) {
							}

							@Override
							public void onPageScrolled(int arg0, float arg1,
									int arg2) {
							}

							@Override
							public void onPageSelected(int arg0) {//滑动之后设定指示器背景
								// Marks the selected page's dot and resets every other dot. For
								// example, selecting page 2 of 3 sets dot 2 to radio_sel and dots
								// 0 and 1 to radio.
								for (int i = 0; i < mImageViewArray.length; i++) {
									mImageViewArray[arg0]
											.setBackgroundResource(R.drawable.radio_sel);
									if (arg0 != i) {
										mImageViewArray[i]
												.setBackgroundResource(R.drawable.radio);
									}
								}
							}
						});

				if (courseResponseData.getMentalArrayList() != null
						&& courseResponseData.getMentalArrayList().size() != 0) {
					mental.setVisibility(View.VISIBLE);
					class_gridView1.setAdapter(new GirdViewAdapter(
							courseResponseData.getMentalArrayList(),
							ClassActivity.this));
					setGridView(courseResponseData.getMentalArrayList().size(),
							class_gridView1);

				}
				if (courseResponseData.getHabitArrayList() != null
						&& courseResponseData.getHabitArrayList().size() != 0) {
					habit.setVisibility(View.VISIBLE);
					class_gridView2.setAdapter(new GirdViewAdapter(
							courseResponseData.getHabitArrayList(),
							ClassActivity.this));
					setGridView(courseResponseData.getHabitArrayList().size(),
							class_gridView2);

				}
				if (courseResponseData.getExploreArrayList() != null
						&& courseResponseData.getExploreArrayList().size() != 0) {
					explore.setVisibility(View.VISIBLE);
					class_gridView3.setAdapter(new GirdViewAdapter(
							courseResponseData.getExploreArrayList(),
							ClassActivity.this));
					setGridView(courseResponseData.getExploreArrayList()
							.size(), class_gridView3);

				}
				if (courseResponseData.getMoralArrayList() != null
						&& courseResponseData.getMoralArrayList().size() != 0) {
					moral.setVisibility(View.VISIBLE);
					class_gridView4.setAdapter(new GirdViewAdapter(
							courseResponseData.getMoralArrayList(),
							ClassActivity.this));
					setGridView(courseResponseData.getMoralArrayList().size(),
							class_gridView4);

				}
				if (courseResponseData.getBodyArrayList() != null
						&& courseResponseData.getBodyArrayList().size() != 0) {
					body.setVisibility(View.VISIBLE);
					class_gridView5.setAdapter(new GirdViewAdapter(
							courseResponseData.getBodyArrayList(),
							ClassActivity.this));
					setGridView(courseResponseData.getBodyArrayList().size(),
							class_gridView5);

				}
				class_ok.setVisibility(View.VISIBLE);
				// 延时执行轮播，4s后执行

				Message msg1 = new Message();
				// The first carousel tick is posted 4 s after the data arrives; each tick then
				// posts the next one.
				msg1.arg1 = 55555;
				this.sendMessageDelayed(msg1, 4000);
				break;
			case 55555:
				// 不断地轮播1-----n-----1-----n-----1-----n方法
				int s = AdvertArrayList.size();
				int pager = class_viewPager.getCurrentItem();
				// Wraps at the end. With 3 adverts, page 2 goes back to 0; on any other page it
				// advances by one.
				if (s == pager + 1) {
					class_viewPager.setCurrentItem(0);
				} else {
					class_viewPager.setCurrentItem(class_viewPager
							.getCurrentItem() + 1);
				}
				// After onDestroy clears loopflg, a tick already queued still runs once but posts
				// no further tick.
				if (loopflg) {// 循环播放
					Message msg2 = new Message();
					msg2.arg1 = 55555;
					this.sendMessageDelayed(msg2, 4000);
				}
				break;
			default:
				// The error path hides the course content and shows the retry image together with
				// a netErro toast.
				class_ok.setVisibility(View.GONE);
				xb_404img.setVisibility(View.VISIBLE);
				Tool.ShowToast(ClassActivity.this, R.string.netErro);
				break;
			}
		};
	};
	private ImageView xb_404img;

	@Override
	public void onDestroy() {
		// Clearing the flag ends the carousel's self-rescheduling.
		loopflg = false;
		super.onDestroy();
	}
}
