/*
 * Shows the user's notifications in two lists, system notices and study reminders, fetched from
 * the server. getSend checks connectivity, shows a loading dialog and posts the user id from a
 * background thread. The reply is parsed into a ResponseBean and handed to the main-thread
 * Handler, with its code in arg1. The Handler resets the screen, then fills each non-empty list,
 * shows a toast, or shows an error image that retries through getSend when tapped.
 */
package com.lorsazo.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.NotifyResponse;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.UserNotify;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.LoadingDialog;

import java.util.ArrayList;

/*
 * 系统消息活动
 */
public class SystemNotifyActivity extends Activity implements OnClickListener {
	private ImageButton title_back;
	private TextView title_text,sys_notify_sys,sys_notify_study;
	private LoadingDialog loadingDialog;//弹出框控件
	private ImageView xb_404img;
	private ScrollView sys_notify_scroll;
	private ListView sys_notify_listview,sys_study_listview;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_system_notify);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(getResources().getString(R.string.sysnotify)
				.toString());
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		findViewById(R.id.title_share).setVisibility(View.GONE);
		loadingDialog = new LoadingDialog(this,R.style.MyDialogStyle);
		sys_notify_scroll=(ScrollView)findViewById(R.id.sys_notify_scroll);
		sys_notify_listview=(ListView)findViewById(R.id.sys_notify_listview);
		sys_study_listview=(ListView)findViewById(R.id.sys_study_listview);
		sys_notify_study=(TextView)findViewById(R.id.sys_notify_study);
		sys_notify_sys=(TextView)findViewById(R.id.sys_notify_sys);
		xb_404img=(ImageView)findViewById(R.id.xb_404img);
		// The error image doubles as a retry button: tapping it reruns the whole request.
		xb_404img.setOnClickListener(this);
		getSend();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:// 返回
			finish();
			break;
		case R.id.xb_404img:// 刷新数据
			getSend();
			break;
		default:
			break;
		}
	}// close onclick .主点击事件

	/**
	 * Created as a field initializer on the UI thread, so handleMessage runs there and can update
	 * the views that the worker thread in getSend must not touch.
	 */
	Handler handler = new Handler() { // 处理请求结果
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every reply first hides the error image and the scroll container, so a retry that
			// ends in 5005 or 5006 does not leave an earlier error image showing.
			xb_404img.setVisibility(View.GONE);// 对异常提示控件进行控件的隐藏
			sys_notify_scroll.setVisibility(View.GONE);
			loadingDialog.cancel();// 隐藏正在加载的提示
			switch (msg.arg1) {
			case 5005:// 成功
				Gson gson = new Gson();
				ResponseBean base=(ResponseBean)msg.obj;
				String str=gson.toJson(base.result).toString();
				// Only the first element of base.result is read; it is serialized back to JSON so
				// that Gson can rebuild the generically parsed value as a NotifyResponse.
				NotifyResponse usernotify=gson.fromJson(gson.toJson(base.result.get(0)), NotifyResponse.class);
				sys_notify_scroll.setVisibility(View.VISIBLE);
				// Each list and its header are made visible only when that list is non-null and
				// non-empty, so a reply holding only study reminders shows only the study section.
				if(usernotify.getSystemNotifyList()!=null&&usernotify.getSystemNotifyList().size()>0){
					sys_notify_sys.setVisibility(View.VISIBLE);
					sys_notify_listview.setAdapter(new SysNotifyListViewAdapter
							(SystemNotifyActivity.this,(ArrayList<UserNotify>)usernotify.getSystemNotifyList(),false));
					Tool.setListViewHeightBasedOnChildren(sys_notify_listview);
				}
				if(usernotify.getStudyNotifyList()!=null&&usernotify.getStudyNotifyList().size()>0){
					sys_notify_study.setVisibility(View.VISIBLE);
					sys_study_listview.setAdapter(new SysNotifyListViewAdapter
							(SystemNotifyActivity.this,(ArrayList<UserNotify>)usernotify.getStudyNotifyList(),true));
					Tool.setListViewHeightBasedOnChildren(sys_study_listview);
				}
				break;
			case 5006:// 用户没有系统消息
				Tool.ShowToast(SystemNotifyActivity.this,R.string.notifyzero);
				break;
			// Any other code lands here, including the 1234132 that getSend sends on a null reply
			// or an exception.
			default:// 异常
				xb_404img.setVisibility(View.VISIBLE);// 对异常提示控件进行控件的显示
				Tool.ShowToast(SystemNotifyActivity.this,R.string.netErro);
				break;
			}
		}
	};

	
	public void getSend(){
		// When offline, no thread starts and no loading dialog appears; only the error image is
		// shown.
		if(!Tool.IsClinInternet(this)){
			xb_404img.setVisibility(View.VISIBLE);// 如果没网就对异常提示控件进行控件的显示
		}else{
			loadingDialog.show();
			new Thread() {
				public void run() {
					Gson gson=new Gson();
					JsonObject jsonObject=new JsonObject();
					// userId is added only when the stored id is non-null and non-empty; otherwise
					// an empty object {} is posted.
					if(Tool.getUserInfo(SystemNotifyActivity.this).userId!=null&&!"".equals(Tool.getUserInfo(SystemNotifyActivity.this).userId)){
						jsonObject.addProperty("userId",Tool.getUserInfo(SystemNotifyActivity.this).userId);
					}
					String jsonstr=jsonObject.toString();
					System.out.println("发送："+jsonObject.toString());
					// 开始访问服务器
					try {
						String datastr = Tool.getPostRequest(jsonstr,"http://www.studyapp.example/PersonalCenter/Notify");
						if (datastr != null) {
							// 获取成功向界面发送消息
							System.out.println("返回："+datastr);
							ResponseBean base=gson.fromJson(datastr, ResponseBean.class);
							Message msg = new Message();
							// The server's message code becomes arg1, the value the handler
							// switches on.
							msg.arg1=base.message;
							msg.obj=base;
							System.out.println(base.message);
							handler.sendMessage(msg);
						} else {
							// 如果失败则发送错误码
							Message msg = new Message();
							msg.arg1 = 1234132;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						// An exception from the request or from parsing, for example a null base
						// whose message is read, also sends the failure code, so every path
						// reaches the handler that dismisses the loading dialog.
						Message msg = new Message();
						msg.arg1 = 1234132;
						handler.sendMessage(msg);
					}
				}
			}.start();// 开启发送线程
			
		}
		
		
	}
}
