/*
 * Loads the user's course list into a grid, showing a loading dialog during the request and a
 * tappable retry image when offline or on failure. onCreate sets up the views and calls getSend at
 * once. getSend checks connectivity, then posts the optional userId as JSON on a background thread
 * and passes the parsed ResponseBean to handler. handler hides the grid and the retry image and
 * closes the dialog, then shows what the reply code calls for: the grid with a
 * MyClassesGirdViewAdapter, a toast only, or the retry image with a network toast.
 */
package com.lorsazo.personal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valletro.R;
import com.lorsazo.bean.Lesson;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Constants;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

public class MyClassesActivity extends Activity implements View.OnClickListener {

	private ImageButton title_back;
	private TextView title_text;
	private GridView myclasses_gridview;
	private ArrayList<Lesson> lesson_list;
	private ImageView xb_404img;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在setContentView()之前执行，定义此Activity为无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_my_classes);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(getResources().getString(R.string.audio).toString());
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		findViewById(R.id.title_share).setVisibility(View.GONE);
		xb_404img = (ImageView) findViewById(R.id.xb_404img);
		// Tapping the retry image calls getSend again through onClick, so it acts as a manual
		// reload.
		xb_404img.setOnClickListener(this);
		loadingDialog = new LoadingDialog(this, R.style.MyDialogStyle);
		myclasses_gridview = (GridView) findViewById(R.id.myclasses_gridview);

		// 开始获取数据
		getSend();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			// 返回
			finish();
			break;
		case R.id.xb_404img:
			getSend();
			break;
		default:
			break;
		}
	}

	// Handler消息处理
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Both views are hidden first so each case only turns on what it needs. For 5002 both
			// stay hidden and only the toast appears.
			xb_404img.setVisibility(View.GONE);
			myclasses_gridview.setVisibility(View.GONE);
			loadingDialog.cancel();
			switch (msg.arg1) {
			case 5001:
				// Resets the static Constants.isAddLearn flag after each successful load.
				Constants.isAddLearn = false;

				Gson gson = new Gson();
				ResponseBean base = (ResponseBean) msg.obj;
				gson.toJson(base.result).toString();
				// 返回解析到的返回值
				lesson_list = gson.fromJson(gson.toJson(base.result),
						new TypeToken<ArrayList<Lesson>>() {
						}.getType());
				myclasses_gridview.setVisibility(View.VISIBLE);
				// With both flags true, PauseOnScrollListener pauses ImageLoader requests while
				// the grid scrolls or flings and resumes them when it stops.
				myclasses_gridview.setOnScrollListener(new PauseOnScrollListener(
						ImageLoader.getInstance(), true, true));
				// 加载数据，设置适配器
				myclasses_gridview.setAdapter(new MyClassesGirdViewAdapter(
						lesson_list, MyClassesActivity.this));

				break;
			case 5002:
				Tool.ShowToast(MyClassesActivity.this, R.string.methodzero);
				break;

			default:
				xb_404img.setVisibility(View.VISIBLE);
				Tool.ShowToast(MyClassesActivity.this, R.string.netErro);
				break;
			}
		};
	};

	// 发送请求到服务器进行提交
	public void getSend() {
		// When offline, only the retry image is shown: no dialog opens and no thread starts.
		if (!Tool.IsClinInternet(this)) {
			xb_404img.setVisibility(View.VISIBLE);
		} else {
			// 获取网络数据
			loadingDialog.show();
			new Thread() {
				public void run() {

					Gson gson = new Gson();
					JsonObject jsonObject = new JsonObject();
					// userId is added only when it is present and non-empty; otherwise an empty
					// object {} is posted.
					if (Tool.getUserInfo(MyClassesActivity.this).userId != null
							&& !"".equals(Tool.getUserInfo(MyClassesActivity.this).userId)) {
						jsonObject
								.addProperty("userId", Tool.getUserInfo(MyClassesActivity.this).userId);
					}

					String jsonstr = jsonObject.toString();
					System.out.println("发送：" + jsonObject.toString());

					try {
						String datastr = Tool.getPostRequest(jsonstr,
								"http://www.server.example/PersonalCenter/MyCourse6");
						if (datastr != null) {

							System.out.println("返回：" + datastr);
							ResponseBean base = gson.fromJson(datastr,
									ResponseBean.class);
							android.os.Message msg = new android.os.Message();

							// The server's message becomes arg1: 5001 fills the grid, 5002 shows a
							// toast, and any other value shows the retry image.
							msg.arg1 = base.message;
							msg.obj = base;
							System.out.println(base.message);
							handler.sendMessage(msg);

						} else {

							android.os.Message msg = new android.os.Message();
							// 1234132 matches no case, so a null reply or a thrown exception falls
							// to the default branch, which shows the retry image.
							msg.arg1 = 1234132;
							handler.sendMessage(msg);

						}
					} catch (Exception e) {

						android.os.Message msg = new android.os.Message();
						msg.arg1 = 1234132;
						handler.sendMessage(msg);

					}
				}
			}.start();
		}
	}

}
