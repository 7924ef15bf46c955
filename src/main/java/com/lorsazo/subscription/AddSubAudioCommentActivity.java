/*
 * Lets the user write a comment on an article, posts it, and on success adds it to the open detail
 * screen and closes. onClick checks the trimmed text, then getSend builds a JSON body from the
 * text, the article id and the current user's id and posts it on a background thread. The reply's
 * message code goes back through a Message to the handler on the main thread, which closes the
 * loading dialog and either inserts the returned comment into SubAudioDetailActivity's list or
 * shows a network error toast.
 */
package com.lorsazo.subscription;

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
import com.lorsazo.bean.ReferenceArticleComment;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Dao;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.LoadingDialog;

public class AddSubAudioCommentActivity extends Activity implements View.OnClickListener{
	private ImageButton title_back;
	private TextView title_text;
	private EditText et_addComment;
	private Button bt_commit;
	/**
	 * Read from the "articleId" extra; getStringExtra gives null if the extra is absent, and that
	 * null would be sent as is.
	 */
	private String articleId;
	/**
	 * Written on the main thread in onClick and read later by the thread started in getSend.
	 */
	private String comment_text="";
	/**
	 * Shown in getSend and cancelled by the handler for every message it receives.
	 */
	private LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_sub_comment);
		articleId = getIntent().getStringExtra("articleId");
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("评论");
		et_addComment = (EditText) findViewById(R.id.et_addComment);
		bt_commit = (Button) findViewById(R.id.bt_commit);
		bt_commit.setOnClickListener(this);
		loadingDialog = new LoadingDialog(this, R.style.MyDialogStyle);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.bt_commit:
			// Trimming makes whitespace-only input count as empty: "   " becomes "", so a toast is
			// shown and no request is sent.
			comment_text = et_addComment.getText().toString().trim();
			if(comment_text.isEmpty()){
				Toast.makeText(this, "请输入你的感想", Toast.LENGTH_SHORT).show();
				break;
			}
			getSend();
			break;
		default:
			break;
		}
	}
	
	public void getSend(){
		// Only runs when Tool.IsClinInternet returns true; otherwise no dialog is shown and
		// nothing is sent.
		if(Tool.IsClinInternet(this)){
			loadingDialog.show();
			// The request runs off the main thread, and every outcome ends in exactly one handler
			// message, so views are only touched on the main thread.
			new Thread() {
				public void run() {
					Gson gson = new Gson();
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("content", comment_text);
					jsonObject.addProperty("articleId",articleId);
					jsonObject.addProperty("userId", Tool.getUserInfo(AddSubAudioCommentActivity.this).userId);

					String jsonstr = jsonObject.toString();
					System.out.println("发送："+jsonObject.toString());
					try {
						String datastr = Tool.getPostRequest(jsonstr,"http://www.learnapp.example/artcom");
						if(datastr!=null){
							System.out.println("返回："+datastr);
							ResponseBean base = gson.fromJson(datastr,ResponseBean.class);
							Message msg = new Message();
							// arg1 carries the server's message code, which the handler compares
							// against 2138.
							msg.arg1 = base.message;
							msg.obj = base;
							System.out.println(base.message);
							handler.sendMessage(msg);
						}else{
							Message msg = new Message();
							// A null reply and any thrown exception both send 1234132, which
							// matches no case and falls to the handler's default toast.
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
	 * Created during field initialisation on the main thread, so the handler is bound to the main
	 * Looper and handleMessage runs there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			// Cancelled before the switch so the dialog closes on both success and failure.
			loadingDialog.cancel();
			
			switch (msg.arg1) {
			case 2138: 
				Gson gson = new Gson();
				ResponseBean base = (ResponseBean) msg.obj;
				// The first result entry is turned back into JSON and parsed again to get a typed
				// ReferenceArticleComment from the generic form held in ResponseBean.
				ReferenceArticleComment referenceArticleComment = gson.fromJson(gson.toJson((base.result.get(0))).toString(), ReferenceArticleComment.class);
				// Index 0 puts the new comment at the top. SubAudioDetailActivity.activity and its
				// adapter are set only after the detail screen has handled 2135.
				if(SubAudioDetailActivity.activity != null && SubAudioDetailActivity.activity.getSubAudioDetailCommentAdapter() != null){
					SubAudioDetailActivity.activity.getSubAudioDetailCommentAdapter().getItmes().add(0,referenceArticleComment);
					SubAudioDetailActivity.activity.getSubAudioDetailCommentAdapter().notifyDataSetChanged();
					// The label uses the list size after the insert, not a server count: 3
					// comments plus the new one gives "4" followed by the people_comment string.
					SubAudioDetailActivity.activity.setTv_artcile_comment_num(SubAudioDetailActivity.activity.getSubAudioDetailCommentAdapter().getItmes().size()+Dao.getResString(R.string.people_comment));
				}
				// Only the success path closes the screen; on failure it stays open with the text
				// still entered so the user can send again.
				finish();
			break;

			default:
				 Tool.ShowToast(AddSubAudioCommentActivity.this, R.string.netErro);
				break;
			}
		}
	};
	
}
