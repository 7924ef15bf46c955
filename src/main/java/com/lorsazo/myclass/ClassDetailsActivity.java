/*
 * Shows one course's details. On creation it reads a lesson id from the launching intent and wires
 * up the views, then getSend posts that id, plus the stored user id when there is one, from a
 * background thread. The worker parses the reply into a ResponseBean and passes its message code
 * to the main-thread handler. The handler either fills the cover, teacher, name, learner count,
 * avatar row and method list, or shows the retry image. The loaded Study is kept in a field that
 * share taps and list taps read later, and scrolling past the cover tints the title bar.
 */
package com.lorsazo.myclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.Method;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.Study;
import com.lorsazo.bean.UserBean;
import com.lorsazo.learn.LearnMethodDetailsActivity;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.CircleImageView;
import com.lorsazo.widget.ListviewScrollIn;
import com.lorsazo.widget.LoadingDialog;
import com.lorsazo.widget.ObservableScrollView;
import com.lorsazo.widget.ObservableScrollViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/***
 * 课程详情
 * 
 */
public class ClassDetailsActivity extends Activity implements
		View.OnClickListener, ObservableScrollViewListener,AdapterView.OnItemClickListener {

	/**
	 * Taken from the "LessonId" intent extra and stays null if that extra is missing; it is sent
	 * as "lessonId" in every request and also used in the share link.
	 */
	private String LessonId;
	private ImageButton title_back, title_share;
	private ImageView class_details_book_img;
	private ImageView teacher_photo;
	private TextView teacher_name;
	private TextView class_name;
	private LinearLayout user_photo_all;
	private ListviewScrollIn class_details_method_listView;
	private ClassMethodListViewAdapter classMethodListViewAdapter;

	private ObservableScrollView xb_okscrol;
	private ImageView xb_404img;
	private TextView class_details_people_num;
	private LinearLayout tran_black;
	private RelativeLayout title;
	/**
	 * Set only by a 4004 reply in the handler and null until then, which is why the share branch
	 * checks it before use.
	 */
	private Study study;
	
	private DisplayImageOptions options;
	private LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_class_details);
		
		
		if (getIntent().getStringExtra("LessonId") != null) {
			LessonId = getIntent().getStringExtra("LessonId");
		}
		options = Tool.initoptions();
		loadingDialog = new LoadingDialog(ClassDetailsActivity.this, R.style.MyDialogStyle);

		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_share = (ImageButton) findViewById(R.id.title_share);
		title_share.setVisibility(View.VISIBLE);
		title_share.setOnClickListener(this);
		class_details_book_img = (ImageView) findViewById(R.id.class_details_book_img);
		// The cover height is the screen height minus 50 pixels; the same params object is reused
		// for the dark overlay so the two keep the same size.
		RelativeLayout.LayoutParams vl12 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels-50 );
		class_details_book_img.setLayoutParams(vl12);
		
		tran_black = (LinearLayout) findViewById(R.id.tran_black);
		tran_black.setLayoutParams(vl12);
		teacher_photo = (ImageView) findViewById(R.id.teacher_photo);
		teacher_name = (TextView) findViewById(R.id.teacher_name);
		class_name = (TextView) findViewById(R.id.class_name);
		user_photo_all = (LinearLayout) findViewById(R.id.user_photo_all);
		class_details_method_listView = (ListviewScrollIn) findViewById(R.id.class_details_method_listView);
		class_details_method_listView.setFocusable(false);
		class_details_method_listView.setOnItemClickListener(this);
		class_details_people_num = (TextView) findViewById(R.id.class_details_people_num);

		xb_okscrol = (ObservableScrollView) findViewById(R.id.xb_okscrol);
		// Scroll positions go to onScrollChanged, which switches the title bar colour.
		xb_okscrol.setScrollViewListener(this);
		
		
		title = (RelativeLayout) findViewById(R.id.title);
		xb_404img = (ImageView) findViewById(R.id.xb_404img);
		// The error image doubles as a retry button: tapping it sends the same request again.
		xb_404img.setOnClickListener(this);
		getSend("http://www.app.example/Course/findCourseDetail");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_share:
			// Sharing needs the lesson name, so taps before the details have loaded do nothing.
			if (study == null) {
				break;
			}
			Tool.showShare(ClassDetailsActivity.this,
					"http://www.app.example/H5/CourseDetail?LessonId="+LessonId+"", study.getLessonName());
			
			break;
		case R.id.xb_404img:
			getSend("http://www.app.example/Course/findCourseDetail");
			break;
		default:
			break;
		}

	}

	/***
	 * 发送请求
	 */
	public void getSend(final String url) {
		// With no connection, no thread starts and the loading dialog is not shown; only the error
		// image appears, and tapping it retries.
		if(!Tool.IsClinInternet(ClassDetailsActivity.this)){
			xb_404img.setVisibility(View.VISIBLE);
		}else{
			loadingDialog.show();
			// Network I/O runs on a worker thread that touches no views; it reports back only
			// through handler, and the Message's arg1 selects the handler branch.
			new Thread() {
				public void run() {
					Gson gson = new Gson();
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("lessonId", LessonId);
					// userId is added only when the stored user has a non-empty id, so a
					// logged-out request carries just lessonId.
					if(Tool.getUserInfo(ClassDetailsActivity.this).userId!=null && !"".equals(Tool.getUserInfo(ClassDetailsActivity.this).userId)){
						jsonObject.addProperty("userId", Tool.getUserInfo(ClassDetailsActivity.this).userId);
					}
					String jsonstr = jsonObject.toString();
					System.out.println("发送：" + jsonObject.toString());
					try {
						String datastr = Tool.getPostRequest(jsonstr, url);
						if (datastr != null) {
							System.out.println("返回：" + datastr);
							ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
							Message msg = new Message();
							// The server's message code becomes arg1, and the parsed bean travels
							// in obj for the 4004 branch to read.
							msg.arg1 = base.message;
							msg.obj = base;
							System.out.println(base.message);
							handler.sendMessage(msg);
						} else {
							// A null body and any thrown exception, including a failed parse, both
							// send code 1234132, which matches no case, so the handler takes its
							// default error path.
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
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may change
	 * views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Both the error image and the content are hidden first, so each branch below decides
			// which of them becomes visible.
			xb_404img.setVisibility(View.GONE);
			xb_okscrol.setVisibility(View.GONE);
			loadingDialog.cancel();
			switch (msg.arg1) {
			case 2008:
				// Code 2008 shows the content area again without changing what it holds.
				xb_okscrol.setVisibility(View.VISIBLE);
				break;
			case 4004: {
				Gson gson = new Gson();
				ResponseBean base = (ResponseBean) msg.obj;
				// Only the first result element is used; it is converted to a Study by serializing
				// it to JSON and parsing that string.
				study = gson.fromJson(gson.toJson(base.result.get(0)).toString(), Study.class);
				
				ImageLoader.getInstance().displayImage(study.getLessonImageUrl(), class_details_book_img, options);
				ImageLoader.getInstance().displayImage(study.getTeacherImageUrl(), teacher_photo, options);
				teacher_name.setText(study.getTeacherName());
				

				class_name.setText(study.getLessonName());
				class_details_people_num.setText(getResources().getString(R.string.text_yiyou).toString()+study.getStudentNum()+getResources().getString(R.string.text_zaikan).toString());
				

				// Clearing first keeps avatars from piling up when details load again, for example
				// after a retry or after returning from request 800.
				user_photo_all.removeAllViews();
				if(study.getStudentList()!=null){
					//设置最多显示多少个头像
					int num = 0;
					boolean isshare = true;
					//计算屏幕宽度，缩放后可以放多少个头像，如果装不下，则添加一个分享图标
					num = (getResources().getDisplayMetrics().widthPixels-Tool.dip2px(ClassDetailsActivity.this, 48))/Tool.dip2px(ClassDetailsActivity.this, 40);
					if(num>study.getStudentList().size()){
						num = study.getStudentList().size();
						isshare = false;
					}
					for (int i = 0; i < num; i++) {
						CircleImageView imageView = new CircleImageView(ClassDetailsActivity.this);
						LinearLayout.LayoutParams vl1 = new LinearLayout.LayoutParams(
								Tool.dip2px(ClassDetailsActivity.this, 40),
								Tool.dip2px(ClassDetailsActivity.this, 40));
						// Each list element is cast to UserBean, so the student list must hold
						// UserBean objects.
						ImageLoader.getInstance().displayImage(((UserBean) study.getStudentList().get(i)).imageUrl, imageView, options);
						vl1.rightMargin = Tool.dip2px(ClassDetailsActivity.this, 5);
						imageView.setBorderWidth(2);
						imageView.setBorderColor(0xffffffff);
						imageView.setLayoutParams(vl1);
						user_photo_all.addView(imageView);
					}
					if(isshare){
						ImageView imageView1 = new ImageView(ClassDetailsActivity.this);
						LinearLayout.LayoutParams vl1 = new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
						imageView1.setBackgroundResource(R.drawable.class_title_share);
						imageView1.setLayoutParams(vl1);
						user_photo_all.addView(imageView1);
					}
				}
				// The method list is cast to ArrayList<Method>, and onItemClick later reads this
				// same list by position.
				classMethodListViewAdapter = new ClassMethodListViewAdapter(ClassDetailsActivity.this, (ArrayList<Method>)study.getMethodList());
				class_details_method_listView.setAdapter(classMethodListViewAdapter);
				Tool.setListViewHeightBasedOnChildren(class_details_method_listView);
				xb_okscrol.setVisibility(View.VISIBLE);
				break;
			}
			default:
				// Any other code, including the worker's 1234132, leaves the content hidden and
				// shows the retry image with a network-error toast.
				xb_404img.setVisibility(View.VISIBLE);
				Tool.ShowToast(ClassDetailsActivity.this, R.string.netErro);
				break;
			}
		};
	};

	@Override
	public void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The threshold is the cover height (screen height minus 50px) minus 50dp. With a 1920px
		// screen where 50dp is 150px, it is 1920-150-50 = 1720: y above 1720 gets the translucent
		// black bar, y below gets a transparent one, and exactly 1720 keeps the current colour.
		int yy = getResources().getDisplayMetrics().heightPixels -Tool.dip2px(ClassDetailsActivity.this, 50)-50;
		if(y>yy){
			title.setBackgroundColor(0x90000000);
		}
		if(y<yy){
			title.setBackgroundColor(0x00000000);
		}
	}
	//返回后如有用户信息则重新请求
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 800:
			// Reloads only when a user id is now stored, so the new request carries userId.
			if(Tool.getUserInfo(ClassDetailsActivity.this).userId!=null && !"".equals(Tool.getUserInfo(ClassDetailsActivity.this).userId)){
				getSend("http://www.app.example/Course/findCourseDetail");
			}
			break;
		default:
			break;
		}
	}

	/***
	 *方法列表listview监听
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(ClassDetailsActivity.this,LearnMethodDetailsActivity.class);
		// arg2 is used directly as the index into study's method list, the same list handed to the
		// adapter, and its methodId is passed on.
		intent.putExtra("methodId", ((Method) study.getMethodList().get(arg2)).getMethodId());
		startActivity(intent);
	}
	
}
