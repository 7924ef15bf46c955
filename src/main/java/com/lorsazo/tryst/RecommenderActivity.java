/*
 * Shows the teacher passed in the launching Intent, loads the list of recommenders from the server
 * and lets the user pick one in a popup picker before submitting a teacher-selection request with
 * the student's name and remark. Both network calls run on plain worker threads and hand their
 * results back as Messages whose arg1 is the server's message code; the main-thread handler then
 * stores the list, reports a toast, or finishes. The popup writes recommendPersonalId and
 * recommendPersonalName, and getSelectTeacher reads them, so a recommender must be confirmed in
 * the popup before submission goes through.
 */
package com.lorsazo.tryst;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valletro.R;
import com.valletro.main.MainUI;
import com.lorsazo.bean.RecommendPersonalBean;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.TeacherTime;
import com.lorsazo.personal.PickerScrollView;
import com.lorsazo.personal.PickerScrollView.onSelectListener;
import com.lorsazo.tools.Tool;

import java.util.ArrayList;
import java.util.List;

public class RecommenderActivity extends Activity implements OnClickListener {

	private TextView tvTeacherName, tvClassNo;
	private ImageView ivTeacherHead;
	private Button btnSelect;
	private EditText editText;
	private ImageButton button;
	private EditText etStudentName, etStudentMsg;
	/**
	 * Replaced wholesale when code 6033 arrives; until then it is the empty list made in onCreate,
	 * so a popup opened earlier shows no entries.
	 */
	private List<RecommendPersonalBean> list;
	/**
	 * An empty name together with id 0 means no recommender is chosen, and getSelectTeacher
	 * refuses to send in that state.
	 */
	private String recommendPersonalName = "";
	private int recommendPersonalId = 0;
	private PickerScrollView scrollView;
	private TeacherTime teacher;
	private int type;

	/**
	 * Dispatches on arg1, which carries the server's message code; any code without a case here is
	 * ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 6033:
				// 所有推荐人数据
				Gson gson = new Gson();
				// The result is serialized again and re-parsed with a TypeToken so that the
				// elements come out as RecommendPersonalBean, whatever shape result was first
				// deserialized into.
				list = gson.fromJson(gson.toJson(((ResponseBean) msg.obj).result), new TypeToken<ArrayList<RecommendPersonalBean>>() {
				}.getType());
				break;
			// 请求推荐人列表请求返回失败
			case 6034:
				System.out.println("customerList返回：查询业务员列表失败");
				break;
			// 选择老师操作成功
			case 2226:
				// The result code 1789 is set before this activity finishes, so the caller
				// receives it.
				setResult(1789);
				startActivity(new Intent(RecommenderActivity.this, MainUI.class));
				finish();
				break;
			// 不能重复选择老师
			case 2227:
				Toast.makeText(RecommenderActivity.this, "不能重复选择老师", Toast.LENGTH_SHORT).show();
				break;
			// 选择老师操作失败
			case 2228:
				Toast.makeText(RecommenderActivity.this, "选择老师错误", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_month_success);

		Intent intent = getIntent();
		// The extra must be present, because the Glide and setText calls below dereference teacher
		// without a check.
		teacher = (TeacherTime) intent.getSerializableExtra("teacher");
		// Defaults to 2 when absent; the value is sent as "type" in the selectTeacher request.
		type = intent.getIntExtra("type", 2);
		list = new ArrayList<RecommendPersonalBean>();
		type = getIntent().getIntExtra("type", 2);

		btnSelect = (Button) findViewById(R.id.month_btn_select);
		editText = (EditText) findViewById(R.id.month_card_success_edit);
		// TYPE_NULL stops the soft keyboard from opening, so this field acts only as a tap target
		// that opens the picker.
		editText.setInputType(InputType.TYPE_NULL);
		button = (ImageButton) findViewById(R.id.title_back);
		ivTeacherHead = (ImageView) findViewById(R.id.teacher_head_image);
		tvTeacherName = (TextView) findViewById(R.id.teacher_name);
		tvClassNo = (TextView) findViewById(R.id.month_text);
		etStudentName = (EditText) findViewById(R.id.student_name);
		etStudentMsg = (EditText) findViewById(R.id.student_message);

		Glide.with(this).load(teacher.getTeacherImageUrl()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivTeacherHead);
		tvTeacherName.setText(teacher.getTeacherName());
		tvClassNo.setText("已预约" + teacher.getClassNo());

		button.setOnClickListener(this);
		editText.setOnClickListener(this);
		btnSelect.setOnClickListener(this);
		// Loading starts in onCreate so the list can be ready before the user opens the picker.
		getRecommendPersonal();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.month_card_success_edit:
			showPopwindow();
			break;
		case R.id.month_btn_select:

			getSelectTeacher();

			break;
		}
	}

	private void showPopwindow() {
		// The first child of the content view serves as the anchor for showAtLocation.
		View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
		final View popView = View.inflate(this, R.layout.popwindow_recommend_personal, null);
		scrollView = (PickerScrollView) popView.findViewById(R.id.scroll_view);

		TextView tvCancel = (TextView) popView.findViewById(R.id.pop_tv_cancel);
		TextView tvTrue = (TextView) popView.findViewById(R.id.pop_tv_true);

		// 获取宽高参数
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;

		// 创建PopWindow对象
		final PopupWindow popWindow = new PopupWindow(popView, width, height);

		// 设置属性
		popWindow.setAnimationStyle(R.style.AnimPop);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);

		// The picker gets whatever list holds at this moment, with index 0 preselected.
		scrollView.setData(list);
		scrollView.setSelected(0);
		// A one-element array lets the anonymous listener store its pick in a final local; it
		// stays null if the user never scrolls.
		final RecommendPersonalBean[] pending = new RecommendPersonalBean[1];
		scrollView.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(RecommendPersonalBean bean) {

				pending[0] = bean;
			}
		});

		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();

			}
		});
		tvTrue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Example: scrolling to the second entry fills pending, so that entry's id and
				// name are used. With no scroll and no earlier choice, the name stays empty and
				// the first entry is taken. With no scroll but an earlier choice, that earlier
				// choice is kept. With an empty list and no choice, the field shows an empty
				// string and the id stays 0.
				if (pending[0] != null) {
					recommendPersonalId = pending[0].getId();
					recommendPersonalName = pending[0].getCustomerName();
				}
				// 未滑动选择时默认取第一个推荐人
				if (recommendPersonalName.equals("") && !list.isEmpty()) {
					recommendPersonalId = list.get(0).getId();
					recommendPersonalName = list.get(0).getCustomerName();
					editText.setText(recommendPersonalName);
				} else {
					editText.setText(recommendPersonalName);
				}
				popWindow.dismiss();
			}
		});
		// 设置好参数之后再show
		ColorDrawable drawable = new ColorDrawable(0x30000000);
		popWindow.setBackgroundDrawable(drawable);
		popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	/**
	 * 获取所有推荐人
	 */
	private void getRecommendPersonal() {
		// Sends {"method":"customerList"}; a null reply or an exception posts 1234132, which
		// matches no case in the handler.
		new Thread() {
			public void run() {
				Gson gson = new Gson();
				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("method", "customerList");
				String jsonstr = jsonObject.toString();
				System.out.println("发送：" + jsonObject.toString());
				String datastr;
				try {
					datastr = Tool.getPostRequest(jsonstr, "http://api.example/router");
					if (datastr != null) {
						System.out.println("customerList返回：" + datastr);
						ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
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

	/**
	 * 选择老师
	 */
	private void getSelectTeacher() {

		// Checks run in order (name, then remark, then recommender); the first one that fails
		// shows a toast and no request is sent.
		final String name = etStudentName.getText().toString();
		final String msg = etStudentMsg.getText().toString();

		if (name.equals("")) {
			Toast.makeText(RecommenderActivity.this, "学生姓名不能为空..", Toast.LENGTH_SHORT).show();
		} else if (msg.equals("")) {
			Toast.makeText(RecommenderActivity.this, "学生情况不能为空", Toast.LENGTH_SHORT).show();
		} else if (recommendPersonalId != 0 && !recommendPersonalName.equals("")) {
			System.out.println("recommendPersonalId: " + recommendPersonalId + "   recommendPersonalName:" + recommendPersonalName);

			// The payload carries the user id, the teacher id, type, the child name, the remark
			// and the chosen recommender id; a null reply or an exception posts 2228, which shows
			// the error toast.
			new Thread() {
				public void run() {
					Gson gson = new Gson();
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("method", "selectTeacher");
					JsonObject jsonObject1 = new JsonObject();
					jsonObject1.addProperty("userId", Tool.getUserInfo(RecommenderActivity.this).userId);
					jsonObject1.addProperty("teacherId", teacher.getTeacherId());
					jsonObject1.addProperty("type", type);
					jsonObject1.addProperty("childeName", name);
					jsonObject1.addProperty("remark", msg);
					jsonObject1.addProperty("customerId", recommendPersonalId);
					jsonObject.add("data", jsonObject1);
					String jsonstr = jsonObject.toString();
					System.out.println("发送：" + jsonObject.toString());
					String datastr;
					try {
						datastr = Tool.getPostRequest(jsonstr, "http://api.example/router");
						if (datastr != null) {
							System.out.println("MonthClassFragment返回：" + datastr);
							ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
							Message msg = new Message();
							msg.arg1 = base.message;
							msg.obj = base;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.arg1 = 2228;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						Message msg = new Message();
						msg.arg1 = 2228;
						handler.sendMessage(msg);
					}

				}
			}.start();
		} else {
			Toast.makeText(RecommenderActivity.this, "请选择推荐人", Toast.LENGTH_SHORT).show();
		}
	}
}
