/*
 * Shows the study methods of one lesson, whose id arrives in the intent extra LessonId. getSend
 * checks connectivity, then posts a JSON body on a background thread and hands the parsed response
 * to handler in a Message whose arg1 is the result code. handler runs on the thread that created
 * the activity; it hides the loading dialog and then either fills the list (code 3004) or shows
 * the retry image and a network error toast. Tapping the retry image calls getSend again, and
 * tapping a row opens the details screen for that method's id.
 */
package com.lorsazo.learn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valletro.R;
import com.lorsazo.bean.Method;
import com.lorsazo.myclass.ClassMethodListViewAdapter2;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class LearnMethodsListViewActivity extends Activity  implements View.OnClickListener,AdapterView.OnItemClickListener {
	private DisplayImageOptions options;
	private ListView learn_method_listView;
	private ArrayList<Method> methodlist;
	private LoadingDialog loadingDialog;
	private ImageButton title_back;
	private ImageButton title_share;
	private TextView title_text;
	private ImageView xb_404img;
	/**
	 * Read once in onCreate and sent as lessonId on every request, retries included.
	 */
	private String LessonId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_learn_method_list_view);
		options = Tool.initoptions();
		loadingDialog = new LoadingDialog(this, R.style.MyDialogStyle);
		xb_404img = (ImageView) findViewById(R.id.xb_404img);
		xb_404img.setOnClickListener(this);
		learn_method_listView = (ListView) findViewById(R.id.learn_method_listView);
		learn_method_listView.setOnItemClickListener(this);
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_share = (ImageButton) findViewById(R.id.title_share);
		title_share.setVisibility(View.GONE);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(getResources().getString(R.string.learn_method_title).toString());
		LessonId = getIntent().getStringExtra("LessonId");

		getSend();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.xb_404img:
			getSend();
			break;

		}
	}

	/**
	 * With no connection only the retry image is shown and no request is made; otherwise the
	 * loading dialog stays up until handler cancels it.
	 */
	public void getSend() {
		if (!Tool.IsClinInternet(this)) {
			xb_404img.setVisibility(View.VISIBLE);
		} else {
			loadingDialog.show();
			new Thread() {
				@Override
				public void run() {
					Gson gson = new Gson();
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("lessonId", LessonId);
					// userId is added only when the stored user has a non-null, non-empty id;
					// otherwise the request carries lessonId alone.
					if (Tool.getUserInfo(LearnMethodsListViewActivity.this).userId != null
							&& !"".equals(Tool.getUserInfo(LearnMethodsListViewActivity.this).userId)) {
						jsonObject.addProperty("userId", Tool.getUserInfo(LearnMethodsListViewActivity.this).userId);
					}

					String jsonstr = jsonObject.toString();
					System.out.println("发送：" + jsonObject.toString());
					try {
						String datastr = Tool.getPostRequest(jsonstr, "http://app.example/Study/findMethodList");
						if (datastr != null) {
							System.out.println("返回：" + datastr);
							ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
							Message msg = new Message();
							// The server's message code becomes arg1, so handler's switch decides
							// success from that code alone; the whole bean travels in obj.
							msg.arg1 = base.message;
							msg.obj = base;
							System.out.println(base.message);
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							// 1234132 only has to fall into handler's default branch; it is used
							// both for a null reply and for any exception.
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

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both views are hidden first, so only the branch taken below makes one of them
			// visible again.
			loadingDialog.cancel();
			xb_404img.setVisibility(View.GONE);
			learn_method_listView.setVisibility(View.GONE);
			switch (msg.arg1) {
			case 3004:
				Gson gson = new Gson();
				ResponseBean base = (ResponseBean) msg.obj;
				// result is written back to JSON and read again with a TypeToken to get a typed
				// ArrayList<Method>.
				methodlist = gson.fromJson(gson.toJson(base.result), new TypeToken<ArrayList<Method>>() {
				}.getType());
				learn_method_listView.setAdapter(new ClassMethodListViewAdapter2(LearnMethodsListViewActivity.this, methodlist));
				learn_method_listView.setVisibility(View.VISIBLE);
				break;
			default:
				xb_404img.setVisibility(View.VISIBLE);
				Tool.ShowToast(LearnMethodsListViewActivity.this, R.string.netErro);
				break;
			}
		}
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent(LearnMethodsListViewActivity.this, LearnMethodDetailsActivity.class);
		intent.putExtra("methodId", methodlist.get(position).getMethodId());
		startActivity(intent);
	}
}
