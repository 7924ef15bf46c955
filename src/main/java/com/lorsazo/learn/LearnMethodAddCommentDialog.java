/*
 * Lets the user write a comment on a practice, give it a score, toggle three share icons and
 * attach up to four images before sending it all to the server. Tapping the add-image button
 * starts PhotoWallActivity; the chosen paths come back through onNewIntent, are merged into
 * imagePathList, and addCommentImg redraws the thumbnail row. The commit button calls upLoade,
 * which checks the connection and that the text is not empty, shows the loading dialog and uploads
 * on a background thread. The thread posts the outcome to handler, which cancels the dialog and,
 * on code 3021, fills and shows the confirmation dialog from the first result item.
 */
package com.lorsazo.learn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import com.lorsazo.bean.MethodVo;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.LearnMethodAddCommentOKDialog;
import com.lorsazo.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class LearnMethodAddCommentDialog extends Activity implements
		View.OnClickListener, RatingBar.OnRatingBarChangeListener {
	/**
	 * Holds the live instance so other code can reach it statically; onCreate sets it and
	 * onDestroy clears it only while it still points at this instance, so an older instance being
	 * destroyed does not wipe a newer one.
	 */
	public static LearnMethodAddCommentDialog addCommentActivity = null;
	private ImageView back;
	private Button addcomment_commit_bt;
	private ImageView add_comment_wxzone;
	private ImageView add_comment_qqzone;
	private ImageView add_comment_sianzone;
	private LearnMethodAddCommentOKDialog addCommentOKDialog;
	private RatingBar addcomment_method_ratingbar;
	private TextView addcomment_method_ratingbar_score;
	private ImageView add_comment_img;
	private LinearLayout add_comment_up_loade_image_all;
	private EditText add_comment_text;
	private LoadingDialog loadingDialog;
	/**
	 * Score sent with the comment; it stays 5 unless the rating bar reports a change, and
	 * onRatingChanged truncates the float, so 3.5 is stored as 3.
	 */
	int rating = 5;
	/** * 存放要上传图片的集合 */
	private ArrayList<String> imagePathList;
	public static int n = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_learn_method_user_add_comment);
		ScreenUtils.initScreen(this);
		addCommentActivity = this;
		back = (ImageView) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		loadingDialog = new LoadingDialog(this, R.style.MyDialogStyle);
		addcomment_commit_bt = (Button) findViewById(R.id.addcomment_commit_bt);
		addcomment_commit_bt.setOnClickListener(this);

		add_comment_wxzone = (ImageView) findViewById(R.id.add_comment_wxzone);
		add_comment_wxzone.setOnClickListener(this);
		add_comment_qqzone = (ImageView) findViewById(R.id.add_comment_qqzone);
		add_comment_qqzone.setOnClickListener(this);
		add_comment_sianzone = (ImageView) findViewById(R.id.add_comment_sianzone);
		add_comment_sianzone.setOnClickListener(this);
		addCommentOKDialog = new LearnMethodAddCommentOKDialog(this,
				R.style.MyDialogStyle);
		addcomment_method_ratingbar = (RatingBar) findViewById(R.id.addcomment_method_ratingbar);
		addcomment_method_ratingbar.setOnRatingBarChangeListener(this);
		addcomment_method_ratingbar_score = (TextView) findViewById(R.id.addcomment_method_ratingbar_score);
		add_comment_img = (ImageView) findViewById(R.id.add_comment_img);
		add_comment_img.setOnClickListener(this);
		// Square side of one quarter of the usable width: screen width minus dip2px(26) minus two
		// 16-pixel gaps, divided by 4. With a 1080-pixel screen and dip2px returning 78, (1080 -
		// 78 - 32) / 4 = 242 after integer division; addCommentImg uses the same formula, so the
		// add button matches the thumbnails.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(getResources().getDisplayMetrics().widthPixels
						- Tool.dip2px(this, 26) - 16 - 16) / 4,
				(getResources().getDisplayMetrics().widthPixels
						- Tool.dip2px(this, 26) - 16 - 16) / 4);
		params.leftMargin = 4;
		add_comment_img.setLayoutParams(params);
		// 上传图片
		add_comment_up_loade_image_all = (LinearLayout) findViewById(R.id.add_comment_up_loade_image_all);
		imagePathList = new ArrayList<String>();
		add_comment_text = (EditText) findViewById(R.id.add_comment_text);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (addCommentActivity == this) {
			addCommentActivity = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.add_comment_img:

			// The intent carries no extras, so these static fields are the only data handed to the
			// picker: the limit of 4, how many images are already chosen, and the class to return
			// to. They must be set before startActivity.
			PhotoWallActivity.all = 4;
			PhotoWallActivity.n = imagePathList.size();
			PhotoWallActivity.class1 = LearnMethodAddCommentDialog.class;
			Intent intent = new Intent(this, PhotoWallActivity.class);

			startActivity(intent);
			break;
		case R.id.add_comment_wxzone:
			add_comment_wxzone
					.setSelected(add_comment_wxzone.isSelected() ? false : true);
			break;
		case R.id.add_comment_qqzone:
			add_comment_qqzone
					.setSelected(add_comment_qqzone.isSelected() ? false : true);
			break;
		case R.id.add_comment_sianzone:
			add_comment_sianzone
					.setSelected(add_comment_sianzone.isSelected() ? false
							: true);
			break;
		case R.id.addcomment_commit_bt:
			upLoade();
			break;
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		addcomment_method_ratingbar_score.setText("" + (int) rating);
		this.rating = (int) rating;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 获取选图页面回传的图片路径
		if (intent.getIntExtra("code", -1) == 100) {
			ArrayList<String> paths = intent.getStringArrayListExtra("paths");
			/**
			 * 将已添加的图片都显示在上传栏中
			 * */
			boolean temp = false;
			// Duplicates are skipped before the size check, so a repeated path never triggers the
			// limit toast. With 3 stored and [a (already stored), b, c] returned, a is skipped, b
			// fills slot 4, and c shows the toast and ends the loop.
			for (String path : paths) {
				// 跳过重复的地址
				System.out.println(paths);
				if (imagePathList.contains(path)) {
					continue;
				}
				if (imagePathList.size() == 4) {
					Utility.showToast(LearnMethodAddCommentDialog.this, "最多可添加4张图片。");
					break;
				}

				imagePathList.add(path);
				temp = true;
			}
			// temp is true only when at least one new path was added, so the row is rebuilt only
			// when the list changed.
			if (temp) {
				addCommentImg(
						LearnMethodAddCommentDialog.this,
						add_comment_up_loade_image_all,
						imagePathList,
						new SDCardImageLoader(ScreenUtils.getScreenW(),
								ScreenUtils.getScreenH()));
			}
		}
	}

	/**
	 * ***************************************** 上传文件
	 * ***********************************************
	 * */
	public void upLoade() {
		// Without a connection this method does nothing further and shows nothing itself.
		if (Tool.IsClinInternet(this)) {
			final String comment_text = add_comment_text.getText().toString()
					.trim();
			if (comment_text == null || "".equals(comment_text)) {
				Toast.makeText(LearnMethodAddCommentDialog.this,
						"请填写评论内容", Toast.LENGTH_SHORT).show();
				return;
			}
			loadingDialog.show();
			// The upload runs off the main thread, and its outcome comes back only as handler
			// messages, because views and dialogs must be touched on the main thread.
			new Thread() {
				@Override
				public void run() {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					// userId is sent only when it is non-empty. practiceId is read from
					// LearnMethodCycActivity's static field, and rating is read when the thread
					// runs, not when the button was tapped.
					if (Tool.getUserInfo(LearnMethodAddCommentDialog.this).userId != null
							&& !"".equals(Tool.getUserInfo(
									LearnMethodAddCommentDialog.this).userId)) {
						hashMap.put("userId", Tool
								.getUserInfo(LearnMethodAddCommentDialog.this).userId);
					}
					hashMap.put("practiceId",
							LearnMethodCycActivity.practiceId);
					hashMap.put("commentDetail", comment_text);
					hashMap.put("score", "" + rating);

					Gson gson = new Gson();
					try {
						String datastr = Tool
								.uploadFile(
										imagePathList,
										hashMap,
										"http://api.example/MethodHandle/AddMethodCommentImage",
										LearnMethodAddCommentDialog.this, false);

						// A null response and an exception both send the same fallback code, which
						// falls into the handler's default branch and shows the network-error
						// toast. Otherwise the server's message code goes in arg1 and the parsed
						// bean in obj.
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
						e.printStackTrace();
						Message msg = new Message();
						msg.arg1 = 1234132;
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there. The loading
	 * dialog is cancelled first, whatever the outcome.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loadingDialog.cancel();
			switch (msg.arg1) {
			case 3021:
				Gson gson = new Gson();
				ResponseBean base = (ResponseBean) msg.obj;
				// The first result element is written back to JSON and parsed again to turn it
				// into a MethodVo; the result list must hold at least one item.
				MethodVo methodVo = gson.fromJson(
						gson.toJson(base.result.get(0)), MethodVo.class);
				addCommentOKDialog.show();
				addCommentOKDialog.setDay(methodVo.getPracticeDay());
				addCommentOKDialog.setTime(methodVo.getConsumeDayTime());
				// Progress is shown as schedule over practice days; for example, schedule 3 and
				// practiceDay 21 display "3" and "/21".
				addCommentOKDialog.setProgress(methodVo.getSchedule() + "");
				addCommentOKDialog
						.setProgress_all("/" + methodVo.getPracticeDay());
				break;
			default:
				Tool.ShowToast(LearnMethodAddCommentDialog.this, R.string.netErro);
				break;
			}
		}
	};

	/**
	 * *************************************** 加载图片 到上传栏
	 * **********************************************
	 * <P>
	 * 第一个参数 当前上下文（Activity） 第二个参数 上传要添加到载体（布局LinearLayout）
	 * <P>
	 * 第三个参数 要加载的图片集合 第四个参数 图片加载器
	 */
	public void addCommentImg(Context context, LinearLayout parent,
			ArrayList<String> arrayList, SDCardImageLoader loader) {
		// The row is cleared and rebuilt from the whole list on each call, so the thumbnails
		// always follow imagePathList order and earlier images are loaded again.
		parent.removeAllViews();
		for (String imgstr : arrayList) {
			ImageView mImageView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(getResources().getDisplayMetrics().widthPixels
							- Tool.dip2px(this, 26) - 16 - 16) / 4,
					(getResources().getDisplayMetrics().widthPixels
							- Tool.dip2px(this, 26) - 16 - 16) / 4);
			// Same square size as the add button, with 4-pixel margins on both sides of each
			// thumbnail.
			params.rightMargin = 4;
			params.leftMargin = 4;
			mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImageView.setTag(imgstr);

			loader.loadImage(3, imgstr, mImageView);
			mImageView.setLayoutParams(params);
			parent.addView(mImageView);
			System.out.println(imgstr);
		}
	}

}
