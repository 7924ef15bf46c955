/*
 * Lets the user write a comment on a plan, give it a star score and attach up to four images, then
 * posts everything as one upload. onCreate reads planId from the launching intent and wires the
 * views. The image tile opens PhotoWallActivity through its static fields, and the picked paths
 * come back through onNewIntent, which merges them into imagePathList and redraws the thumbnail
 * row. Submit checks the text, then upLoade runs the upload on a background thread and posts the
 * reply code to handler. On code 3021 the handler opens the plan's comment page and closes this
 * screen; any other code shows a network error toast.
 */
package com.lorsazo.feedplan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.chinark.apppickimagev3.ui.PhotoWallActivity;
import com.chinark.apppickimagev3.utils.SDCardImageLoader;
import com.chinark.apppickimagev3.utils.ScreenUtils;
import com.chinark.apppickimagev3.utils.Utility;
import com.google.gson.Gson;
import com.valletro.R;
import com.valletro.main.PublicWebViewActivity;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

/*
	添加方案的评论
 */
public class AddPlanCommentActivity extends Activity implements View.OnClickListener,
        RatingBar.OnRatingBarChangeListener {
    private ImageButton title_back;
    private TextView title_text;
    private EditText et_plan_addcoment;
    private RatingBar rb_plan_addcoment_ratingbar;
    private TextView tv_plan_addcoment_core;
    private ImageView iv_plan_addcoment_img;
    private Button bt_plan_addcoment_commit;
    private LinearLayout lin_add_comment_up_loade_image_all;
    private ArrayList<String> imagePathList;
    LoadingDialog loadingDialog;
    /**
     * Created on the main thread with the activity, so the upload thread hands its result here
     * before any view is touched. Each message first cancels the loading dialog that upLoade
     * showed, and arg1 carries the reply's message code.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            loadingDialog.cancel();
            switch (msg.arg1) {
                // 3021 is the only code that leaves this screen. The loaded page uses isHide=0 and
                // the shared link uses isHide=1, and finish() keeps back navigation from returning
                // to the submitted form.
                case 3021:
                    String page_title=getResources().getString(R.string.comment).toString();
                    String externalload_url = "http://www.app-host.example/H5/PlanComment?planId=" + planId + "&isHide=0";
                    String externalshare_url = "http://www.app-host.example/H5/PlanComment?planId=" + planId + "&isHide=1";
                    com.lorsazo.tools.Tool.startActivity(AddPlanCommentActivity.this, PublicWebViewActivity.class, page_title, externalload_url, externalshare_url, page_title);
                    AddPlanCommentActivity.this.finish();
                    break;
                // 3009 and any other code, including the 1234132 posted on a null reply or an
                // exception, show the network error toast and keep the form filled in.
                case 3009:
                default:
                    Tool.ShowToast(AddPlanCommentActivity.this, R.string.netErro);
                    break;
            }
        }
    };
    /**
     * Read from the "planId" extra in onCreate, sent as practiceId in the upload and used in the
     * comment page URLs; it is null if the extra is absent.
     */
    private String planId;
    /**
     * Captured, already trimmed, on the submit click and read later by the upload thread.
     */
    String comment_text = "";
    /**
     * Score sent with the comment; onRatingChanged keeps it in step with the rating bar and its
     * label.
     */
    int rating = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_plan_comment);
        ScreenUtils.initScreen(this);
        planId = getIntent().getStringExtra("planId");
        loadingDialog = new LoadingDialog(this, R.style.MyDialogStyle);
        title_back = (ImageButton) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("评论");
        et_plan_addcoment = (EditText) findViewById(R.id.et_plan_addcoment);
        rb_plan_addcoment_ratingbar = (RatingBar) findViewById(R.id.rb_plan_addcoment_ratingbar);
        rb_plan_addcoment_ratingbar.setOnRatingBarChangeListener(this);
        tv_plan_addcoment_core = (TextView) findViewById(R.id.tv_plan_addcoment_core);
        iv_plan_addcoment_img = (ImageView) findViewById(R.id.iv_plan_addcoment_img);
        iv_plan_addcoment_img.setOnClickListener(this);
        // Sizes the add-image tile to a quarter of the screen width left after 26dp and a few
        // pixels of spacing. For example, on a 1080 px screen where dip2px gives 78, the width is
        // (1080-78-31)/4 = 242 and the height is (1080-78-30)/4 = 243.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels - Tool.dip2px(this, 26) - 31) / 4, (getResources().getDisplayMetrics().widthPixels - Tool.dip2px(this, 26) - 30) / 4);
        layoutParams.leftMargin = 4;
        iv_plan_addcoment_img.setLayoutParams(layoutParams);
        bt_plan_addcoment_commit = (Button) findViewById(R.id.bt_plan_addcoment_commit);
        bt_plan_addcoment_commit.setOnClickListener(this);
        lin_add_comment_up_loade_image_all = (LinearLayout) findViewById(R.id.lin_add_comment_up_loade_image_all);
        imagePathList = new ArrayList<String>();
        // Calls the listener by hand so the score label shows the default 5 before the user
        // touches the bar.
        onRatingChanged(rb_plan_addcoment_ratingbar, rating, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Passes the limit of 4, the number of images already chosen and this activity's class
            // to the picker through its static fields; the paths it picks are handled in
            // onNewIntent under code 100.
            case R.id.iv_plan_addcoment_img:
                PhotoWallActivity.all = 4;
                PhotoWallActivity.n = imagePathList.size();
                PhotoWallActivity.class1 = AddPlanCommentActivity.class;
                Intent intent = new Intent(this, PhotoWallActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_plan_addcoment_commit:
                // Whitespace-only text trims to empty, so it is rejected here with a toast and
                // nothing is uploaded.
                comment_text = et_plan_addcoment.getText().toString().trim();
                if (comment_text.isEmpty()) {
                    Toast.makeText(this, "请填写评论内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                upLoade();
                break;
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getIntExtra("code", -1) == 100) {
            boolean tag2 = false;
            ArrayList<String> mList = intent.getStringArrayListExtra("paths");
            System.out.println("" + mList.size());
            for (String url : mList) {
                System.out.println(mList);
                if (!imagePathList.contains(url)) {
                    if (imagePathList.size() == 4) {
                        Utility.showToast(
                                AddPlanCommentActivity.this,
                                "最多可添加4张图片。");
                        break;
                    } else {
                        imagePathList.add(url);
                        tag2 = true;
                    }
                }
            }
            if (tag2) {
                addCommentImg(AddPlanCommentActivity.this,
                        lin_add_comment_up_loade_image_all, imagePathList,
                        new SDCardImageLoader(ScreenUtils.getScreenW(), ScreenUtils
                                .getScreenH()));
            }
        }
    }

    /**
     * Clears the row and rebuilds one thumbnail per path in list order, so calling it again after
     * additions never duplicates images. Each tile is square at (screenWidth - 26dp - 32)/4 with 4
     * px margins on both sides, is tagged with its path and is filled by the loader.
     */
    public void addCommentImg(Context mContext, LinearLayout addImageLL_ll,
                              ArrayList<String> imagePathList2, SDCardImageLoader imageLoader) {
        addImageLL_ll.removeAllViews();
        for (String string : imagePathList2) {
            ImageView image = new ImageView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels - Tool.dip2px(this, 26) - 32) / 4, (getResources().getDisplayMetrics().widthPixels - Tool.dip2px(this, 26) - 32) / 4);
            layoutParams.rightMargin = 4;
            layoutParams.leftMargin = 4;
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setTag(string);
            imageLoader.loadImage(3, string, image);
            image.setLayoutParams(layoutParams);
            addImageLL_ll.addView(image);
            System.out.println(string);
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rat, boolean fromUser) {
        tv_plan_addcoment_core.setText((int) rat + "");
        rating = (int) rat;
    }

    /**
     * Does nothing when Tool.IsClinInternet reports no connection: no dialog and no toast.
     * Otherwise it shows the loading dialog and posts userId, practiceId, commentDetail, score and
     * the image paths from a new thread. A null reply or any exception from the upload or parsing
     * posts 1234132, so the handler still runs, closes the dialog and shows the error.
     */
    public void upLoade() {
        if (Tool.IsClinInternet(this)) {
            loadingDialog.show();
            new Thread() {
                public void run() {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("userId", Tool.getUserInfo(AddPlanCommentActivity.this).userId);
                    params.put("practiceId", planId);
                    params.put("commentDetail", comment_text);
                    params.put("score", rating + "");
                    Gson gson = new Gson();
                    String dataStr;
                    try {
                        dataStr = Tool.uploadFile(imagePathList, params,
                                "http://www.app-host.example/MethodHandle/AddMethodCommentImage",
                                AddPlanCommentActivity.this, false);
                        // 检查是否有返回
                        if (dataStr != null) {
                            System.out.println("返回：" + dataStr);
                            ResponseBean base = gson.fromJson(dataStr,
                                    ResponseBean.class);
                            Message msg = new Message();
                            msg.arg1 = base.message;
                            msg.obj = base;
                            System.out.println(base.message);
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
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
}
