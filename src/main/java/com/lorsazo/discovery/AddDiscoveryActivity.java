/*
 * Lets the user write a text post, attach up to six local images and upload both in one request.
 * Tapping the add-image tile configures the photo-wall picker through its static fields and starts
 * it. The picker's result comes back through onNewIntent, which merges the chosen paths into
 * imagePathList and redraws the previews with addCommentImg. Commit stores the trimmed text in
 * comment_text, and upLoade sends that text and the image paths from a worker thread. The worker
 * posts the outcome to handler, which closes the dialog and either finishes or shows an error
 * toast.
 */
package com.lorsazo.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinark.apppickimagev3.ui.PhotoWallActivity;
import com.chinark.apppickimagev3.utils.SDCardImageLoader;
import com.chinark.apppickimagev3.utils.ScreenUtils;
import com.chinark.apppickimagev3.utils.Utility;
import com.google.gson.Gson;
import com.valletro.R;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class AddDiscoveryActivity extends Activity implements View.OnClickListener{
	private ImageButton title_back;
	private TextView title_text;
	private Button bt_plan_addcoment_commit;
	private ImageView iv_plan_addcoment_img;
	private EditText et_plan_addcoment;
	private LinearLayout lin_add_comment_up_loade_image_all;
	private LinearLayout lin_add_comment_up_loade_image_all_vertical;
	private ArrayList<String> imagePathList;
	LoadingDialog loadingDialog;
	boolean isBoolean = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_discovery);
		ScreenUtils.initScreen(AddDiscoveryActivity.this);
		loadingDialog = new LoadingDialog(AddDiscoveryActivity.this, R.style.MyDialogStyle);
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("记录");
		et_plan_addcoment = (EditText) findViewById(R.id.et_plan_addcoment);
		iv_plan_addcoment_img = (ImageView) findViewById(R.id.iv_plan_addcoment_img);
		iv_plan_addcoment_img.setOnClickListener(this);
		// The tile is a quarter of the screen width after removing 26dp and a small pixel
		// allowance, so four tiles fit on a row. For example, at 1080px with dip2px giving 78, the
		// width is (1080-78-31)/4 = 242 and the height is (1080-78-30)/4 = 243.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels- Tool.dip2px(AddDiscoveryActivity.this, 26)-31)/4, (getResources().getDisplayMetrics().widthPixels- Tool.dip2px(AddDiscoveryActivity.this, 26)-30)/4);
		params.leftMargin = 4;
		params.topMargin = 10;
		iv_plan_addcoment_img.setLayoutParams(params);
		bt_plan_addcoment_commit = (Button) findViewById(R.id.bt_plan_addcoment_commit);
		bt_plan_addcoment_commit.setOnClickListener(this);

		lin_add_comment_up_loade_image_all = (LinearLayout) findViewById(R.id.lin_add_comment_up_loade_image_all);
		// Previews go only into the vertical container, which addCommentImg fills; the other
		// container stays hidden.
		lin_add_comment_up_loade_image_all.setVisibility(View.GONE);
		lin_add_comment_up_loade_image_all_vertical = (LinearLayout) findViewById(R.id.lin_add_comment_up_loade_image_all_vertical);
		lin_add_comment_up_loade_image_all_vertical.setVisibility(View.VISIBLE);
		// Holds the chosen paths in pick order; onNewIntent keeps it to at most six distinct
		// entries, and upLoade sends it unchanged.
		imagePathList = new ArrayList<>();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_plan_addcoment.getWindowToken(), 0);
				finish();
				break;
			case R.id.bt_plan_addcoment_commit:
				// Kept in a field because the upload thread reads it after this click handler has
				// returned.
				comment_text = et_plan_addcoment.getText().toString().trim();
				// Text is required; a post with images but only blank text is rejected before any
				// network work.
				if (comment_text.isEmpty()) {
					Toast.makeText(AddDiscoveryActivity.this, "请填写动态内容", Toast.LENGTH_SHORT).show();
					return;
				}
				upLoade();
				break;
			case R.id.iv_plan_addcoment_img:
				// The picker reads these static fields, so they must be set before startActivity:
				// a limit of 6, the current selection size, and this class as the return target.
				PhotoWallActivity.all = 6;
				PhotoWallActivity.n =imagePathList.size();
				PhotoWallActivity.class1 = AddDiscoveryActivity.class;
				Intent intent= new Intent(AddDiscoveryActivity.this,PhotoWallActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only intents with code 100 carry a selection; any other intent arriving here is ignored.
		if(intent.getIntExtra("code", -1)==100)
		{
			ArrayList<String> paths = intent.getStringArrayListExtra("paths");
			System.out.println(paths.size()+"");
			boolean isBoolean=false;
			// Paths already held are skipped, and the loop stops at the sixth image with a toast.
			// For example, with 5 held and 3 new paths, the first is added, the second triggers
			// the toast and break, and the third is never examined.
			for (String path1 : paths) {
				System.out.println(paths);
				if(imagePathList.contains(path1)){
					continue;
				}
				else if(imagePathList.size()>=6){
					Utility.showToast(AddDiscoveryActivity.this, "最多可添加6张图片。");
					break;
				}
				else{
					imagePathList.add(path1);
					isBoolean=true;
				}
			}
			// The preview is redrawn only if something was added, so a pick made entirely of
			// duplicates leaves it untouched.
			if(isBoolean){
				addCommentImg(AddDiscoveryActivity.this,lin_add_comment_up_loade_image_all_vertical, imagePathList, new SDCardImageLoader(ScreenUtils.getScreenW(), ScreenUtils.getScreenH()));
			}
		}
	}
	String comment_text="";
	/**
	 * 根据已选图片路径动态生成预览图片（每行前三张，其余放第二行）
	 */
	public void addCommentImg(Context context, LinearLayout parent, ArrayList<String> arrayList, SDCardImageLoader sdCardImageLoader) {
		// The preview is rebuilt from the whole list on each call, so earlier rows must be cleared
		// first or they would stack.
		parent.removeAllViews();
		final LinearLayout linearLayout = new LinearLayout(AddDiscoveryActivity.this);
		linearLayout.setPadding(0, 10, 0, 0);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Indexes 0 to 2 go into the first row; later indexes are handled by the second loop.
		for (int i = 0; i < arrayList.size(); i++) {
			if(i<3){
				final ImageView imageView = new ImageView(context);
				// Preview tiles use a 32px allowance, so on a 1080px screen with a 78px inset each
				// tile is (1080-78-32)/4 = 242 square.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels- Tool.dip2px(AddDiscoveryActivity.this, 26)-32)/4, (getResources().getDisplayMetrics().widthPixels- Tool.dip2px(AddDiscoveryActivity.this, 26)-32)/4);
				params.rightMargin = 4;
				params.leftMargin = 4;
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setTag(arrayList.get(i));
				sdCardImageLoader.loadImage(3, arrayList.get(i), imageView);
				imageView.setLayoutParams(params);
				linearLayout.addView(imageView);
			}
		}
		parent.addView(linearLayout);
		// A second row exists only past three images; since the list is capped at six, it holds
		// indexes 3 to 5.
		if(arrayList.size()>3){
			LinearLayout linearLayout1 = new LinearLayout(AddDiscoveryActivity.this);
			linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			linearLayout1.setPadding(0, 8, 0, 0);
			for (int i = 0; i < arrayList.size(); i++) {
				if(i>2){
					final ImageView imageView = new ImageView(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels- Tool.dip2px(AddDiscoveryActivity.this, 26)-32)/4, (getResources().getDisplayMetrics().widthPixels- Tool.dip2px(AddDiscoveryActivity.this, 26)-32)/4);
					params.rightMargin = 4;
					params.leftMargin = 4;
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setTag(arrayList.get(i));
					sdCardImageLoader.loadImage(3, arrayList.get(i), imageView);
					imageView.setLayoutParams(params);
					linearLayout1.addView(imageView);
				}
			}
			parent.addView(linearLayout1);
		}



	}
	public void upLoade(){
		// Without a connection the method returns before the dialog is shown and before any thread
		// starts.
		if (Tool.IsClinInternet(AddDiscoveryActivity.this)) {
			loadingDialog.show();
		}else{
			return;
		}
		// Network work runs off the main thread; results return through handler because only the
		// main thread may touch views.
		new Thread(){
			@Override
			public void run() {
				HashMap<String, String> hashMap = new HashMap<>();
				hashMap.put("userId", Tool.getUserInfo(AddDiscoveryActivity.this).userId);
				hashMap.put("dynamic", comment_text);
				Gson gson = new Gson();
				try {
					// The form fields userId and dynamic go up together with every selected path,
					// even when the list is empty.
					String datastr = Tool.uploadFile(imagePathList, hashMap, "http://www.app-server.example/Plan/addDynamicImage",AddDiscoveryActivity.this,false);
					if(datastr!=null){
						System.out.println("返回："+datastr);
						ResponseBean base = gson.fromJson(datastr , ResponseBean.class);
						Message msg=new Message();
						// The server's numeric message becomes arg1, which the handler uses to
						// decide between success and error.
						msg.arg1=base.message;
						msg.obj=base;
						System.out.println(base.message);
						handler.sendMessage(msg);
					}else{
						Message msg=new Message();
						// A null response and any exception produce the same arg1, which falls
						// into the handler's default error branch.
						msg.arg1=1234132;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg=new Message();
					msg.arg1=1234132;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	/**
	 * The handler is created during field initialisation on the main thread, so handleMessage runs
	 * there; it cancels the dialog for every message.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			loadingDialog.cancel();
			switch (msg.arg1) {
				// Only this code counts as success: it sets result 2999 for the calling screen and
				// closes this one.
				case 2070:
					setResult(2999);
					finish();
					break;
				default:
					Tool.ShowToast(AddDiscoveryActivity.this, R.string.netErro);
					break;
			}
		};
	};
}
