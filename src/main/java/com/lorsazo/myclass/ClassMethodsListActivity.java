/*
 * Shows a lesson's header (teacher image, day counts, progress and name) above its numbered method
 * list. onCreate reads LessonId from the intent, builds the header and list, then calls getSend.
 * getSend shows the loading dialog and posts lessonId, plus userId when logged in, from a
 * background thread. Every outcome reaches handler as a Message whose arg1 carries the response
 * code. Handler cancels the dialog and, on 3028, parses the first result into the static lesson,
 * fills the header and sets the adapter; any other code shows a network error toast. Item clicks
 * open MethodsAudioPlayerActivity with the method's index in that list.
 */
package com.lorsazo.myclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.Lesson;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ClassMethodsListActivity extends Activity implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	private ImageButton class_methods_list_back;
	private ListView class_methods_list_listView;
	private DisplayImageOptions options;
	private Bundle bundle;
	private Intent intent;
	private String LessonId;
	/**
	 * Static, so the loaded lesson is reachable as ClassMethodsListActivity.lesson beyond this
	 * instance. It stays null until the first 3028 reply and is replaced by each later one.
	 */
	public static Lesson lesson;
	private View class_methods_list_listView_header_view;
	private ImageView class_methods_listView_header_teacher_img;
	private TextView class_methods_listView_header_methods_size,class_methods_listView_header_method_daytime,class_methods_listView_header_method_progress,class_methods_listView_header_class_name;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_methods_list);
		LessonId =this.getIntent().getStringExtra("LessonId");
		loadingDialog = new LoadingDialog(this, R.style.MyDialogStyle);
		class_methods_list_back = (ImageButton) findViewById(R.id.class_methods_list_back);
		class_methods_list_back.setOnClickListener(this);
		class_methods_list_listView=(ListView)findViewById(R.id.class_methods_list_listView);
		LayoutInflater inflater=getLayoutInflater();
		class_methods_list_listView_header_view=inflater.from(this).inflate(R.layout.class_methods_listview_header_item, null);
		class_methods_listView_header_teacher_img=(ImageView)class_methods_list_listView_header_view.findViewById(R.id.class_methods_listView_header_teacher_img);
		class_methods_listView_header_methods_size=(TextView)class_methods_list_listView_header_view.findViewById(R.id.class_methods_listView_header_methods_size);
		class_methods_listView_header_method_daytime=(TextView)class_methods_list_listView_header_view.findViewById(R.id.class_methods_listView_header_method_daytime);
		class_methods_listView_header_method_progress=(TextView)class_methods_list_listView_header_view.findViewById(R.id.class_methods_listView_header_method_progress);
		class_methods_listView_header_class_name=(TextView)class_methods_list_listView_header_view.findViewById(R.id.class_methods_listView_header_class_name);
		// The header is added here, before handler sets the adapter, which is the order ListView
		// requires on Android versions before 4.4.
		class_methods_list_listView.addHeaderView(class_methods_list_listView_header_view);
		class_methods_list_listView.setOnItemClickListener(this);
		class_methods_list_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// firstVisibleItem counts the header as item 0. Once the header scrolls off, the
				// back button gets a translucent dark background (alpha 0x90); while the header
				// shows, the background is fully transparent.
				if (firstVisibleItem>0) {
					class_methods_list_back.setBackgroundColor(0x90000000);
				}else{
					class_methods_list_back.setBackgroundColor(0x00000000);
				}
			}
		});
		getSend();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// 将点击的方法序号（去掉列表头）传入音频播放界面
			if (position>0) {
				    // Created on the first click and reused afterwards; each later click only
				    // overwrites the "index" extra.
				    if(intent==null||bundle==null){
					   intent=new Intent();
					   bundle=new Bundle();
				    }
				    intent.setClass(this, MethodsAudioPlayerActivity.class);
				    intent.putExtra("index", position-1);
				    startActivity(intent);				
			}							
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Cancelled for every message, so the dialog closes on success and on failure alike.
			loadingDialog.cancel();
			switch (msg.arg1) {
			case 3028:
				Gson gson = new Gson();
				ResponseBean b = (ResponseBean) msg.obj;
				 // The first result entry is written back to JSON and parsed again, so its fields
				 // map onto Lesson by their Gson names.
				 lesson = gson.fromJson(gson.toJson(b.result.get(0))
						.toString(), Lesson.class);
				options = Tool.initoptions();
				ImageLoader.getInstance().displayImage(
						lesson.getStudyImageUrl(),
						class_methods_listView_header_teacher_img, options);
				class_methods_listView_header_methods_size.setText(""+lesson.getTotalDay());
				class_methods_listView_header_method_daytime.setText(""+lesson.getConsumeDayTime());
				class_methods_listView_header_method_progress.setText(lesson.getCompleteDay()+"/"+lesson.getTotalDay());
				class_methods_listView_header_class_name.setText(lesson.getLessonName());
				// The adapter is set only here, so the list has no rows until a 3028 reply
				// arrives.
				class_methods_list_listView.setAdapter(new ClassMethodsActivityListViewAdapter(ClassMethodsListActivity.this, lesson.getMethodList()));
				class_methods_list_listView.setVisibility(View.VISIBLE);
				// The new list starts at the top with the header visible, so the back button's
				// background goes back to transparent, as onScroll would set it.
				class_methods_list_back.setBackgroundColor(0x00000000);
				break;
			default:
				Tool.ShowToast(ClassMethodsListActivity.this, R.string.netErro);
				break;
			}
		};
	};

	public void getSend() {
		// Without a connection nothing happens: no dialog, no request and no toast.
		if (Tool.IsClinInternet(this)) {
			loadingDialog.show();
			new Thread() {
				@Override
				public void run() {
					Gson gson = new Gson();
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("lessonId",
							LessonId);
					// userId is added only when it is non-null and non-empty, so a logged-out
					// request carries only lessonId.
					if (Tool.getUserInfo(ClassMethodsListActivity.this).userId != null &&  !"".equals(Tool.getUserInfo(ClassMethodsListActivity.this).userId)) {
						jsonObject.addProperty("userId",
								Tool.getUserInfo(ClassMethodsListActivity.this).userId);
					}
					String jsonstr = jsonObject.toString();
					System.out.println("发送：" + jsonObject.toString());
					try {
						String datastr = Tool.getPostRequest(jsonstr,
								"http://www.courses.example/Study/findLessonList");
						if (datastr != null) {
							System.out.println("返回：" + datastr);
							ResponseBean base = gson.fromJson(datastr,
									ResponseBean.class);
							// arg1 carries the code that handler switches on, and obj carries the
							// whole bean for the 3028 case to read.
							Message msg = new Message();
							msg.arg1= base.message;
							msg.obj= base;
							System.out.println(base.message);
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							// 1234132 matches no case in handler, so a null reply falls to default
							// and shows the netErro toast; the catch below does the same for any
							// exception.
							msg.arg1= 1234132;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						Message msg = new Message();
						msg.arg1= 1234132;
						handler.sendMessage(msg);
					}
				}

			}.start();
		}
	}


}
