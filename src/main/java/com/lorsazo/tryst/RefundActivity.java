/*
 * Shows the refund state of the order passed as the "order" extra and lets the user apply for a
 * refund or cancel one. The handler redraws every view from the order status (1, 2 or 3). It runs
 * once at startup, because onCreate posts the current status as arg1, and again after each server
 * reply, where 6026 moves the order to status 2 and 6029 moves it back to 1. The button opens a
 * confirm dialog, which sets method and calls getSend; getSend shows a loading dialog, and the
 * handler closes that dialog on any message.
 */
package com.lorsazo.tryst;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.UserOrder;
import com.lorsazo.tools.Dao;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.LoadingDialog;

public class RefundActivity extends Activity implements OnClickListener{
	private ImageButton title_back;
	private TextView title_text, tv_refund_status, tv_refund_ok_msg, tv_lin, tv_refund_all_clas, tv_refund_all_clas_money, tv_refund_stued_clas, tv_refund_stued_clas_money,
			tv_refund_unstu_clas, tv_refund_unstu_clas_money;
	private LinearLayout ll_clas_money;
	private EditText et_refund_problem;
	private Button bt_refund;
	private UserOrder userOrder;
	/**
	 * Set in the dialog callback and read later by the worker thread in getSend.
	 */
	private String method = "";
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
		loadingDialog = new LoadingDialog(this, R.style.MyDialogStyle);
		userOrder = (UserOrder) getIntent().getSerializableExtra("order");
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("申请退款");
		tv_refund_status = (TextView) findViewById(R.id.tv_refund_status);
		tv_refund_ok_msg = (TextView) findViewById(R.id.tv_refund_ok_msg);
		ll_clas_money = (LinearLayout) findViewById(R.id.ll_clas_money);
		tv_refund_all_clas_money = (TextView) findViewById(R.id.tv_refund_all_clas_money);
		tv_refund_all_clas = (TextView) findViewById(R.id.tv_refund_all_clas);
		tv_refund_stued_clas_money = (TextView) findViewById(R.id.tv_refund_stued_clas_money);
		tv_refund_stued_clas = (TextView) findViewById(R.id.tv_refund_stued_clas);
		tv_refund_unstu_clas_money = (TextView) findViewById(R.id.tv_refund_unstu_clas_money);
		tv_refund_unstu_clas = (TextView) findViewById(R.id.tv_refund_unstu_clas);
		et_refund_problem = (EditText) findViewById(R.id.et_refund_problem);
		tv_lin = (TextView) findViewById(R.id.tv_lin);
		bt_refund = (Button) findViewById(R.id.bt_refund);
		bt_refund.setOnClickListener(this);
		// Runs the same render path as a server reply: arg1 of 1, 2 or 3 leaves the status
		// unchanged and sets result 222.
		Message message = new Message();
		message.arg1 = userOrder.getOrderStatus();
		handler.sendMessage(message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.bt_refund:
			// Example: total 300 minus used 300 gives 0, so the toast is shown and no dialog
			// opens.
			if (userOrder.getTotalMoney() - userOrder.getUseMoney() <= 0.0) {
				Toast.makeText(this, "您的课程已完成,不能申请退款!", Toast.LENGTH_SHORT).show();
				break;
			}
			// For status 1 with fewer than one lesson studied, the message warns of a one-lesson
			// fee and quotes the refund amount; for status 1 otherwise it asks to apply; any other
			// status asks to cancel.
			new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle(null)
					.setMessage(
							userOrder.getOrderStatus() == 1 ? userOrder.getStudyNum() < 1 ? "\n亲爱的家长！由于已安排老师精心为您备课，您现在退款，将会扣除一节的费用作为手续费，您还可以退款"
									+ userOrder.getRefundMoney() + "元，我们衷心的建议您体验后再决定，谢谢！ \n" : "\n您将要申请退款？\n" : "\n您将要取消退款？\n")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Status 1 sends the apply method; any other status sends the cancel
							// method (the button is hidden at status 3).
							method = userOrder.getOrderStatus() == 1 ? "refundapm" : "canclerefund";
							getSend();
						}
					}).setNegativeButton("取消", null).show();

			break;

		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message closes the loading dialog, including the initial render and failures.
			if (loadingDialog.isShowing()) {
				loadingDialog.cancel();
			}
			switch (msg.arg1) {
			case 1:
			case 2:
			case 3:
			case 6026:
			case 6029:
				if (msg.arg1 == 6026) {
					userOrder.setOrderStatus(2);
				} else if (msg.arg1 == 6029) {
					userOrder.setOrderStatus(1);
				}
				// 6026 and 6029 report 1789 to the caller; the plain status codes report 222.
				setResult(msg.arg1 == 6026 || msg.arg1 == 6029 ? 1789 : 222);
				int status = userOrder.getOrderStatus();
				// Status 1 disables the label and leaves it blank, status 2 selects it and shows
				// it in hint colour, and status 3 shows the refund-done text.
				tv_refund_status.setEnabled(status != 1);
				tv_refund_status.setSelected(status == 2);
				tv_refund_status.setText(status == 1 ? "" : status == 2 ? "正在处理..." : "退款成功");
				tv_refund_status.setTextColor(status == 2 ? Dao.getResColor(R.color.hint_text_color) : Dao.getResColor(R.color.title_text_color));

				// Status 3 shows the success message and hides the money breakdown and the button;
				// only status 1 shows the problem input and its divider.
				tv_refund_ok_msg.setVisibility(status == 3 ? View.VISIBLE : View.GONE);
				ll_clas_money.setVisibility(status == 3 ? View.GONE : View.VISIBLE);
				et_refund_problem.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
				tv_lin.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
				bt_refund.setText(status == 1 ? "申请退款" : "取消退款");
				bt_refund.setVisibility(status == 3 ? View.GONE : View.VISIBLE);

				tv_refund_all_clas_money.setText("￥" + userOrder.getTotalMoney());
				tv_refund_all_clas.setText("总金额\n（" + userOrder.getCourseNum() + "节）");
				tv_refund_stued_clas_money.setText("￥" + userOrder.getUseMoney());
				tv_refund_stued_clas.setText("消费金额\n（" + userOrder.getStudyNum() + "节）");
				tv_refund_unstu_clas_money.setText("￥" + userOrder.getRefundMoney());
				// The count of refundable lessons is courseNum − studyNum; for example 10 − 3
				// gives 7.
				tv_refund_unstu_clas.setText("可退金额\n（" + (userOrder.getCourseNum() - userOrder.getStudyNum()) + "节）");
				tv_refund_ok_msg.setText("已成功退还未消费金额￥" + userOrder.getRefundMoney());
				break;
			default:
				// Every other code lands here, including 1234132 from a failed request, and shows
				// the network-error toast.
				Tool.ShowToast(RefundActivity.this, R.string.netErro);
				break;
			}
		}
	};

	/**
	 * Must be called on the main thread because it shows the loading dialog; the request carries
	 * method, userId, orderId and the trimmed remark.
	 */
	public void getSend() {
		loadingDialog.show();
		new Thread() {
			public void run() {
				Gson gson = new Gson();
				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("method", method);
				JsonObject jsonObject1 = new JsonObject();
				jsonObject1.addProperty("userId", Tool.getUserInfo(RefundActivity.this).userId);
				jsonObject1.addProperty("orderId", userOrder.getOrderId());
				jsonObject1.addProperty("remark", et_refund_problem.getText().toString().trim());
				jsonObject.add("data", jsonObject1);
				String jsonstr = jsonObject.toString();
				System.out.println("发送：" + jsonObject.toString());
				String datastr;
				try {
					datastr = Tool.getPostRequest(jsonstr, "http://api.example/router");
					if (datastr != null) {
						System.out.println("返回：" + datastr);
						ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
						Message msg = new Message();
						msg.arg1 = base.message;
						msg.obj = base;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						// A null reply or an exception posts 1234132, which the handler's default
						// branch turns into the network-error toast.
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
