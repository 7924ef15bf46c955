/*
 * Shows a teacher's detail page: it reads a teacher id from the launching intent, posts it as JSON
 * on a background thread, and hands the parsed response to a handler on the main thread. The
 * handler fills the score, years, position, tag, name, avatar, intro images and lesson list from
 * the first teacher record, then reveals the content scroll view. Any other result code shows a
 * tappable error image that repeats the request. A loading dialog opens before each request and
 * closes when the handler runs.
 */
package com.lorsazo.learn;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.ImgAdmin;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.TeacherInfo;
import com.lorsazo.bean.UserBean;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.CircleImageView;
import com.lorsazo.widget.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 老师详情页面
 */
public class LearnTeacherDataActivity extends Activity implements View.OnClickListener {

	private ImageButton title_back, title_share;
	private TextView title_text;
	private ScrollView xb_ok;
	private ImageView xb_404img;
	private DisplayImageOptions options;
	private LoadingDialog loadingDialog;
	/**
	 * Read once in onCreate and sent as the request body on every load, including retries.
	 */
	private String teacherId;
	// 老师信息
	private CircleImageView teacher_header_photo;// 老师头像
	private TextView teacher_method_core, teacher_year, teacher_jobtitle, teacher_label,
			core, teacher_name;// 老师评分，工作年限，职位，标签
	private RatingBar teacher_method_ratingbar;
	/**
	 * Null until the first successful response is handled, which is why sharing checks it.
	 */
	private TeacherInfo teacherInfo;
	private LinearLayout teacher_jjimg;
	// 此老师相关课程
	private ListView classes_listView;

	// 更新UI
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Both views are hidden first so only the one chosen by the branch below ends up
			// visible.
			loadingDialog.cancel();
			xb_ok.setVisibility(View.GONE);
			xb_404img.setVisibility(View.GONE);
			// arg1 carries the response's message code; only 3011 fills the page.
			switch (msg.arg1) {
			case 3011:
				// 刷新UI
				Gson gson = new Gson();
				ResponseBean base = (ResponseBean) msg.obj;
				// Converts the first result entry to TeacherInfo by writing it back to JSON and
				// parsing that.
				teacherInfo = gson.fromJson(gson.toJson(base.result.get(0)),
						TeacherInfo.class);
				// 老师信息
				teacher_method_core
						.setText(teacherInfo.getTeacherInfo().get(0).teacherAvgScore
								+ "");
				teacher_year.setText(teacherInfo.getTeacherInfo().get(0).yearsOfWorking);
				teacher_jobtitle.setText(teacherInfo.getTeacherInfo().get(0).position);
				teacher_label.setText(teacherInfo.getTeacherInfo().get(0).tagName);
				teacher_name.setText(teacherInfo.getTeacherInfo().get(0).name);
				addTeacherJJImg(LearnTeacherDataActivity.this, teacher_jjimg,
						(ArrayList<ImgAdmin>) teacherInfo.getImageList(), options);
				ImageLoader.getInstance().displayImage(
						teacherInfo.getTeacherInfo().get(0).imageUrl,
						teacher_header_photo, options);
				// Progress is twice the average score, rounded: an average of 4.3 gives 8.6, so
				// progress 9.
				teacher_method_ratingbar.setProgress((int) Math.round(teacherInfo
						.getTeacherInfo().get(0).teacherAvgScore * 2));
				// 刷新课程列表
				classes_listView
						.setAdapter(new LearnTeacherClassListViewAdapter(
								LearnTeacherDataActivity.this, (ArrayList) teacherInfo
										.getLessonList()));
				Tool.setListViewHeightBasedOnChildren(classes_listView);

				// The content is revealed only after every view has been filled.
				xb_ok.setVisibility(View.VISIBLE);
				break;

			default:
				// Tapping this image calls getSend again.
				xb_404img.setVisibility(View.VISIBLE);
				Tool.ShowToast(LearnTeacherDataActivity.this, R.string.netErro);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_learn_teacher_date);
		teacherId = getIntent().getStringExtra("teacherId");
		// 设置标题栏
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_share = (ImageButton) findViewById(R.id.title_share);
		title_share.setVisibility(View.VISIBLE);
		title_share.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(getResources().getString(R.string.teacher_title).toString());

		options = Tool.initoptions();
		loadingDialog = new LoadingDialog(this, R.style.MyDialogStyle);
		xb_ok = (ScrollView) findViewById(R.id.xb_ok);
		xb_404img = (ImageView) findViewById(R.id.xb_404img);
		xb_404img.setOnClickListener(this);
		// 老师信息
		teacher_header_photo = (CircleImageView) findViewById(R.id.teacher_header_photo);
		teacher_header_photo.setOnClickListener(this);
		teacher_method_core = (TextView) findViewById(R.id.teacher_method_core);
		teacher_year = (TextView) findViewById(R.id.teacher_year);
		teacher_jobtitle = (TextView) findViewById(R.id.teacher_jobtitle);
		teacher_label = (TextView) findViewById(R.id.teacher_label);
		core = (TextView) findViewById(R.id.core);
		teacher_name = (TextView) findViewById(R.id.teacher_name);
		teacher_method_ratingbar = (RatingBar) findViewById(R.id.teacher_method_ratingbar);
		teacher_jjimg = (LinearLayout) findViewById(R.id.teacher_jjimg);
		classes_listView = (ListView) findViewById(R.id.classes_listView);
		classes_listView.setFocusable(false);

		getSend();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back: // 返回
			finish();
			break;
		case R.id.title_share:// 分享
			// 数据未加载完成时不能分享
			if (teacherInfo == null) {
				break;
			}
			// Only the first teacher record's userId goes into the shared link.
			UserBean user = teacherInfo.getTeacherInfo().get(0);
			Tool.showShare(LearnTeacherDataActivity.this,
					"http://www.study-app.example/H5/FindTeacherInfo?hahaId=" + user.userId, getResources()
							.getString(R.string.teacher_title).toString());
			break;
		case R.id.xb_404img:// 点击图片重新加载
			getSend();
			break;
		}
	}

	/**
	 * 发送网络请求
	 */
	public void getSend() {
		// With no connection no request is made and the error image is shown, leaving the retry to
		// the user.
		if (!Tool.IsClinInternet(this)) {
			xb_404img.setVisibility(View.VISIBLE);
		} else {
			loadingDialog.show();
			// The request runs off the main thread; results reach the UI only through handler,
			// which was created with the activity on the main thread.
			Thread thread = new Thread() {
				public void run() {
					Gson gson = new Gson();
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("teacherId", teacherId);
					String jsonstr = jsonObject.toString();
					System.out.println("发送：" + jsonObject.toString());
					try {
						String datastr = Tool.getPostRequest(jsonstr,
								"http://www.study-app.example/Study/findTeacherDetail");
						if (datastr != null) {
							System.out.println("返回：" + datastr);
							ResponseBean base = gson.fromJson(datastr,
									ResponseBean.class);
							Message msg = new Message();
							// The server's message code becomes arg1, and the whole ResponseBean
							// goes in obj for the handler to parse.
							msg.arg1 = base.message;
							msg.obj = base;
							System.out.println(base.message);
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							// A null body and any exception both send a code other than 3011, so
							// the handler takes its error branch.
							msg.arg1 = 1234132;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						Message msg = new Message();
						msg.arg1 = 1234132;
						handler.sendMessage(msg);
					}
				};
			};
			thread.start();
		}
	}

	/**
	 * 老师简介的图片
	 * 
	 */
	public void addTeacherJJImg(Context context, LinearLayout paremt,
			ArrayList<ImgAdmin> imgLists, DisplayImageOptions options) {
		// Clears images from an earlier load so a retry does not add them twice.
		paremt.removeAllViews();
		// An empty list hides the container, and the loop below then adds nothing.
		if (imgLists.size() == 0) {
			paremt.setVisibility(View.GONE);
		} else {
			paremt.setVisibility(View.VISIBLE);
		}
		for (ImgAdmin imgs : imgLists) {
			ImageView imageView = new ImageView(context);
			// Each image spans the full width and is as tall as the screen width minus
			// 26dp.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					context.getResources().getDisplayMetrics().widthPixels
							- Tool.dip2px(context, 26));
			// For example, on a 1080-pixel-wide screen where 26dp converts to 78 pixels, each
			// image is 1002 pixels tall.
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			paremt.addView(imageView);
			ImageLoader.getInstance().displayImage(imgs.imageUrl, imageView,
					options);
		}
	}
}
