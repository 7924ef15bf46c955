/*
 * Builds the personal center screen: it inflates the layout, shows the user's name and avatar, and
 * routes each tapped entry either straight to another activity or to a server request. The three
 * request methods each post a JSON body with a "method" field from a new thread, parse the reply
 * into a ResponseBean and pass it to the shared handler. The handler runs on the thread that
 * created the fragment and branches on the server's numeric message code. Depending on that code
 * it starts the live screen, shows a toast, starts WeChat authorization, or compares versions and
 * opens the update dialog. The times and versionPath fields carry data from the handler to the
 * screens and dialog it opens.
 */
package com.lorsazo.personal;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valletro.MyApplication;
import com.valletro.R;
import com.lorsazo.base.BaseFragment;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.TeacherTime;
import com.lorsazo.bean.Version;
import com.lorsazo.live.LiveLoginActivity;
import com.lorsazo.myclass.ClassActivity;
import com.lorsazo.partner.MyPartnerActivity;
import com.lorsazo.subscription.SubscriptionActivity;
import com.lorsazo.tools.Dao;
import com.lorsazo.tools.Tool;
import com.lorsazo.tryst.HelpActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;

/**
 * 该界面是个人中心
 */

@SuppressLint("NewApi")
public class PersonalFragment extends BaseFragment implements
        View.OnClickListener {
    private ImageView iv_user_header_photo;
    private TextView tv_user_name;
    private RelativeLayout rlVideo;
    private TextView tv_personal_center_bookcase;// 我的课
    private TextView tv_personal_center_my_audio;//我的音频
    private TextView tv_personal_center_my_tryst;// 家长课模块
    private TextView tv_personal_center_xbtryst; //学备约课模块
    private TextView tv_personal_center_my_order;//我的订单
    private TextView personal_tv_update;// 版本更新
    private TextView tv_weixin_login;
    private TextView personal_tv_help;
    private TextView tv_class_list;
    private TextView tv_personal_center_setting;//设置

    private TextView tv_title_text_fragment;
    private LinearLayout ll_header;
    private TextView tv_personal_center_xbpartner;//我的学备伙伴

    /**
     * Shows the start time of the first TeacherTime from a live reply; the handler sets it just
     * before opening the live screen.
     */
    private TextView videoTime;
    /**
     * Root view inflated in onCreateView; every findViewById call runs against it, so the other
     * view fields are only valid after inflation.
     */
    private View view;
    /**
     * Last list parsed from a live-broadcast reply; only its first entry is ever read.
     */
    private ArrayList<TeacherTime> times;
    /**
     * Download path from the latest version reply; it stays null until such a reply arrives, and
     * the update dialog's confirm button reads it later.
     */
    private String versionPath;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_personal_ui, container, false);

        tv_title_text_fragment = (TextView) view.findViewById(R.id.tv_title_text_fragment);
        tv_title_text_fragment.setText(Dao.getResString(R.string.me));

        ll_header = (LinearLayout) view.findViewById(R.id.ll_header);
        iv_user_header_photo = (ImageView) view
                .findViewById(R.id.iv_user_header_photo);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        tv_personal_center_bookcase = (TextView) view.findViewById(R.id.tv_personal_center_bookcase);
        tv_personal_center_my_audio = (TextView) view.findViewById(R.id.tv_personal_center_my_audio);
        tv_personal_center_my_tryst = (TextView) view.findViewById(R.id.tv_personal_center_my_tryst);
        tv_personal_center_xbtryst = (TextView) view.findViewById(R.id.tv_personal_center_xbtryst);
        tv_personal_center_my_order = (TextView) view.findViewById(R.id.tv_personal_center_my_order);
        tv_personal_center_setting = (TextView) view.findViewById(R.id.tv_personal_center_setting);
        tv_personal_center_xbpartner = (TextView) view.findViewById(R.id.tv_personal_center_xbpartner);
        personal_tv_help = (TextView) view.findViewById(R.id.personal_tv_help);
        rlVideo = (RelativeLayout) view.findViewById(R.id.rl_patriarch_video);
        videoTime = (TextView) view.findViewById(R.id.personal_video_time);
        personal_tv_update = (TextView) view.findViewById(R.id.personal_tv_update);
        tv_weixin_login = (TextView) view.findViewById(R.id.tv_weixin_login);
        tv_class_list = (TextView) view.findViewById(R.id.tv_class_list);

        // Every clickable view uses this fragment as its listener, so onClick tells them apart
        // only by view id.
        rlVideo.setOnClickListener(this);

        ll_header.setOnClickListener(this);
        tv_personal_center_bookcase.setOnClickListener(this);
        tv_personal_center_my_audio.setOnClickListener(this);
        tv_personal_center_my_tryst.setOnClickListener(this);
        tv_personal_center_xbtryst.setOnClickListener(this);
        tv_personal_center_my_order.setOnClickListener(this);
        tv_personal_center_setting.setOnClickListener(this);
        tv_personal_center_xbpartner.setOnClickListener(this);

        personal_tv_update.setOnClickListener(this);
        personal_tv_help.setOnClickListener(this);

        tv_weixin_login.setOnClickListener(this);
        tv_class_list.setOnClickListener(this);


        // Runs last, after all views are bound, because it writes into tv_user_name and
        // iv_user_header_photo.
        upDateHeardPhoto();
        return view;
    }

    /**
     * Public, so code holding the fragment can redraw the name and avatar after onCreateView; it
     * needs the views bound there. It reads the stored user info twice, once for the name and once
     * for the image URL, and Glide loads the avatar with disk caching enabled for all stages.
     */
    public void upDateHeardPhoto() {//更新头像
        tv_user_name.setText(Tool.getUserInfo(getActivity()).name);
        Glide.with(getActivity())
                .load(Tool.getUserInfo(getActivity()).imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_user_header_photo);
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent is made per click; only the branches that open a screen give it a target
        // class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_header:
                intent.setClass(getActivity(), MyDataActivity.class);
                // Started for a result, so the returning activity's result comes back to this
                // fragment's onActivityResult with request code 200.
                startActivityForResult(intent, 200);
                break;
            case R.id.rl_patriarch_video:
                // No screen opens here: the reply reaches the handler, which opens the live screen
                // only for message code 2220 and shows a toast for 2221 or 2222.
                getSend();
                break;
            case R.id.tv_personal_center_bookcase:  //我的课
                intent.setClass(getActivity(), ClassActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_personal_center_my_audio://我的音频！！
                intent.setClass(getActivity(), MyAudioActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_personal_center_xbtryst: //学备约课
                intent.setClass(getActivity(), SubscriptionActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_personal_center_my_order://我的订单
                intent.setClass(getActivity(), OrderActivity.class);
                // Also started for a result, with request code 1728.
                startActivityForResult(intent, 1728);
                break;
            case R.id.tv_class_list://课程列表
                intent.setClass(getActivity(), ClassListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_personal_center_xbpartner://我的学备伙伴
                intent.setClass(getActivity(), MyPartnerActivity.class);
                startActivity(intent);
                break;

            case R.id.personal_tv_help://帮助
                intent.setClass(getActivity(), HelpActivity.class);
                startActivity(intent);
                break;

            case R.id.personal_tv_update://版本更新
                // The check runs on a worker thread; its outcome appears later through the
                // handler's 2223 branch.
                getVersion();
                break;

            case R.id.tv_weixin_login:
                // Asks the server for the user's WeChat binding state; the handler then shows a
                // toast for 5080 or starts authorization for 5081.
                getWeiSend();
                break;
            case R.id.tv_personal_center_setting: // 设置按钮

                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;

            // Any other id falls through with no action.
            default:
                break;
        }
    }

    /**
     * Requests live broadcast info with the body {"method":"liveBroadcasting"}. The HTTP call runs
     * on a new thread because Android forbids network calls on the main thread, and the result
     * crosses back through handler.sendMessage.
     */
    private void getSend() {
        new Thread() {
            public void run() {
                Gson gson = new Gson();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method", "liveBroadcasting");
                String jsonstr = jsonObject.toString();
                System.out.println("PersonalFragment发送：" + jsonObject.toString());
                try {
                    String datastr = Tool.getPostRequest(jsonstr, "https://www.school-api.example/router");
                    // A null reply and any exception, including a parse failure or a null bean,
                    // both send arg1 1234132. No handler case matches that value, so the switch
                    // takes no action.
                    if (datastr != null) {
                        System.out.println("PersonalFragment返回：" + datastr);
                        ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
                        System.out.println("PersonalFragment返回：>>" + base.message);

                        Message msg = new Message();
                        // The server's message code becomes the handler's switch key, and the
                        // whole bean travels in obj for the branches that need its result list.
                        msg.arg1 = base.message;
                        msg.obj = base;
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


    /**
     * Same flow as getSend, but the body nests the user id, as
     * {"method":"wxState","data":{"userId":...}}. getContext() is read on the worker thread,
     * before the request is sent.
     */
    private void getWeiSend() {
        new Thread() {
            public void run() {
                Gson gson = new Gson();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method", "wxState");
                JsonObject jsonObject1 = new JsonObject();
                jsonObject1.addProperty("userId", Tool.getUserInfo(getContext()).userId);

                jsonObject.add("data", jsonObject1);
                String jsonstr = jsonObject.toString();
                System.out.println("发送：" + jsonObject.toString());
                try {

                    String datastr = Tool.getPostRequest(jsonstr,
                            "https://www.school-api.example/router");

                    if (datastr != null) {
                        System.out.println("TrystFragment2返回：" + datastr);
                        ResponseBean base = gson.fromJson(datastr,
                                ResponseBean.class);
                        Message msg = new Message();
                        msg.arg1 = base.message;
                        msg.obj = base;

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

    /**
     * Sends a WeChat authorization request through the SDK api held by MyApplication, which must
     * already exist when this runs. The snsapi_userinfo scope asks for access to the user's
     * profile, and the state string comes back unchanged with the authorization reply.
     */
    private void initLoginWX(){

        // 初始化一个 SendAuth.Req 微信授权登录请求
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        MyApplication.api.sendReq(req);// 把登录请求发送给微信完成授权

    }


    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment, and the branches below touch views there. One handler serves all
     * three requests, so the server's message code alone picks the branch, not which request was
     * sent.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // A reply can arrive after the fragment is detached; without this check, getActivity()
            // and getContext() below would be null.
            if (getActivity() == null)
                return;
            switch (msg.arg1) {
                case 2220:
                    Intent intent = new Intent();
                    Gson gson = new Gson();
                    // The result is turned back into JSON and parsed again with a TypeToken so
                    // that each element becomes a TeacherTime, which a plain Class argument cannot
                    // express for a generic list.
                    String s = gson.toJson(((ResponseBean) msg.obj).result);
                    times = gson.fromJson(s, new TypeToken<ArrayList<TeacherTime>>() {
                    }.getType());
                    // Only the first entry is used, for both the shown start time and the extras,
                    // so the list must hold at least one item.
                    videoTime.setText(times.get(0).getStartTime());
                    intent.setClass(getActivity(), LiveLoginActivity.class);
                    intent.putExtra("C_Role", 2);
                    intent.putExtra("ecHANEL", times.get(0).getTimeId());
                    intent.putExtra("teacherName", times.get(0).getTeacherName());
                    intent.putExtra("teacherImaageUrl", times.get(0).getTeacherImageUrl());
                    intent.putExtra("teacherScore", times.get(0).getScore());
                    intent.putExtra("mobile", times.get(0).getMobile());
                    startActivity(intent);

                    break;
                case 2221:
                    Toast.makeText(getContext(), "家长课还没有开始...", Toast.LENGTH_SHORT).show();
                    break;
                case 2222:
                    Toast.makeText(getContext(), "服务器在开小差，稍后再试...", Toast.LENGTH_SHORT).show();
                    break;
                case 2223:
                    Gson gson1 = new Gson();
                    ResponseBean base = (ResponseBean) msg.obj;
                    // Only the first result element is read; it is serialized and parsed again to
                    // become a typed Version.
                    String version_json = gson1.toJson(base.result.get(0)).toString();

                    Version version = gson1.fromJson(version_json, Version.class);
                    // Any difference in name or code, in either direction, counts as an update.
                    // For example, a server name of 2.1 with code 21 against an installed 2.1 with
                    // code 20 opens the dialog. A failed package lookup makes the installed code
                    // -1, so the dialog opens then too.
                    if(!version.getVersionName().equals(getVerName(getContext())) || version.getVersionCode() != (getVerCode(getContext()))){
                        // Stored in the field so the dialog's confirm listener, which runs later,
                        // can read it.
                        versionPath = version.getResourcePath();
                        showDialog();
                    }else{
                        Toast.makeText(getContext(), "没有发现新的版本", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 5080:
                    Toast.makeText(getContext(), "您已经绑定微信", Toast.LENGTH_SHORT).show();
                    break;
                case 5081:
                    initLoginWX();
                    break;
            }
        }
    };

    /**
     * Called only from the handler after its getActivity() check, so getContext() here refers to
     * the attached host.
     */
    private void showDialog(){
        final Dialog dialog = new Dialog(getContext(),R.style.dialog_update);
        dialog.setContentView(R.layout.dialog_view);

        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        dialogTitle.setText("发现新版本，请及时更新....");
        dialog.findViewById(R.id.dialog_tv_true).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only warns when no path was stored, then closes the dialog in either
                // case; cancel just closes it.
                if(versionPath ==null)
                    Toast.makeText(getContext(),"未获取到下载地址",Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static int getVerCode(Context context) {
        // The caller receives -1 when the package lookup fails.
        int verCode = -1;
        try {
            // Looks up a fixed package name rather than context.getPackageName(), so the result
            // describes that package whichever context is passed in.
            String packageName = "com.valletro";
            verCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("msg", e.getMessage());
        }
        return verCode;
    }

    /**
     * 获取版本名
     *
     * @return 当前应用的版本名
     */
    public static String getVerName(Context context) {
        // Returned unchanged, after the error is logged, if the package is not found.
        String verName = "";
        try {
            String packageName = "com.valletro";
            verName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("msg", e.getMessage());
        }
        return verName;
    }

    /**
     * Public entry point for the version check, with the body {"method":"version"}; it mirrors
     * getSend and reports through the same handler.
     */
    public void getVersion() {
        new Thread() {
            public void run() {
                Gson gson = new Gson();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method", "version");
                String jsonstr = jsonObject.toString();
                System.out.println("PersonalFragment发送：" + jsonObject.toString());
                try {
                    String datastr = Tool.getPostRequest(jsonstr, "https://www.school-api.example/router");
                    if (datastr != null) {
                        System.out.println("PersonalFragment返回：" + datastr);
                        ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
                        System.out.println("PersonalFragment返回：>>" + base.message);

                        Message msg = new Message();
                        msg.arg1 = base.message;
                        msg.obj = base;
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
