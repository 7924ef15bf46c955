/*
 * Lets the user write a comment on the item whose id arrives in the "recommendId" extra, and posts
 * it to the server on a background thread. The commit button trims and checks the text, then
 * getSend builds the JSON body from comment_text, recommendId and the stored user id. The worker
 * thread hands the parsed reply to handler, which runs on the main thread. On code 2021 the
 * handler inserts the returned comment at the top of the open FeedResDetailActivity's list,
 * updates its count label and closes this screen.
 */
package com.lorsazo.feedresource;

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
import com.lorsazo.bean.ArticleComment;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;

public class AddFeedResCommentActivity extends Activity implements
		View.OnClickListener {
	private ImageButton title_back;
	private TextView title_text;
	private EditText et_addComment;
	private Button bt_commit;
	private String recommendId;
	/**
	 * Written on the UI thread just before getSend and read by the worker thread it starts.
	 */
	private String comment_text = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_feed_res_comment);
		recommendId = getIntent().getStringExtra("recommendId");
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("评论");
		et_addComment = (EditText) findViewById(R.id.et_addComment);
		bt_commit = (Button) findViewById(R.id.bt_commit);
		bt_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.bt_commit:
			// Trimming makes whitespace-only input count as empty, so "   " shows the prompt toast
			// instead of being sent.
			comment_text = et_addComment.getText().toString().trim();
			if (comment_text.isEmpty()) {
				Toast.makeText(this, "请输入你的感想", 0).show();
			} else {
				getSend();
			}
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// arg1 carries the server's message code. Only 2021 is treated as success; any other
			// code, including 1234132 for failures, shows the network error toast.
			switch (msg.arg1) {
			case 2021:
				Gson gson = new Gson();
				ResponseBean base = (ResponseBean) msg.obj;
				// The generic result element is serialized back to JSON and parsed again to get a
				// typed ArticleComment.
				ArticleComment articleComment = gson.fromJson(gson
						.toJson(base.result.get(0)), ArticleComment.class);
				// Inserting at index 0 puts the new comment first in the detail screen's list,
				// which is reached through its static instance.
				FeedResDetailActivity.feedResDetailActivity.getResCommentAdapter()
						.getItmes().add(0, articleComment);
				FeedResDetailActivity.feedResDetailActivity.resCommentDataSetChangedRefresh();
				// The label is the new list size followed by the ex_num string, e.g. 4 existing
				// comments plus this one gives "5" and that suffix.
				FeedResDetailActivity.feedResDetailActivity.getArtcile_comment_num().setText(
						FeedResDetailActivity.feedResDetailActivity.getResCommentAdapter()
								.getItmes().size()
								+ getResources().getString(R.string.ex_num));
				finish();
				break;
			default:
				Tool.ShowToast(AddFeedResCommentActivity.this, R.string.netErro);
				break;
			}
		};
	};

	public void getSend() {
		// No request is made, and nothing is shown, unless Tool.IsClinInternet returns true.
		if (Tool.IsClinInternet(this)) {
			new Thread() {
				public void run() {
					Gson gson = new Gson();
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("content", comment_text);
					jsonObject.addProperty("recommendId", recommendId);
					jsonObject.addProperty("userId", Tool
							.getUserInfo(AddFeedResCommentActivity.this).userId);
					String jsonstr = jsonObject.toString();
					System.out.println("发送：" + jsonObject.toString());
					try {
						String datastr = Tool
								.getPostRequest(
										jsonstr,
										"http://www.app.example/NewHome/ArticleComment");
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
							// Sent both for a null response and for any exception. It matches no
							// case in handler, so the user gets the network error toast.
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
	};
}
