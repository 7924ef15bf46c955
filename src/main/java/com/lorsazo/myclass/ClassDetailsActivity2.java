/*
 * Shows a course's details in a list whose header holds the cover, name, price, summary, teacher,
 * release date, first tag, score and description, with the course's methods as rows beneath it.
 * getSend posts the lesson id, plus the user id when one is stored, from a worker thread. The
 * main-thread handler turns a 4004 reply into a Lesson, fills the header and sets the adapter. The
 * buy button then opens the method list for bought or free courses, or a purchase dialog
 * otherwise; a new intent carrying code 429 closes that dialog and reloads, refreshing the bought
 * state and the button text.
 */
package com.lorsazo.myclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.Lesson;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.Tag;
import com.lorsazo.learn.LearnTeacherDataActivity;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.BuyDialog;
import com.lorsazo.widget.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/***
 * 课程详情2
 * 
 */
public class ClassDetailsActivity2 extends Activity implements View.OnClickListener {

	private String LessonId;
	private ImageButton title_back;
	private TextView title_text;
	private ImageButton title_share;

	private View listview_headerView;
	private ListView class_details2_listView;
	private ClassMethodListViewAdapter2 classMethodListViewAdapter2;
	private ImageView class_details2_listView_header_teacher_img;
	private TextView class_details2_listView_header_class_name;
	private TextView class_details2_listView_header_class_price;
	private TextView class_details2_listView_header_class_a_brief_introduction;
	private TextView class_details2_listView_header_teacher_name;
	private TextView class_details2_listView_header_class_release_time;
	private TextView class_details2_listView_header_class_tag1;
	private TextView class_details2_listView_header_class_tag2;
	private TextView class_details2_listView_header_class_tag3;
	private TextView class_details2_listView_header_class_tag4;
	private TextView class_details2_listView_header_class_score;
	private TextView class_details2_listView_header_class_introduction;
	private RatingBar class_details2_listView_header_class_score_ratingBar;
	private Button class_buy_bt;

	private Lesson lesson;
	private DisplayImageOptions options;
	private LoadingDialog loadingDialog;
	/**
	 * A single Intent is reused for every navigation; each use sets its target class and its own
	 * extra before starting.
	 */
	private Intent intent = null;
	private BuyDialog buyClassDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_class_details_activity2);
		if (getIntent().getStringExtra("LessonId") != null) {
			LessonId = getIntent().getStringExtra("LessonId");
		}
		if (intent == null) {
			intent = new Intent();
		}
		loadingDialog = new LoadingDialog(ClassDetailsActivity2.this,
				R.style.MyDialogStyle);
		
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(getResources().getString(R.string.class_details_title));

		LayoutInflater layoutInflater = getLayoutInflater();
		// Inflated without a parent view; it is placed in the list only once it is added as a
		// header below.
		listview_headerView = layoutInflater.from(this).inflate(
				R.layout.class_details2_listview_header_item, null);
		class_details2_listView_header_teacher_img = (ImageView) listview_headerView
				.findViewById(R.id.class_details2_listView_header_teacher_img);
		class_details2_listView_header_class_name = (TextView) listview_headerView
				.findViewById(R.id.class_details2_listView_header_class_name);
		class_details2_listView_header_class_price = (TextView) listview_headerView
				.findViewById(R.id.class_details2_listView_header_class_price);
		class_details2_listView_header_class_a_brief_introduction = (TextView) listview_headerView
				.findViewById(R.id.class_details2_listView_header_class_a_brief_introduction);
		class_details2_listView_header_teacher_name = (TextView) listview_headerView
				.findViewById(R.id.class_details2_listView_header_teacher_name);
		class_details2_listView_header_class_release_time = (TextView) listview_headerView
				.findViewById(R.id.class_details2_listView_header_class_release_time);
		class_details2_listView_header_class_tag1 = (TextView) listview_headerView
				.findViewById(R.id.class_details2_listView_header_class_tag1);
		class_details2_listView_header_class_tag2 = (TextView) listview_headerView
				.findViewById(R.id.class_details2_listView_header_class_tag2);
		class_details2_listView_header_class_tag3 = (TextView) listview_headerView
				.findViewById(R.id.class_details2_listView_header_class_tag3);
		class_details2_listView_header_class_tag4 = (TextView) listview_headerView
				.findViewById(R.id.class_details2_listView_header_class_tag4);
		class_details2_listView_header_class_score = (TextView) listview_headerView
				.findViewById(R.id.class_details2_listView_header_class_score);
		class_details2_listView_header_class_introduction = (TextView) listview_headerView
				.findViewById(R.id.class_details2_listView_header_class_introduction);
		class_details2_listView_header_class_score_ratingBar = (RatingBar) listview_headerView
				.findViewById(R.id.class_details2_listView_header_class_score_ratingBar);

		class_details2_listView = (ListView) findViewById(R.id.class_details2_listView);
		// Added before any adapter is set, which older Android versions require for ListView
		// header views.
		class_details2_listView.addHeaderView(listview_headerView);

		class_buy_bt = (Button) findViewById(R.id.class_buy_bt);
		class_buy_bt.setOnClickListener(this);

		getSend("http://www.app.example/Course/findCourseDetail6");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_share:
			// Shares with an empty link and an empty title.
			Tool.showShare(ClassDetailsActivity2.this, "", "");
			break;
		case R.id.class_details2_listView_header_teacher_img:
			intent.setClass(ClassDetailsActivity2.this,LearnTeacherDataActivity.class);
			// Reads lesson, which is set only after a successful 4004 reply.
			intent.putExtra("teacherId", lesson.getTeacherId());
			startActivity(intent);
			break;
		case R.id.class_buy_bt:
			// && binds tighter than ||, so this means bought (isBuy 1) or not bought and free
			// (isBuy 0 with price 0 or less). For example, isBuy 0 with price 9.9 opens the
			// purchase dialog, and so does any isBuy other than 0 or 1; the handler applies the
			// same test to the button label.
			if (lesson.getIsBuy() == 1 || lesson.getIsBuy() ==0 && lesson.getPrice() <=0) {
				intent.setClass(ClassDetailsActivity2.this,ClassMethodsListActivity.class);
				intent.putExtra("LessonId", LessonId);
				startActivity(intent);
			} else {
				// A new dialog is made on each tap and kept in buyClassDialog so onNewIntent can
				// dismiss it; it is told this is a lesson purchase and which lesson is being
				// bought.
				buyClassDialog = new BuyDialog();
				buyClassDialog.setBuyOrderType(BuyDialog.BuyLessonType);
				buyClassDialog.setLessonId(LessonId);
				buyClassDialog.show(getFragmentManager(), "buyClassDialog");
			}
			break;
		default:
			break;
		}

	}

	/***
	 * 发送请求
	 */
	public void getSend(final String url) {
		// Offline, nothing happens: no dialog, no request and no message to the handler.
		if (Tool.IsClinInternet(ClassDetailsActivity2.this)) {
			loadingDialog.show();
			new Thread() {
				public void run() {
					Gson gson = new Gson();
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("lessonId", LessonId);
					// userId is added only when the stored user has a non-empty id; otherwise only
					// lessonId is sent.
					if (Tool.getUserInfo(ClassDetailsActivity2.this).userId != null
							&& !"".equals(Tool.getUserInfo(
									ClassDetailsActivity2.this).userId)) {
						jsonObject.addProperty("userId", Tool.getUserInfo(
								ClassDetailsActivity2.this).userId);
					}
					String jsonstr = jsonObject.toString();
					System.out.println("发送：" + jsonObject.toString());
					try {
						String datastr = Tool.getPostRequest(jsonstr, url);
						if (datastr != null) {
							System.out.println("返回：" + datastr);
							ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
							Message msg = new Message();
							// arg1 carries the server's message code and obj carries the parsed
							// bean for the 4004 branch.
							msg.arg1 = base.message;
							msg.obj = base;
							System.out.println(base.message);
							handler.sendMessage(msg);
						} else {
							// A null body or any exception sends code 1234132, which matches no
							// case and ends in the default toast.
							Message msg = new Message();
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

	/**
	 * Created with the activity on the main thread, so its branches may update views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The loading dialog is closed on every reply, before the branch is chosen.
			loadingDialog.cancel();
			switch (msg.arg1) {
			case 2008:
				// Code 2008 only closes the dialog; nothing else on screen changes.
				break;
			case 4004: {
				Gson gson = new Gson();
				ResponseBean base = (ResponseBean) msg.obj;
				// The first result element is serialized to JSON and parsed as a Lesson, replacing
				// any earlier one that onClick reads.
				lesson = gson.fromJson(gson.toJson(base.result.get(0))
						.toString(), Lesson.class);
				// The display options are built here, when a reply first needs to load an image.
				options = Tool.initoptions();
				ImageLoader.getInstance().displayImage(
						lesson.getLessonImageUrl(),
						class_details2_listView_header_teacher_img, options);
				class_details2_listView_header_class_name.setText(lesson
						.getLessonName());
				class_details2_listView_header_class_price.setText(lesson.getPrice()+"");
				class_details2_listView_header_class_a_brief_introduction
						.setText(lesson.getShortDescription());
				class_details2_listView_header_teacher_name.setText("导师："
						+ lesson.getTeacherName());
				class_details2_listView_header_class_release_time.setText("发布时间："
						+ lesson.getReleaseDate());
				// Only the first tag is shown, and only when the list is non-empty and its first
				// entry is non-null.
				if (!lesson.getTagList().isEmpty() && lesson.getTagList().get(0) != null) {
					class_details2_listView_header_class_tag1.setText(((Tag) lesson
							.getTagList().get(0)).getTagName());
				}

				class_details2_listView_header_class_introduction.setText(lesson.getDescription());
				class_details2_listView_header_class_score.setText(lesson
						.getLessonScore() + "分");
				// The score is doubled and rounded to give the rating bar's progress, for example
				// 4.3 becomes 8.6, which rounds to 9.
				class_details2_listView_header_class_score_ratingBar
						.setProgress((int) Math.round(lesson.getLessonScore()
								.doubleValue() * 2));
				// The adapter is built on every success, with the current lesson's method list.
				classMethodListViewAdapter2 = new ClassMethodListViewAdapter2(
						ClassDetailsActivity2.this, lesson.getMethodList());
				class_details2_listView
						.setAdapter(classMethodListViewAdapter2);
				classMethodListViewAdapter2.notifyDataSetChanged();
				//判断是否购买学习过或免费
				if (lesson.getIsBuy() == 1
						|| lesson.getIsBuy() == 0 && lesson.getPrice() <= 0) {
					class_buy_bt.setText("去学习");
				}
				// Only this branch makes the list and the buy button visible.
				class_details2_listView.setVisibility(View.VISIBLE);
				class_buy_bt.setVisibility(View.VISIBLE);
				break;
			}
			default:
				// Any other code shows a network-error toast and leaves the current screen as it
				// was.
				Tool.ShowToast(ClassDetailsActivity2.this, R.string.netErro);
				break;
			}
		};
	};
	
	@Override
	protected void onNewIntent(Intent intent) {
		// The parameter hides the reusable intent field; only its "code" extra is read (-1 when
		// absent), and only 429 dismisses any open purchase dialog and reloads the details.
		if(intent.getIntExtra("code", -1)==429){
			if(buyClassDialog!=null)
				buyClassDialog.dismiss();
			getSend("http://www.app.example/Course/findCourseDetail6");
		}
		
	}
	
}
