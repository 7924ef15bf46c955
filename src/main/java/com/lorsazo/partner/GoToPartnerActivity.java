/*
 * Shows a scrollable agreement and, on confirmation, sends an apply request for the current user.
 * getSend builds the JSON on a background thread and posts the server's message code to the
 * main-thread handler. On code 5020 or 5022 the handler opens MyPartnerActivity and finishes this
 * screen; on any other code it shows the network-error toast.
 */
package com.lorsazo.partner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;

public class GoToPartnerActivity extends Activity implements OnClickListener {
	private ImageButton title_back;
	private TextView title_text;
	private Button bt_ok;
	private TextView tv_agreement;
	/**
	 * Bound to the main thread, so startActivity and the toast run on the UI thread even though
	 * replies come from the worker thread.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			switch (msg.arg1) {
			case 5020:
			// Both codes lead to the same screen, and this activity finishes so pressing back does
			// not return to the agreement.
			case 5022:
				Intent intent=new Intent();
				intent.setClass(GoToPartnerActivity.this, MyPartnerActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				// Any other server code lands here, as does 1234132, which is sent for a null body
				// or an exception.
				Tool.ShowToast(getApplicationContext(), R.string.netErro);
				break;
				
		     }
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_go_to_partner);
		tv_agreement=(TextView)findViewById(R.id.tv_agreement);
		// The scrolling movement method lets the agreement TextView scroll its own text.
		tv_agreement.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		title_back=(ImageButton)findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text=(TextView)findViewById(R.id.title_text);
		title_text.setText("学呗联盟");
		bt_ok = (Button) findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(GoToPartnerActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.bt_ok:
			// Sends the request; the screen changes only after the handler receives a reply.
			getSend();
			break;
		default:
			break;
		}
	}
	public void getSend() {
		
		new Thread(){
			public void run() {
				Gson gson=new Gson();
				JsonObject jsonObject=new JsonObject();
				jsonObject.addProperty("method", "applypartner");
				JsonObject jsonObject2=new JsonObject();
				// The request body is {"method":"applypartner","data":{"userId":...}}, with userId
				// read from Tool.getUserInfo.
				jsonObject2.addProperty("userId", Tool.getUserInfo(GoToPartnerActivity.this).userId);
				jsonObject.add("data", jsonObject2);
				String jsonstr = jsonObject.toString();
				System.out.println("发送："+jsonObject.toString());
				
				try {
					String datastr=Tool.getPostRequest(jsonstr, "http://www.app-host.example/router");
					if(datastr!=null){
						System.out.println("返回："+datastr);
						ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
						Message msg=new Message();
						// arg1 carries the server's message code so the handler can switch on it.
						msg.arg1=base.message;
						msg.obj=base;
						handler.sendMessage(msg);
					}else{
						Message msg=new Message();
						msg.arg1=1234132;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg=new Message();
					msg.arg1=1234132;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}
}
