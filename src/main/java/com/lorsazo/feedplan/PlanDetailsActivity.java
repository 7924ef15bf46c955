package com.lorsazo.feedplan;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valletro.MyApplication;
import com.valletro.R;
import com.lorsazo.bean.Plan;
import com.lorsazo.bean.PlanStage;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PlanDetailsActivity extends Activity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	private ImageButton title_back;
	private TextView title_text;
	private SwipeRefreshLayout plan_detail_swipe_refresh_widget;
	private View header;
	private ImageView plan_item_bg_img;
	private TextView plan_item_name;
	private TextView plan_item_status;
	private CircleImageView plan_item_user_img;
	private TextView plan_item_user_name;
	private ImageView plan_item_user_rank_role;
	private ImageView plan_item_user_rank;
	private ImageView plan_item_user_role;
	private TextView plan_item_lable;
	private ProgressBar plan_item_progressbar;
	private View footer;
	private TextView footerText;
	private ListView plan_detail_listview;
	private Intent intent;
	private DisplayImageOptions options;
	private String planId;
	private String teacherId;
	private String teacherName;
	private String teacherImg;
	private int unMsg = 0;
	private int plan_status;
	private LinearLayout ll_all_bt;
	private Button plan_set_call_time_imgbt;
	private Button plan_advice_imgbt;

	public int getUnMsg() {
		return unMsg;
	}

	public int getPlan_status() {
		return plan_status;
	}

	public String getTeacherImg() {
		return teacherImg;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public String getPlanId() {
		return planId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_details);
		if (intent == null)
			intent = new Intent();
		if (options == null)
			options = Tool.initoptions();
		ll_all_bt = (LinearLayout) findViewById(R.id.ll_all_bt);
		plan_set_call_time_imgbt = (Button) findViewById(R.id.plan_set_call_time_imgbt);
		plan_advice_imgbt = (Button) findViewById(R.id.plan_advice_imgbt);
		planId = this.getIntent().getStringExtra("planId");
		flg = this.getIntent().getBooleanExtra("flg", false);
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(getResources().getString(R.string.plan).toString());
		plan_detail_swipe_refresh_widget = (SwipeRefreshLayout) findViewById(R.id.plan_detail_swipe_refresh_widget);
		plan_detail_swipe_refresh_widget.setOnRefreshListener(this);
		header = getLayoutInflater().inflate(R.layout.tool_listview_plan_item,
				null);
		header.setPadding(0, 0, 0, 0);
		plan_item_bg_img = (ImageView) header.findViewById(R.id.plan_item_bg_img);
		plan_item_name = (TextView) header.findViewById(R.id.plan_item_name);
		plan_item_status = (TextView) header.findViewById(R.id.plan_item_status);
		plan_item_user_img = (CircleImageView) header
				.findViewById(R.id.plan_item_user_img);
		plan_item_user_name = (TextView) header
				.findViewById(R.id.plan_item_user_name);
		plan_item_user_rank_role = (ImageView) header
				.findViewById(R.id.plan_item_user_rank_role);
		plan_item_user_rank = (ImageView) header.findViewById(R.id.plan_item_user_rank);
		plan_item_user_role = (ImageView) header.findViewById(R.id.plan_item_user_role);
		plan_item_lable = (TextView) header.findViewById(R.id.plan_item_lable);
		plan_item_progressbar = (ProgressBar) header
				.findViewById(R.id.plan_item_progressbar);
		footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		footerText = (TextView) footer.findViewById(R.id.footerText);
		footerText.setText(getResources().getString(R.string.no_more).toString());
		footerText.setVisibility(View.VISIBLE);
		plan_detail_listview = (ListView) findViewById(R.id.plan_detail_listview);
		// Posting moves the spinner start and the first load until after onCreate has finished
		// setting up the layout.
		plan_detail_swipe_refresh_widget.post(new Runnable() {

			@Override
			public void run() {
				plan_detail_swipe_refresh_widget.setRefreshing(true);
				getSend(GetPlanDate, null);
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.plan_advice_imgbt:
			if (plan_status == 2)
				Toast.makeText(PlanDetailsActivity.this,
						getResources().getString(R.string.out_time).toString(),
						Toast.LENGTH_SHORT).show();
			break;
		case R.id.plan_set_call_time_imgbt:
			// The initial time parses planListDetail.getRemindTime() as "hour:minute". The details
			// response must have loaded first; this button gets its listener only in case 2060.
			TimePickerDialog timePicker = new TimePickerDialog(this,
					TimePickerDialog.THEME_HOLO_LIGHT,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// Zero-pads both parts to "HH:mm", e.g. hour 9 and minute 5 give
							// "09:05". The server value read below is split on ":" and parsed back
							// into hour and minute.
							remindTime = (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "")
									+ ":"
									+ (minute < 10 ? "0" + minute : minute + "");
							getSend();

						}
					}, Integer.parseInt(planListDetail.getRemindTime().split(
							":")[0]), Integer.parseInt(planListDetail
							.getRemindTime().split(":")[1]), true) {
				// The empty body keeps the superclass onStop from running; in TimePickerDialog
				// that method can fire the time-set callback again when the dialog closes, which
				// would send a second edit request.
				@Override
				protected void onStop() {
				}
			};
			timePicker.setTitle(null);
			timePicker.show();
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.title_text_bt:
			intent.setClass(PlanDetailsActivity.this,
					AddPlanCommentActivity.class);
			intent.putExtra("planId", planListDetail.getPlanId());
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Written on the UI thread by onTimeSet, read by the worker in getSend() and by case 2066 once
	 * the save succeeds.
	 */
	String remindTime = "";

	public void getSend() {
		// With no connection nothing is sent and no message reaches the handler.
		if (Tool.IsClinInternet(PlanDetailsActivity.this)) {
			new Thread() {
				@Override
				public void run() {
					Gson gson = new Gson();
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("planId", planId);
					jsonObject.addProperty("remindTime", remindTime);
					jsonObject.addProperty("userId", Tool.getUserInfo(PlanDetailsActivity.this).userId);
					String jsonstr = jsonObject.toString();
					System.out.println("发送：" + jsonObject.toString());
					try {
						String datastr = Tool.getPostRequest(jsonstr,
								"https://www.learnplan.example/NewHome/editRemind");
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
						Message msg = new Message();
						msg.arg1 = 1234132;
						handler.sendMessage(msg);
					}
				}
			}.start();

		}
	}

	PlanDetailListViewAdapter detailListViewAdapter;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the application-wide player when this screen goes away.
		MyApplication.player.stopMusic();
	}

	/**
	 * Created during construction on the UI thread, so handleMessage runs there and may touch
	 * views. Every message first stops the refresh spinner. That includes 1234132, which is sent
	 * for a null response or an exception and has no case, so nothing else happens.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			plan_detail_swipe_refresh_widget.setRefreshing(false);
			switch (msg.arg1) {
			// reminder time saved
			case 2066:
				planListDetail.setRemindTime(remindTime);
				plan_set_call_time_imgbt.setText(remindTime);
				break;
			// unread message count
			case 2094:
				Gson gson = new Gson();
				ResponseBean base = (ResponseBean) msg.obj;
				// Only the first count is shown; an empty list throws at get(0).
				ArrayList<Integer> integers = gson.fromJson(
						gson.toJson(base.result),
						new TypeToken<ArrayList<Integer>>() {
						}.getType());
				detailListViewAdapter.getCopy_tv_unmsg().setVisibility(
						View.VISIBLE);
				detailListViewAdapter.getCopy_tv_unmsg().setText(
						"" + integers.get(0));
				unMsg = integers.get(0);
				break;
			// plan details loaded
			case 2060:
				gson = new Gson();
				base = (ResponseBean) msg.obj;
				// Only the first element of result is used; the element is converted back to JSON
				// and parsed as Plan. An empty result throws here.
				planListDetail = gson.fromJson(gson.toJson(base.result.get(0))
						.toString(), Plan.class);
				unMsg = planListDetail.getUnRead();
				teacherId = planListDetail.getTeacherId();
				teacherName = planListDetail.getTeacherName();
				teacherImg = planListDetail.getTeacherImageUrl();
				ImageLoader.getInstance().displayImage(
						planListDetail.getCover(), plan_item_bg_img, options);
				plan_item_name.setText(planListDetail.getPlanName());
				ImageLoader.getInstance().displayImage(
						planListDetail.getTeacherImageUrl(), plan_item_user_img,
						options);
				plan_item_user_name.setText(planListDetail.getTeacherName());
				roleStr = Tool.setUserLevel(planListDetail.getUserLevel(),
						plan_item_user_rank_role, plan_item_user_rank);
				roleStr += Tool.setUserType(planListDetail.getUserType(),
						plan_item_user_role);
				// Status 1 shows the in-progress label and 0 the waiting label. Any other value
				// shows the expired label; onClick checks for 2 in the same sense.
				plan_item_status
						.setText(planListDetail.getPlanStatus() == 1 ? "进行中"
								: planListDetail.getPlanStatus() == 0 ? "等待中"
										: "已过期");
				plan_status = planListDetail.getPlanStatus();
				plan_item_lable.setText(planListDetail.getTeamName() + "\n"
						+ planListDetail.getCycle() + "\n"
						+ planListDetail.getPraise());
				// Appends the schedule as a percent, e.g. 40 gives "进度：40%". The progress bar gets
				// the same number.
				plan_item_lable.setText(plan_item_lable.getText().toString()
						+ "\n\n进度：" + planListDetail.getSchedule() + "%");
				plan_item_progressbar.setProgress(planListDetail.getSchedule());
				// The null check makes header, footer and adapter get attached only on the first
				// load. Later loads update the header views but leave the stage list alone.
				// Headers and footers are added before setAdapter.
				if (detailListViewAdapter == null) {
					plan_detail_listview.addHeaderView(header);
					plan_detail_listview.addFooterView(footer);
					detailListViewAdapter = new PlanDetailListViewAdapter(
							(ArrayList<PlanStage>) planListDetail
									.getStageList(), PlanDetailsActivity.this,
							handler);
					plan_detail_listview.setAdapter(detailListViewAdapter);
				}
				// The action buttons get listeners and become visible only once a plan has loaded,
				// so their handlers can rely on planListDetail.
				plan_set_call_time_imgbt.setOnClickListener(PlanDetailsActivity.this);
				plan_advice_imgbt.setOnClickListener(PlanDetailsActivity.this);
				findViewById(R.id.title_text_bt).setOnClickListener(PlanDetailsActivity.this);
				ll_all_bt.setVisibility(View.VISIBLE);
				plan_set_call_time_imgbt.setText(planListDetail.getRemindTime());
				break;
			// record the current audio item and play the one at msg.arg2
			case -2:
				// Records the item that has just finished (getHisAuIndex() is 1-based), the last
				// one of a stage too; then plays msg.arg2 if the stage has that many items.
				getSend(SetPlanAudioNote, planListDetail.getStageList()
						.get(detailListViewAdapter.getHisIndex())
						.getInfoList()
						.get(detailListViewAdapter.getHisAuIndex() - 1)
						.getStageInfoId());
				if (msg.arg2 <= planListDetail
						.getStageList()
						.get(detailListViewAdapter.getHisIndex()).getInfoList()
						.size()) {
					// No tapped slot: playPlanAudio hides the last bar, and the rebind below hands
					// the playing slot's bar to the player.
					detailListViewAdapter.audioHolder = null;
					detailListViewAdapter.playPlanAudio(
							detailListViewAdapter.getHisIndex(), msg.arg2);
					detailListViewAdapter.setHisAuIndex(msg.arg2);
					detailListViewAdapter.notifyDataSetChanged();
				}
				break;
			// no unread messages
			case 2095:
				detailListViewAdapter.getCopy_tv_unmsg().setVisibility(
						View.GONE);
				unMsg = 0;
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Request kinds for getSend(int, String); each one maps to one endpoint.
	 */
	private int GetPlanDate = 1;
	private int GetUnMsg = 2;
	private int SetPlanAudioNote = 3;

	/**
	 * Runs on a new thread each call. flg picks the endpoint; any other value leaves the URL
	 * empty. With a stageInfoId, a null response sends no message at all.
	 */
	public void getSend(final int flg, final String stageInfoId) {
		new Thread() {
			@Override
			public void run() {
				Gson gson = new Gson();
				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("planId", planId);
				jsonObject.addProperty("userId", Tool.getUserInfo(PlanDetailsActivity.this).userId);
				if (stageInfoId != null)
					jsonObject.addProperty("stageInfoId", stageInfoId);
				String jsonstr = jsonObject.toString();
				try {
					String url = "";
					if (flg == GetPlanDate) {
						url = "https://www.learnplan.example/NewHome/PlanInfo";
					} else if (flg == GetUnMsg) {
						url = "https://www.learnplan.example/Plan/unreadMessage";
					} else if (flg == SetPlanAudioNote) {
						url = "https://www.learnplan.example/Plan/record";
					}
					String datastr = Tool.getPostRequest(jsonstr, url);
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
						if (stageInfoId == null) {
							Message msg = new Message();
							msg.arg1 = 1234132;
							handler.sendMessage(msg);
						}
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
		plan_detail_swipe_refresh_widget.setRefreshing(true);
		getSend(GetUnMsg, null);
	}

	String roleStr = "";
	Plan planListDetail;
	boolean flg = false;

	@Override
	protected void onNewIntent(Intent intent) {
		int code = intent.getIntExtra("code", -1);
		// Needs the adapter, so this assumes the details have loaded. The count is read from the
		// "umMsg" extra, and zero hides the badge.
		if (code == 1009) {
			unMsg = intent.getIntExtra("umMsg", 0);
			detailListViewAdapter.getCopy_tv_unmsg().setVisibility(
					unMsg == 0 ? View.GONE : View.VISIBLE);
			detailListViewAdapter.getCopy_tv_unmsg().setText(unMsg + "");
		}
	}
}
