/*
 * Screen for posting an update that pairs a title with a cropped cover picture and a
 * press-and-hold voice clip, then uploads all three in one request. The picture and the clip are
 * written to fixed file names under Constants.XbUpLoadDirUrl, and upLoade checks that those files
 * exist before sending. The files themselves therefore carry state between the picker, the
 * recorder and the upload. A worker thread posts the files and fields and passes the reply code to
 * the handler, which closes the screen on success. onDestroy stops playback and recording and
 * calls Tool.delXbUpLoadDir.
 */
package com.lorsazo.follow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valletro.MyApplication;
import com.valletro.R;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Constants;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发布动态页面（带语音）
 */
public class AddAudioTrendsActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Request code that links the picker result in onActivityResult to photoAlbum.
     */
    private static final int CAPTURE_IMAGE_GETALBUM_REQUEST_CODE = 300;
    private ImageButton title_back, ibt_trends_rec_audio;
    private TextView title_text, tv_trends_tran_bg;
    private Button title_text_bt, bt_trends_goto_wxzone, bt_trends_goto_sina, bt_trends_goto_qqzone;
    private EditText et_trends_title;
    private ImageView iv_trends_bg, iv_trends_del_bg, iv_trends_audio;
    private LoadingDialog loadingDialog;

    private String imgFileName = "audioimage.jpg";
    /**
     * Fixed path that the crop writes to and upLoade sends; each new pick targets the same file.
     */
    private String imagePath = Constants.XbUpLoadDirUrl + "/" + imgFileName;

    private String audioFileName = "audio.3gp";
    /**
     * Fixed path that the recorder writes to and that a tap on iv_trends_audio plays back.
     */
    private String audioPath = Constants.XbUpLoadDirUrl + "/" + audioFileName;

    /**
     * Live recorder between the press and the release of the record button; null at other times,
     * and also when prepare failed.
     */
    MediaRecorder mRecorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_audio_comment);

        title_back = (ImageButton) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);

        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("图说");

        title_text_bt = (Button) findViewById(R.id.title_text_bt);
        title_text_bt.setVisibility(View.VISIBLE);
        title_text_bt.setText("发布");
        title_text_bt.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this, R.style.MyDialogStyle);
        et_trends_title = (EditText) findViewById(R.id.et_trends_title);
        iv_trends_bg = (ImageView) findViewById(R.id.iv_trends_bg);
        iv_trends_bg.setOnClickListener(this);
        tv_trends_tran_bg = (TextView) findViewById(R.id.tv_trends_tran_bg);
        iv_trends_del_bg = (ImageView) findViewById(R.id.iv_trends_del_bg);
        iv_trends_audio = (ImageView) findViewById(R.id.iv_trends_audio);
        iv_trends_audio.setOnClickListener(this);

        bt_trends_goto_wxzone = (Button) findViewById(R.id.bt_trends_goto_wxzone);
        bt_trends_goto_wxzone.setOnClickListener(this);
        bt_trends_goto_sina = (Button) findViewById(R.id.bt_trends_goto_sina);
        bt_trends_goto_sina.setOnClickListener(this);
        bt_trends_goto_qqzone = (Button) findViewById(R.id.bt_trends_goto_qqzone);
        bt_trends_goto_qqzone.setOnClickListener(this);

        ibt_trends_rec_audio = (ImageButton) findViewById(R.id.ibt_trends_rec_audio);
        ibt_trends_rec_audio.setOnTouchListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_back:

                finish();
                break;
            case R.id.title_text_bt:
                upLoade();
                break;
            case R.id.iv_trends_bg:
                photoAlbum();
                break;
            case R.id.iv_trends_audio:

                // iv_trends_audio is selected only after a take has been stopped. A tap plays the
                // last recording, and does nothing before the first take or while recording.
                if (v.isSelected()) {
                    MyApplication.player.playMusicUrl(0, false, audioPath);
                }
                break;
            // These two share buttons only toggle their selected state here; the sina button is
            // registered but falls to the default case, which does nothing.
            case R.id.bt_trends_goto_wxzone://分享至微信
            case R.id.bt_trends_goto_qqzone://分享至QQ
                v.setSelected(!v.isSelected());
                break;
            default:

                break;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Press and hold to record: on down, any playback stops, the selected state is cleared and
        // a new take starts. On up or cancel, the clip is marked as ready and the recorder stops.
        if (R.id.ibt_trends_rec_audio == v.getId()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    MyApplication.player.stopMusic();
                    iv_trends_audio.setSelected(false);
                    startRecAudio();
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    iv_trends_audio.setSelected(true);
                    stopRecAudio();
                    break;
            }
        }
        // Returning false leaves the event to the button's own touch handling.
        return false;
    }

    private void startRecAudio() {
        Tool.delXbUpLoadDirFile(audioFileName);
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(audioPath);
        // The setters run in the order MediaRecorder needs: source first, then format, then file
        // and encoder, all before prepare.
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            mRecorder.prepare();
        } catch (IOException e) {
            System.out.println("prepare() failed");
            // When prepare fails, the recorder is released and cleared, so the stopRecAudio call
            // on finger up returns early.
            mRecorder.release();
            mRecorder = null;
            return;
        }
        mRecorder.start();
    }

    private void stopRecAudio() {
        // Null when nothing is recording, for example after a failed prepare or when onDestroy
        // runs after a take has already been stopped.
        if (mRecorder == null) {
            return;
        }
        try {
            // stop() can throw a RuntimeException, for example after a very short press with no
            // usable data. The exception is caught so that release still runs and the recorder is
            // freed.
            mRecorder.stop();
        } catch (RuntimeException e) {
            System.out.println("stop() failed");
        }
        mRecorder.release();
        mRecorder = null;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        MyApplication.player.stopMusic();
        stopRecAudio();
        Tool.delXbUpLoadDir();//清除上传文件夹
    }

    /*
     * 打开本地相册选择图片裁剪
     */
    private void photoAlbum() {
        Intent intent = new Intent(
                "android.intent.action.PICK",
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");

        intent.putExtra("crop", "true");
        // 宽高比
        intent.putExtra("aspectX", 5);
        intent.putExtra("aspectY", 3);
        // 裁剪图片宽高
        intent.putExtra("outputX", 720);
        // 720 by 432 keeps the 5:3 ratio set above: 720 / 5 × 3 = 432.
        intent.putExtra("outputY", 432);
        intent.putExtra("scale", true);
        // With return-data false and an output URI, the crop writes the file to imagePath instead
        // of returning a bitmap in the result, so onActivityResult reads the file.
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.parse("file://" + imagePath)); // 保存路径
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        startActivityForResult(intent, CAPTURE_IMAGE_GETALBUM_REQUEST_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case CAPTURE_IMAGE_GETALBUM_REQUEST_CODE:
                /**
                 * 判断是否成功
                 */
                if (resultCode == RESULT_OK) {
                    iv_trends_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Setting a resource first makes the next setImageURI reload the file even
                    // though its URI equals the previous pick's, so a second crop to the same path
                    // is shown.
                    iv_trends_bg.setImageResource(R.drawable.defule_img);
                    iv_trends_bg.setImageURI(Uri.parse("file://" + imagePath));
                    // tv_trends_tran_bg becomes visible once a picture has been picked.
                    tv_trends_tran_bg.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed for every reply, whether it succeeded or not.
            loadingDialog.dismiss();
            switch (msg.arg1) {
                // Only reply code 2103 counts as posted: the screen returns result code 789 to its
                // caller and closes. Any other code, including the 1234132 sent on a null reply or
                // an exception, shows the network error toast and keeps the inputs.
                case 2103:
                    setResult(789);
                    finish();
                    break;

                default:
                    Tool.ShowToast(AddAudioTrendsActivity.this, R.string.netErro);
                    break;
            }

        }
    };

    public void upLoade() {
        // Runs only when Tool.IsClinInternet returns true; otherwise the tap does nothing and
        // shows nothing.
        if (Tool.IsClinInternet(this)) {
            // The checks run in this order: title, picture file, recorded clip. The first one
            // missing shows its toast and stops the upload.
            if (et_trends_title.getText().toString().trim() == null || "".equals(et_trends_title.getText().toString().trim())) {
                Toast.makeText(this, "请填写标题", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!new File(imagePath).exists()) {
                Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!new File(audioPath).exists()) {
                Toast.makeText(this, "请填录制语音", Toast.LENGTH_SHORT).show();
                return;
            }
            // The loading dialog stays up until the handler receives the reply.
            loadingDialog.show();
            new Thread() {
                @Override
                public void run() {
                    HashMap<String, String> hashMap = new HashMap<>();
                    // The form fields are the user id from Tool.getUserInfo and the trimmed title.
                    // The files are added in the order image, then audio.
                    hashMap.put("userId", Tool.getUserInfo(AddAudioTrendsActivity.this).userId);
                    hashMap.put("dynamic", et_trends_title.getText().toString().trim());

                    Gson gson = new Gson();
                    try {
                        ArrayList<String> pArrayList = new ArrayList<>();
                        pArrayList.add(imagePath);
                        pArrayList.add(audioPath);
                        // Blocking upload on the worker thread. Its text reply is parsed into
                        // ResponseBean, and the message code is passed on in arg1.
                        String datastr = Tool.uploadFile(pArrayList, hashMap, "http://www.app-server.example/NewHome/addDynamic", AddAudioTrendsActivity.this, true);
                        if (datastr != null) {
                            System.out.println("返回：" + datastr);
                            ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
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
