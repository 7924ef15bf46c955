/*
 * Shows the practice items of one method and plays their audio. onCreate reads methodId from the
 * intent and calls getSend, which posts methodId (and userId when present) from a background
 * thread and hands the parsed response to handler. On code 4022, the handler builds a BabyVo,
 * fills the grid through LearnGirdViewAdapter, sizes the grid into one row, and shows the first
 * item's cover, title, introduction and day progress. setMusicIsPlaying plays one item through the
 * shared MyApplication.player and gives it this handler; messages with arg1 -2 then move playback
 * to the index in arg2. onDestroy stops the player and clears the static instance.
 */
package com.lorsazo.learn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.MyApplication;
import com.valletro.R;
import com.lorsazo.bean.BabyExecuteVo;
import com.lorsazo.bean.BabyVo;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class LearnMethodAperationActivity extends Activity implements
		android.view.View.OnClickListener {

	/**
	 * Static handle to the live instance; onDestroy clears it only while it still points at this
	 * instance.
	 */
	public static LearnMethodAperationActivity aperationActivity = null;
	private ImageButton title_back;
	private TextView title_text;
	private GridView learn_gridView;
	private DisplayImageOptions options;
	private ImageView learn_method_upImg;
	private Button startlearn_baby_bt;
	private LoadingDialog loadingDialog;
	private String methodId;
	private TextView audio_title;
	private TextView audio_introduction;
	private ImageView audio_up_img_anim;
	AnimationDrawable animation;
	TextView audio_pro;
	TextView audio_all;
	private BabyVo babyVo;
	LearnGirdViewAdapter girdViewAdapter;
	/**
	 * Grid cell last marked as selected; setMusicIsPlaying deselects it when another cell is
	 * chosen.
	 */
	View old;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_learn_method_aperation);
		aperationActivity = this;
		title_back = (ImageButton) this.findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text = (TextView) this.findViewById(R.id.title_text);
		title_text.setText(getResources().getString(
				R.string.learn_details_aperation).toString());
		learn_gridView = (GridView) this.findViewById(R.id.learn_gridView);
		learn_method_upImg = (ImageView) this
				.findViewById(R.id.learn_method_upImg);
		options = Tool.initoptions();

		audio_title = (TextView) this.findViewById(R.id.audio_title);
		audio_introduction = (TextView) this
				.findViewById(R.id.audio_introduction);
		audio_introduction.setMovementMethod(ScrollingMovementMethod
				.getInstance());
		audio_up_img_anim = (ImageView) this
				.findViewById(R.id.audio_up_img_anim);
		audio_pro = (TextView) this.findViewById(R.id.audio_pro);
		audio_all = (TextView) this.findViewById(R.id.audio_all);
		methodId = getIntent().getStringExtra("methodId");
		loadingDialog = new LoadingDialog(this, R.style.MyDialogStyle);
		getSend();
	}

	private void setGridView(int size, GridView class_gridView) {
		int gridviewWidth = 0;
		// Puts every item in a single row, one column each. The width is size * dip2px(101) plus
		// one dip2px(9); with 3 items at a density where these are 202 and 18, the grid is 3 * 202
		// + 18 = 624 pixels wide.
		int length = Tool.dip2px(this, 101);
		int CloumSpace = Tool.dip2px(this, 9);
		// 计算GridView宽度
		gridviewWidth = size * length + CloumSpace;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		class_gridView.setLayoutParams(params);
		class_gridView.setColumnWidth(length);// 设置列表项宽
		class_gridView.setHorizontalSpacing(0); // 设置列表项水平间距
		class_gridView.setStretchMode(GridView.NO_STRETCH);
		class_gridView.setNumColumns(size); // 设置列数量=列表集合数
		class_gridView.setGravity(Gravity.CENTER_HORIZONTAL);
		// The start button is looked up and wired here, and this runs only after the 4022
		// response, so the button has no listener before data arrives. It is hidden when
		// LearnMethodCycActivity.isStartSize is above 0.
		startlearn_baby_bt = (Button) this.findViewById(R.id.startlearn_baby_bt);
		if (LearnMethodCycActivity.isStartSize > 0) {
			startlearn_baby_bt.setVisibility(View.GONE);
		}
		startlearn_baby_bt.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;
		case R.id.startlearn_baby_bt:
			// Asks for confirmation first: the positive button opens the countdown page, and the
			// negative button has no listener, so it only closes the dialog.
			new AlertDialog.Builder(this)
			        .setTitle(null)
					.setMessage("\nBaby是否在身边,现在可否练习？\n")
					.setPositiveButton("立即开始",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											LearnMethodAperationActivity.this,
											LearnMethodCountdownPageActivity.class);
									startActivity(intent);
								}
							}).setNegativeButton("暂不练习", null).show();
			break;
		}

	}

	/**
	 * *************************************** 发送请求
	 * **********************************************
	 */
	public void getSend() {
		if (Tool.IsClinInternet(this)) {
			loadingDialog.show();
			new Thread() {
				@Override
				public void run() {
					Gson gson = new Gson();
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("methodId", methodId);
					// userId is added only when it is non-empty. methodId comes from the launching
					// intent; if it is null, Gson's addProperty records a JSON null.
					if (Tool.getUserInfo(LearnMethodAperationActivity.this).userId != null
							&& !"".equals(Tool.getUserInfo(
									LearnMethodAperationActivity.this).userId)) {
						jsonObject.addProperty("userId", Tool
								.getUserInfo(LearnMethodAperationActivity.this).userId);
					}

					String jsonstr = jsonObject.toString();
					System.out.println("发送：" + jsonstr);
					try {
						String datastr = Tool
								.getPostRequest(
										jsonstr,
										"http://api.example/MethodHandle/FindMethodExecuteByMethodId");
						// A null response and an exception both send the same fallback code, which
						// the handler turns into the network-error toast.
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

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loadingDialog.cancel();
			switch (msg.arg1) {
			case 4022:
				Gson gson = new Gson();
				ResponseBean base = (ResponseBean) msg.obj;
				// The first result element is converted to BabyVo by a JSON round trip. The first
				// execute item fills the cover, title and introduction, so the execute list must
				// not be empty.
				babyVo = gson.fromJson(gson.toJson(base.result.get(0)),
						BabyVo.class);

				girdViewAdapter = new LearnGirdViewAdapter(
						(ArrayList<BabyExecuteVo>) babyVo.getExecuteList(),
						LearnMethodAperationActivity.this);
				learn_gridView.setAdapter(girdViewAdapter);
				// Called after the adapter is set, and sizes the grid from the same execute list.
				setGridView(babyVo.getExecuteList().size(), learn_gridView);
				ImageLoader.getInstance().displayImage(babyVo.getExecuteList().get(0)
						.getCoverPath(), learn_method_upImg, options);
				audio_title.setText(babyVo.getExecuteList().get(0)
						.getExecuteName());
				audio_introduction.setText(babyVo.getExecuteList().get(0)
						.getIntroduction());
				audio_pro.setText(babyVo.getCompleteDay());
				audio_all.setText(getResources().getString(R.string.xie)
						.toString() + babyVo.getTotalDay());
				break;
			case 1234132:
				Tool.ShowToast(LearnMethodAperationActivity.this, R.string.netErro);
				break;
			// 播放器切换到指定项
			case -2:
				// arg2 is the index to move to. An index past the end shows the last-item toast
				// and stops the animation instead of playing.
				if (msg.arg2 < babyVo.getExecuteList().size()) {

					setMusicIsPlaying(msg.arg2,
							learn_gridView.getChildAt(msg.arg2));
				} else {
					Tool.ShowToast(LearnMethodAperationActivity.this,
							R.string.last);
					animation.stop();
				}
				break;
			}

		}
	};

	public void setMusicIsPlaying(int index, View v) {
		ImageLoader.getInstance().displayImage(babyVo.getExecuteList().get(index)
				.getCoverPath(), learn_method_upImg, options);
		audio_title.setText(babyVo.getExecuteList().get(index).getExecuteName());
		audio_introduction.setText(babyVo.getExecuteList().get(index)
				.getIntroduction());
		// v.isSelected() is read before the selection is moved, so it tells the player whether
		// this cell was already the current one.
		MyApplication.player.playMusicUrl(index, v.isSelected(),
				babyVo.getExecuteList().get(index).getResourcePath());
		// Gives the player this handler, so the player can send messages back to this screen.
		MyApplication.player.setUIhandler(handler);
		animation = (AnimationDrawable) audio_up_img_anim.getBackground();
		// Tapping the current cell while the animation runs stops it; every other case starts it.
		// For example, the first tap on cell 2 finds it unselected and starts the animation, and a
		// second tap finds it selected and running and stops it.
		if (animation.isRunning() && v.isSelected()) {
			animation.stop();
		} else {
			animation.start();
		}
		// Clears the previous cell before selecting v, so only the newly chosen cell is shown as
		// selected.
		if (old != null) {
			old.setSelected(false);
		}
		v.setSelected(true);
		old = v;
	}

	public View getOld() {
		return old;
	}

	public void setOld(View old) {
		this.old = old;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player belongs to MyApplication, not to this activity, so it is stopped here when
		// the screen is destroyed.
		MyApplication.player.stopMusic();
		if (aperationActivity == this) {
			aperationActivity = null;
		}
	}
}
