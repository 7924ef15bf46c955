/*
 * Shows the learning home screen: with no stored user id it reveals a not-logged-in panel whose
 * button starts the login screen, and otherwise it loads the home lesson list. getSend checks
 * connectivity, shows a loading dialog and posts the user id as JSON from a background thread. The
 * parsed reply reaches handler as a Message whose arg1 holds the status code and whose obj holds
 * the ResponseBean. handler closes the dialog and then fills the list, shows a toast or shows the
 * retry image. onResume reloads once a login has happened while the panel was showing, and tapping
 * a row opens ClassMethodsListActivity for that lesson.
 */
package com.lorsazo.learn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valletro.R;
import com.lorsazo.base.BaseFragment;
import com.lorsazo.bean.Lesson;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.login.LoginActivity;
import com.lorsazo.myclass.ClassMethodsListActivity;
import com.lorsazo.tools.Constants;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.LoadingDialog;

import java.util.ArrayList;

/**
 * 类说明 学习主Fragment
 */
@SuppressLint("NewApi")
public class LearnFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{

	private View view;
	private View learn_notlogin;// 没登录显示
	private Button learn_go_login;// 去登录
	private RelativeLayout xb_ok;

	private ListView learn_home_listview;
	private ArrayList<Lesson> lesson_list;
	private LinearLayout learn_home_xb_score_lin;
	private TextView learn_home_xb_score;
	private ImageView xb_404img;
	private LoadingDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_main_learn_ui, container, false);// 关联布局文件
		loadingDialog = new LoadingDialog(getActivity(), R.style.MyDialogStyle);
		learn_notlogin = view.findViewById(R.id.learn_notlogin);
		learn_go_login = (Button) view.findViewById(R.id.learn_go_login);
		learn_go_login.setOnClickListener(this);
		xb_ok = (RelativeLayout) view.findViewById(R.id.xb_ok);

		learn_home_listview = (ListView) view.findViewById(R.id.learn_home_listview);
		learn_home_listview.setOnItemClickListener(this);

		learn_home_xb_score_lin = (LinearLayout) view.findViewById(R.id.learn_home_xb_score_lin);
		learn_home_xb_score_lin.setOnClickListener(this);
		learn_home_xb_score = (TextView) view.findViewById(R.id.learn_home_xb_score);
		xb_404img = (ImageView) view.findViewById(R.id.xb_404img);
		xb_404img.setOnClickListener(this);
		// A null or empty userId counts as logged out; the panel stays visible, and onResume later
		// treats that visibility as the sign that a reload is still pending.
		if (Tool.getUserInfo(getActivity()).userId == null || "".equals(Tool.getUserInfo(getActivity()).userId)) {
			learn_notlogin.setVisibility(View.VISIBLE);
		} else {
			getSend(false);
		}
		return view;
	}

	/*
	 * 处理控件点击事件
	 * 
	 * @param v 产生事件的控件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The retry image calls getSend(false) because a failed load leaves the login panel
		// already hidden.
		case R.id.xb_404img:
			getSend(false);
			break;
		case R.id.learn_go_login:
			// The request goes through the activity, so request code 900 returns to the activity's
			// onActivityResult; this fragment picks up the login in onResume instead.
			getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 900);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 登录回来：隐藏未登录面板并加载
		if (learn_notlogin.getVisibility() == View.VISIBLE && Tool.getUserInfo(getActivity()).userId != null
				&& !"".equals(Tool.getUserInfo(getActivity()).userId))
			getSend(true);
	}

	public void getSend(final boolean hideNotLogin) {
		// With no connection only the retry image is shown: there is no dialog and no request, and
		// the login panel is left as it was.
		if (!Tool.IsClinInternet(getActivity())) {
			xb_404img.setVisibility(View.VISIBLE);
		} else {
			if (hideNotLogin)
				learn_notlogin.setVisibility(View.GONE);
			loadingDialog.show();
			new Thread() {
				public void run() {
					Gson gson = new Gson();
					JsonObject jsonObject = new JsonObject();
					// The userId property is added only when it is non-empty; otherwise the body
					// is the empty object "{}".
					if (Tool.getUserInfo(getActivity()).userId != null && !"".equals(Tool.getUserInfo(getActivity()).userId)) 
						jsonObject.addProperty("userId", Tool.getUserInfo(getActivity()).userId);
					String jsonstr = jsonObject.toString();
					System.out.println("发送：" + jsonObject.toString());
					try {
						String datastr = Tool.getPostRequest(jsonstr, "http://www.learnapp.example/Study/findHome");
						if (datastr != null) {
							System.out.println("返回：" + datastr);
							ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
							Message msg = new Message();
							// The numeric status from the server becomes arg1, which handler
							// switches on.
							msg.arg1 = base.message;
							msg.obj = base;
							System.out.println(base.message);
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							// A null reply and any exception both send this value, which matches
							// neither 3001 nor 3002, so handler takes its default branch.
							msg.arg1 = 1234132;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						Message msg = new Message();
						msg.arg1 = 1234132;
						handler.sendMessage(msg);
					}
				};
			}.start();
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is cancelled before the attach check, so it closes even if the fragment
			// has left its activity.
			loadingDialog.cancel();
			if (getActivity() == null)
				return;
			// Both views are hidden first, so each branch re-shows only what it needs; on 3002
			// both stay hidden.
			xb_404img.setVisibility(View.GONE);
			learn_home_listview.setVisibility(View.GONE);
			switch (msg.arg1) {
			case 3001: // 成功
				Gson gson = new Gson();
				ResponseBean base = (ResponseBean) msg.obj;
				Constants.isAddLearn = false;
				// Converts base.result, whatever type Gson gave it inside ResponseBean, into a
				// typed list by writing it back to JSON and reading it again; the TypeToken keeps
				// the Lesson element type.
				lesson_list = gson.fromJson(gson.toJson(base.result),
						new TypeToken<ArrayList<Lesson>>() {
						}.getType());
				learn_home_listview.setAdapter(new LearnMethodsListViewAdapter(getActivity(), lesson_list));
				learn_home_listview.setVisibility(View.VISIBLE);
				break;
			case 3002:
				Toast.makeText(getActivity(), "亲：你还没有方法，赶紧去购买吧！", Toast.LENGTH_LONG).show();
				break;
			default:
				xb_404img.setVisibility(View.VISIBLE);
				Tool.ShowToast(getActivity(), R.string.netErro);
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ClassMethodsListActivity.class);
		// position indexes lesson_list, the same list that backs the adapter set in handler.
		intent.putExtra("LessonId", lesson_list.get(position).getLessonId());
		startActivity(intent);
	}
}
