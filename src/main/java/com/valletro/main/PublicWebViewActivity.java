/*
 * Shows a web page whose title and URL come from the launching Intent, with a bottom bar whose
 * text and phone number are loaded from the server. onCreate reads the extras, wires the views and
 * shows a loading dialog, which the WebChromeClient cancels at full progress. It then starts
 * getSend and loads locUrl. getSend posts a JSON request on a background thread and passes the
 * parsed response to handler, which fills phoneNumber and the bar text; a tap on the bar then
 * offers a call through Tool.showCall.
 */
package com.valletro.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.Banner;
import com.lorsazo.bean.ResourceBean;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.LoadingDialog;

/**浏览器显示的Activity   
 * */
public class PublicWebViewActivity extends Activity implements View.OnClickListener {
	/** 浏览器 */
	private WebView webView;
	/** 显示title */
	TextView title_text;
	/**
	 * These fields default to empty strings and are replaced only by non-null extras, so setText,
	 * loadUrl and the share call receive an empty string rather than null when an extra is
	 * missing.
	 */
	private String title = "";
	// httpurl加载的地址
	private String locUrl = "";
	// 分享网页的url地址
	private String shareUrl = "";
	// 分享网页的title
	private String shareTitle = "";

	/**
	 * Stays null until the handler receives a reply with arg1 2016; a tap on the bar before then
	 * passes null to Tool.showCall.
	 */
	private String phoneNumber;
	/** 返回 */
	private ImageButton title_back;
	/** 浏览器底部信息 */
	private LinearLayout web_below_ll;
	/** 底部联系电话 */
	private TextView webview_tv_right;
	/** 等待框 */
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_public_web_view);
		Intent intent = getIntent();
		if (intent.getStringExtra("title") != null) {
			title = intent.getStringExtra("title");
		}
		if (intent.getStringExtra("locUrl") != null) {
			locUrl = intent.getStringExtra("locUrl");
		}
		if (intent.getStringExtra("shareUrl") != null) {
			shareUrl = intent.getStringExtra("shareUrl");
		}
		if (intent.getStringExtra("shareTitle") != null) {
			shareTitle = intent.getStringExtra("shareTitle");
		}
		web_below_ll = (LinearLayout) findViewById(R.id.web_below_ll);
		web_below_ll.setOnClickListener(this);

		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);

		webview_tv_right = (TextView) findViewById(R.id.webview_tv_right);

		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(title);

		dialog = new LoadingDialog(PublicWebViewActivity.this,
				R.style.MyDialogStyle);
		// The dialog is shown before loading starts, and only the progress callback below closes
		// it.
		dialog.show();

		webView = (WebView) findViewById(R.id.webView);
		// 设置属性
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);

		// 页面加载完成时关闭等待框
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The dialog is tied to page loading, not to the getSend request, so it can close
				// before the bottom bar is filled.
				if (newProgress == 100) {
					dialog.cancel();
				}
			}
		});

		// 获取浏览器底部信息
		getSend();

		// 加载网页
		webView.loadUrl(locUrl);

	}

	/**
	 * 功能：点击事件
	 * */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.web_below_ll:
			// Uses the number the handler took from the first banner.
			Tool.showCall(this,phoneNumber);
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.title_share:
			Tool.showShare(PublicWebViewActivity.this, shareUrl, shareTitle);
			
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView once the activity itself has been torn down.
		webView.destroy();
		
	}

	/**
	 * Keeps the network call off the UI thread and reports through handler. A parsed reply carries
	 * its server message code in arg1 and the bean in obj, while a null body or any exception
	 * sends arg1 1234132, which the handler does nothing with.
	 */
	public void getSend() {
		new Thread() {
			@Override
			public void run() {
				Gson gson = new Gson();
				JsonObject jsonObject = new JsonObject();

				// The request body has the form {method: homepage, data: {version, pageType: 0}}.
				jsonObject.addProperty("method", "homepage");

				JsonObject jsonObject1 = new JsonObject();
				jsonObject1.addProperty("version", "3.1.0");
				jsonObject1.addProperty("pageType", 0);
				jsonObject.add("data", jsonObject1);
				String jsonstr = jsonObject.toString();
				/*******************调打印********************/
				System.out.println("发送：" + jsonObject.toString());

				try {
					String datastr = Tool.getPostRequest(jsonstr,"http://api.learning.example/router");
					if (datastr != null) {
						/*******************调打印********************/
						System.out.println("返回：" + datastr);
						ResponseBean responseBean = gson.fromJson(datastr,ResponseBean.class);
						Message msg = new Message();
						msg.arg1 = responseBean.message;
						msg.obj = responseBean;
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
	 * The handler is built while the activity is constructed, so handleMessage runs on that thread
	 * and can update views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 2016:
				// Only 2016 is acted on: the first result element is serialized back to JSON and
				// parsed again as a ResourceBean, and then its first banner supplies both the
				// phone number and the bar text.
				ResponseBean responseBean =(ResponseBean) msg.obj;
				Gson gson = new Gson();
				ResourceBean resourceBean = gson.fromJson(gson.toJson(responseBean.result.get(0)).toString(),ResourceBean.class);
				phoneNumber=((Banner) resourceBean.getBannerList().get(0)).getMobile();	
				webview_tv_right.setText(((Banner) resourceBean.getBannerList().get(0)).getContent()+"");
			    break;
			default:
				break;
			}
		}
	};


}
