/*
 * Collects a text comment on one post, identified by the "dynamicId" intent extra, and sends it as
 * JSON to the router endpoint. Commit checks that the trimmed text is not empty and stores it in
 * comment_text. getSend then builds the request on a worker thread, posts it with
 * Tool.getPostRequest and hands the server's message code to handler. The handler dismisses the
 * dialog, then either finishes with a result or shows an error toast.
 */
package com.lorsazo.discovery;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.LoadingDialog;

public class AddDiscoveryCommentActivity extends Activity implements View.OnClickListener{
	private ImageButton title_back;	
	private TextView title_text;
	private Button bt_commit;
	private EditText et_addComment;
	private String comment_text="";
	private String dynamicId="";
	private LoadingDialog loadingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_discovery_comment);
		// Read only once here; getSend sends whatever this holds, so the launching screen must
		// supply the extra.
		dynamicId = getIntent().getStringExtra("dynamicId");
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("评论");
		et_addComment = (EditText) findViewById(R.id.et_addComment);
		bt_commit = (Button) findViewById(R.id.bt_commit);
		bt_commit.setOnClickListener(this);
		loadingDialog = new LoadingDialog(AddDiscoveryCommentActivity.this, R.style.MyDialogStyle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.bt_commit:
				// Kept in a field because the worker thread in getSend reads it after this handler
				// returns.
				comment_text = et_addComment.getText().toString().trim();
				if (comment_text.isEmpty()) {
					Toast.makeText(AddDiscoveryCommentActivity.this, "请输入你的想法", Toast.LENGTH_SHORT).show();
					return;
				}
				getSend();
				break;
			default:
				break;
		}
	}
	public void getSend(){
		// The dialog is shown before the thread starts, and the handler dismisses it whatever the
		// outcome.
		loadingDialog.show();
		new Thread(){
			@Override
			public void run() {
				Gson gson = new Gson();
				JsonObject json = new JsonObject();
				json.addProperty("method", "commentdynamic");
				JsonObject json2 = new JsonObject();
				json2.addProperty("commentUserId", Tool.getUserInfo(AddDiscoveryCommentActivity.this).userId);
				json2.addProperty("dynamicId", dynamicId);
				json2.addProperty("content", comment_text);
				// The body nests the data under the method name:
				// {"method":"commentdynamic","data":{"commentUserId":…,"dynamicId":…,"content":…}}.
				json.add("data", json2);
				String str = json.toString();
				System.out.println("发送："+json.toString());
				try {
					String datastr = Tool.getPostRequest(str , "http://www.app-server.example/router");
					if(datastr!=null){
						System.out.println("返回："+datastr);
						ResponseBean base = gson.fromJson(datastr , ResponseBean.class);
						Message msg=new Message();
						// arg1 carries the server's numeric message so the handler can switch on
						// it.
						msg.arg1=base.message;
						msg.obj=base;
						handler.sendMessage(msg);
					}else{
						Message msg=new Message();
						// A null response and any exception both map to this value, which reaches
						// the handler's default branch and its network-error toast.
						msg.arg1=1234132;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg=new Message();
					msg.arg1=1234132;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// The dialog is dismissed only if it is still showing, because the result may arrive
			// after it has already closed.
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			switch (msg.arg1) {
				// Only this code is success: it returns result 1889 to the caller and closes the
				// screen.
				case 2082:
					setResult(1889);
					finish();
					break;
				default:
					Tool.ShowToast(AddDiscoveryCommentActivity.this, R.string.netErro);
					break;
			}
		};
	};
}
