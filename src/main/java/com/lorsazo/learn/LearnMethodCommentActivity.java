/*
 * Shows the comments for one method. It reads the method id, the rater count and the average score
 * from the launching Intent, then posts the id to the comment service on a worker thread. The
 * worker parses the reply into a ResponseBean and passes it to a Handler on the main thread. That
 * Handler hides the loading dialog and either fills the score header and comment list or shows the
 * 404 image, and tapping the image sends the same request again.
 */
package com.lorsazo.learn;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valletro.R;
import com.lorsazo.bean.MethodComment;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.LoadingDialog;

import java.util.ArrayList;

public class LearnMethodCommentActivity extends Activity implements View.OnClickListener{
	private ImageButton title_back;
	private ImageButton title_share;
	private TextView title_text;
	private ListView comment_listView;
	private String methodId;
	private String commentUsers;
	/**
	 * Defaults to 0 when the Intent has no AvgCommentScore extra.
	 */
	private Double avgCommentScore;
	private LoadingDialog loadingDialog;
	private ImageView xb_404img;
	private RatingBar comment_method_ratingbar;
	private TextView comment_method_core;
	private TextView comment_numpeople;
	private LinearLayout xb_ok;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_learn_methods_com);
		methodId=getIntent().getStringExtra("methodId");
		commentUsers=getIntent().getStringExtra("CommentUsers");
		avgCommentScore=getIntent().getDoubleExtra("AvgCommentScore", 0);
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_share = (ImageButton) findViewById(R.id.title_share);
		title_share.setVisibility(View.GONE);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(getResources().getString(R.string.comment_title).toString());
		loadingDialog=new LoadingDialog(this,R.style.MyDialogStyle);
		xb_404img=(ImageView)findViewById(R.id.xb_404img);
		xb_404img.setOnClickListener(this);
		xb_ok=(LinearLayout)findViewById(R.id.xb_ok);
		comment_method_ratingbar=(RatingBar)findViewById(R.id.comment_method_ratingbar);
		comment_method_core=(TextView)findViewById(R.id.comment_method_core);
		comment_numpeople=(TextView)findViewById(R.id.comment_numpeople);
		comment_listView=(ListView)findViewById(R.id.comment_listView);
		// The request starts only after xb_404img and loadingDialog are bound, since getSend uses
		// both.
		getSend();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.title_back:
			this.finish();
			break;
		//404页面点击
		case R.id.xb_404img:
			getSend();
			break;
		default:
			break;
		}
	}
	/**
	 * The Handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views. Both result panes are hidden first so that
	 * only the one chosen below ends up visible.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			loadingDialog.cancel();
			xb_ok.setVisibility(View.GONE);
			xb_404img.setVisibility(View.GONE);
			// Only 3014 fills the list; any other code, including the 1234132 sent for failures,
			// shows the 404 image and a network-error toast.
			switch (msg.arg1) {
			case 3014://联网正常
				Gson gson=new Gson();
				ResponseBean base=(ResponseBean) msg.obj;
				// base.result is serialised back to JSON and parsed again with a TypeToken so that
				// its elements become MethodComment objects.
				ArrayList<MethodComment> aMethodComments=gson.fromJson(gson.toJson(base.result),new TypeToken<ArrayList<MethodComment>>() {}.getType());
				// The average is rounded to a whole number and doubled to give the progress value,
				// so 3.6 becomes 4 and then progress 8.
				comment_method_ratingbar.setProgress((int)(Math.round(avgCommentScore))*2);
				comment_method_core.setText(""+String.valueOf(avgCommentScore));
				comment_numpeople.setText(commentUsers);
				comment_listView.setAdapter(new LearnMethodCommentListViewAdapter(LearnMethodCommentActivity.this, aMethodComments));
				xb_ok.setVisibility(View.VISIBLE);
				break;
			default:
				xb_404img.setVisibility(View.VISIBLE);
				Tool.ShowToast(LearnMethodCommentActivity.this, R.string.netErro);
				break;
			}
		};
	};
	public void getSend(){
		// Without a connection only the 404 image is shown; no loading dialog opens and no request
		// is made.
		if(!Tool.IsClinInternet(this)){
			xb_404img.setVisibility(View.VISIBLE);
		}else{
			loadingDialog.show();
			// The network call runs off the main thread, and its outcome always comes back through
			// handler, which also cancels the loading dialog.
			new Thread(){
				
				public void run() {
					Gson gson=new Gson();
					JsonObject jsonObject =new JsonObject();
					jsonObject.addProperty("methodId", methodId);
					String jsonstr=jsonObject.toString();
					System.out.println("发送："+jsonObject.toString());
					String datastr;
					try {
						datastr = Tool.getPostRequest(jsonstr, "http://api.example/Study/findMethodComment");
						// A null reply and any exception, a parse failure included, both send the
						// failure code 1234132.
						if(datastr!=null){
							System.out.println("返回："+datastr);
							 ResponseBean base=gson.fromJson(datastr, ResponseBean.class);
							 Message msg=new Message();
							 msg.arg1=base.message;
							 msg.obj=base;
							 System.out.println(base.message);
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
}
