/*
 * Lets a user write a text comment, give three star ratings and attach up to four local images,
 * then sends all of it to a server in one request on a background thread. Images come from
 * PhotoWallActivity, which is set up through static fields and returns paths through onNewIntent
 * with code 100. Those paths are kept in imagePathList and redrawn as a row of thumbnails. upLoade
 * builds the form from the intent values read in onCreate and from the ratings, and hands it to
 * Tool.uploadFile. The worker thread reports back only through handler, which closes the loading
 * dialog and then either finishes the screen or shows an error toast.
 */
package com.lorsazo.feedplanfriends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.chinark.apppickimagev3.ui.PhotoWallActivity;
import com.chinark.apppickimagev3.utils.SDCardImageLoader;
import com.chinark.apppickimagev3.utils.ScreenUtils;
import com.chinark.apppickimagev3.utils.Utility;
import com.google.gson.Gson;
import com.valletro.R;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class AddPlanFriendsCircleTrendsActivity extends Activity implements View.OnClickListener{
	/**
	 * Set on the UI thread when commit is pressed and read later by the upload thread; it holds
	 * the trimmed text.
	 */
	String  comment_text = "";
	private EditText et_plan_addcoment;
	private RatingBar rbCore,rbEffect,rbServer;
	private ImageView iv_plan_addcoment_img;
	private Button bt_plan_addcoment_commit;
	private LinearLayout lin_add_comment_up_loade_image_all;
	private LinearLayout lin_add_comment_up_loade_image_all_vertical;
	private LoadingDialog loadingDialog;
 	private ImageButton title_back;
	private TextView   title_text;
	/**
	 * Local paths of the chosen images, with no duplicates and at most four, as enforced in
	 * onNewIntent; the whole list goes to the upload.
	 */
	private ArrayList<String> imagePathList;
	private boolean isBoolean=false;
	private int courseClassId;//班级id
	/**
	 * Null when the intent has no "planId", in which case upLoade leaves it out of the form.
	 */
	private String planId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_plan_comment);	
		ScreenUtils.initScreen(this);
		// The class comes as the int "courseClassId" or the String "classId"; without either, 9999 is
		// sent as classId. A planId (from a plan's circle) is sent along, which makes it a post there.
		courseClassId = getIntent().getIntExtra("courseClassId", getIntent().hasExtra("classId") ? (int) Double.parseDouble(getIntent().getStringExtra("classId")) : 9999);
		planId = getIntent().getStringExtra("planId");
		isBoolean = getIntent().getBooleanExtra("isBoolean", false);
		loadingDialog = new LoadingDialog(this, R.style.MyDialogStyle);
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text =(TextView) findViewById(R.id.title_text);
		title_text.setText("评价");
		et_plan_addcoment = (EditText) findViewById(R.id.et_plan_addcoment);
		rbCore = (RatingBar) findViewById(R.id.rb_plan_addcoment_ratingbar);
		rbEffect = (RatingBar) findViewById(R.id.rb_plan_addcoment_ratingbar_effect);
		rbServer = (RatingBar) findViewById(R.id.rb_plan_addcoment_ratingbar_server);
		iv_plan_addcoment_img = (ImageView) findViewById(R.id.iv_plan_addcoment_img);
		iv_plan_addcoment_img.setOnClickListener(this);
		// Four tiles per row: if dip2px(this,26) returns 78 on a 1080-px-wide screen, the width is
		// (1080-78-31)/4 = 242 and the height, using 30, is 972/4 = 243.
		final int itemWidth = (int) (getResources().getDisplayMetrics().widthPixels-Tool.dip2px(this,26)-31 )/4;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(itemWidth, (int) (getResources().getDisplayMetrics().widthPixels-Tool.dip2px(this,26)-30) /4);
		param.leftMargin=4;
		param.topMargin = 10;
		iv_plan_addcoment_img.setLayoutParams(param);
		bt_plan_addcoment_commit = (Button) findViewById(R.id.bt_plan_addcoment_commit);
		bt_plan_addcoment_commit.setOnClickListener(this);
		lin_add_comment_up_loade_image_all = (LinearLayout) findViewById(R.id.lin_add_comment_up_loade_image_all);
		// Only the vertical container is used; onNewIntent draws the thumbnails into it.
		lin_add_comment_up_loade_image_all.setVisibility(View.GONE);
		lin_add_comment_up_loade_image_all_vertical = (LinearLayout) findViewById(R.id.lin_add_comment_up_loade_image_all_vertical);
		lin_add_comment_up_loade_image_all_vertical.setVisibility(View.VISIBLE);
		imagePathList = new ArrayList<String>();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		//添加图片
		case R.id.iv_plan_addcoment_img:{
			// The picker reads these shared static fields, so they are set again before every
			// launch: the limit, the number already chosen and the class to send results back to.
			PhotoWallActivity.all= 4;//设置图片的上线
			PhotoWallActivity.n=imagePathList.size();
			PhotoWallActivity.class1 = AddPlanFriendsCircleTrendsActivity.class;
			Intent photoWallIntent = new Intent(this, PhotoWallActivity.class);
			startActivity(photoWallIntent);
			}break;
		//提交
		case R.id.bt_plan_addcoment_commit:
			comment_text = et_plan_addcoment.getText().toString().trim(); 
			System.out.println("comment_text : "+comment_text);
			// Because the text is trimmed, whitespace-only input is rejected; ratings and images
			// alone cannot be submitted.
			if (comment_text.isEmpty()) {
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(AddPlanFriendsCircleTrendsActivity.this, "请填反馈内容", 0).show();;
				return;
			}else{
				upLoade();
			}
			break;
		case R.id.title_back:{
		// The keyboard is hidden before finish() so it does not stay on screen after the activity
		// closes.
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(et_plan_addcoment.getWindowToken(), 0);
		finish();
		}break;
		}
	}
	/**
	 * 返回预览回来的数据
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only code 100 is handled; an intent without "code" yields -1 and is ignored.
		switch (intent.getIntExtra("code", -1)) {
			case 100:// 返回回来的集合
				ArrayList<String> str = intent.getStringArrayListExtra("paths");
				System.out.println(str.size()+"");
				boolean b = false;
				// Paths already held are skipped. At four images one toast is shown and the
				// remaining paths are dropped; for example, with 3 held and 2 new paths, the first
				// is added and the second triggers the toast.
				for (String s : str) {
					System.out.println(str);
					if (imagePathList.contains(s)) {
						continue;
					} else if(imagePathList.size()>=4){
						Utility.showToast(this, "最多可添加4张图片。");
						break;
					}else{
						imagePathList.add(s);
						b = true;
					}
				}
				// 有新增图片时刷新展示
				if (b) {
					addCommentImg(AddPlanFriendsCircleTrendsActivity.this,lin_add_comment_up_loade_image_all_vertical,
							imagePathList,new SDCardImageLoader(ScreenUtils.getScreenW(), ScreenUtils.getScreenH()));
				}

				break;
			default:
				break;
		}
	}
		
	/**
	 * 添加一张或多张上传图片(图片展示)
	 * 
	 * @param context
	 *            上下文
	 * @param lin_all
	 *            图片展示的父布局
	 * @param arrayList
	 *            图片本地路径集合
	 * @param imageLoader
	 *            图片加载工具
	 */
	public void addCommentImg(Context context, LinearLayout lin_all, ArrayList<String> arrayList,SDCardImageLoader imageLoader) {
			// The row is rebuilt from scratch each time so the shown thumbnails always match the
			// list.
			lin_all.removeAllViews();
		LinearLayout layout = new LinearLayout(this);
		layout.setPadding(0, 10, 0, 0);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		for (int i = 0; i < arrayList.size(); i++) {
			// From the fourth image (index 3) on, the add tile is hidden, so a full set of four
			// leaves no add button.
			if(i>2){
				iv_plan_addcoment_img.setVisibility(View.GONE);
			}
			if (i < 4) {
				ImageView image = new ImageView(context);
				// These tiles subtract 32 px rather than 31, leaving room for the 4 px margins on
				// each side.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) (getResources().getDisplayMetrics().widthPixels-Tool.dip2px(this,26)-32) /4, (int) (getResources().getDisplayMetrics().widthPixels-Tool.dip2px(this,26)-32) /4);
				param.rightMargin = 4;
				param.leftMargin = 4;
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setTag(arrayList.get(i));
				imageLoader.loadImage(3, arrayList.get(i), image);
				image.setLayoutParams(param);
				layout.addView(image);
			}
		}
		lin_all.addView(layout);
	}
	
	public void upLoade(){
		// 如果网络不可用
		if (!Tool.IsClinInternet(AddPlanFriendsCircleTrendsActivity.this)) {
			System.out.println("返回1：");
		} else {
			//发送评论文字到服务器
			loadingDialog.show();
			new Thread() {
				
				@Override
				public void run() {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("userId", Tool.getUserInfo(AddPlanFriendsCircleTrendsActivity.this).userId);
					map.put("classId", courseClassId+"");
					if (planId != null)
						map.put("planId", planId);
					map.put("feedbackWords", comment_text);
					// Ratings are truncated, so 3.5 stars is sent as "3".
					map.put("score", (int)rbCore.getRating() + ""); //评分
					map.put("effectScore", (int)rbEffect.getRating()+""); //效果
					map.put("serverScore", (int)rbServer.getRating()+""); //服务
					 
					String str;
					Gson gson = new Gson();
					 
					try {
						str = Tool.uploadFile(imagePathList, map,
								"http://www.feedback-host.example/Course/feedback",
								AddPlanFriendsCircleTrendsActivity.this,false);
						System.out.println("返回3：" + str);
						if (str != null)  
						{
							System.out.println("返回：" + str);
							// The response's message field becomes arg1, which the handler
							// switches on.
							ResponseBean myBase = gson.fromJson(str,ResponseBean.class);
							Message msg = new Message();
							msg.arg1 = myBase.message;
							msg.obj = myBase;
							System.out.println(myBase.message);
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							// Any value other than 5059 sends the handler down its error path; a
							// null response and any exception both end up there.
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
	 * Built in a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// The dialog is cancelled first so it closes whatever the outcome.
			loadingDialog.cancel();
			switch (msg.arg1) { 
			case 5059: 
				// The caller receives 1789 as the result code if it started this screen for a
				// result.
				setResult(1789);
				finish();
			break; 
			
			default: 
				// Every other code, including server replies other than 5059, shows the same
				// network-error string.
				Tool.ShowToast(AddPlanFriendsCircleTrendsActivity.this,
						R.string.netErro);
				break;
			}
		}
	};
	}
