/*
 * Shows the article text for one plan stage. onCreate reads the stageInfoId extra, binds the views
 * and calls getSend, which posts the id as JSON from a background thread. The reply is parsed into
 * a ResponseBean and passed to a main-thread Handler, with its status code in Message.arg1. Code
 * 2091 fills the title and content views from the first result, and any other code shows a
 * network-error toast.
 */
package com.lorsazo.feedplan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.PlanStageInfo;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;

public class PlanDetailsAudioArticleActivity extends Activity implements
		View.OnClickListener {
	private String stageInfoId;
	private ImageButton title_back;
	private TextView title_text;
	private TextView article_title;
	private TextView artcile_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_details_audio_article);
		stageInfoId = this.getIntent().getStringExtra("stageInfoId");
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(getResources().getString(R.string.article)
				.toString());
		article_title = (TextView) findViewById(R.id.article_title);
		artcile_content = (TextView) findViewById(R.id.artcile_content);
		// Called only after the views are bound, because the handler writes into article_title and
		// artcile_content.
		getSend();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	public void getSend() {
		// With no connection nothing is sent and no toast appears, so the views keep their layout
		// text.
		if (Tool.IsClinInternet(PlanDetailsAudioArticleActivity.this)) {
			new Thread() {
				@Override
				public void run() {
					Gson gson = new Gson();
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("stageInfoId", stageInfoId);
					String jsonstr = jsonObject.toString();
					System.out.println("发送：" + jsonObject.toString());
					try {
						String datastr = Tool.getPostRequest(jsonstr,
								"https://www.learnplan.example/Plan/article");
						if (datastr != null) {
							System.out.println("返回：" + datastr);
							ResponseBean base = gson.fromJson(datastr,
									ResponseBean.class);
							Message msg = new Message();
							// The server's message field is the status code that the handler
							// switches on.
							msg.arg1 = base.message;
							msg.obj = base;
							System.out.println(base.message);
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							// Any code other than 2091 falls to the handler's default branch and
							// shows the network-error toast; the catch block below does the same.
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
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread where the views may be changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			// article loaded
			case 2091:
				Gson gson = new Gson();
				ResponseBean base = (ResponseBean) msg.obj;
				// Expects result to hold at least one element; the first is turned back into JSON
				// and read as a PlanStageInfo.
				PlanStageInfo planStageInfo = gson.fromJson(gson.toJson(base.result.get(0)).toString(),
						PlanStageInfo.class);
				article_title.setText(planStageInfo.getName());
				artcile_content.setText(planStageInfo.getIntroduction());
				break;
			default:
				Tool.ShowToast(PlanDetailsAudioArticleActivity.this,
						R.string.netErro);
				break;
			}
		};
	};
}
