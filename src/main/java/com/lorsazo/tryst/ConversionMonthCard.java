/*
 * Redeems a month card code. onCreate reads the background image URL, contact number, userId and
 * type from the intent and shows the image. Confirm posts a useMonthCard request with the entered
 * code on a worker thread, and the handler maps the reply code to opening SelectTeacherActivity or
 * to a toast. onDestroy drops pending messages and sets handler to null; the worker copies handler
 * into a local before checking and sending, so no reply reaches a destroyed screen.
 */
package com.lorsazo.tryst;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;

public class ConversionMonthCard extends Activity implements View.OnClickListener {

    private ImageButton ibBack;
    private TextView tvTitle;
    private TextView tvConfirm;
    private EditText etInput;
    private ImageView ivMonthCardBg;
    private String userId;
    private String contactNumber;
    private LinearLayout month_below_ll;
    private int type;
    private String monthCardBg;


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 5071 and default share the failure toast; because default sits in the middle, codes
            // with no case of their own, such as 1234132, also get this toast. Only 5072 and 5073
            // show their own messages.
            switch (msg.arg1) {
                case 5070:
                    Intent intent = new Intent(ConversionMonthCard.this, SelectTeacherActivity.class);
                    // The type read in onCreate is passed on unchanged to the next screen.
                    intent.putExtra("type", type);
                    startActivity(intent);
                    finish();
                    break;
                case 5071:
                default:
                    Tool.ShowToast(ConversionMonthCard.this, R.string.month_card_fail);
                    break;
                case 5072:
                    Tool.ShowToast(ConversionMonthCard.this, R.string.month_card_error);
                    break;
                case 5073:
                    Tool.ShowToast(ConversionMonthCard.this, R.string.month_card_count_out);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_month_card);
        monthCardBg = getIntent().getStringExtra("monthCardBg");
        contactNumber = getIntent().getStringExtra("contactNumber");
        System.out.println("monthCardBg:" + monthCardBg);
        // userId is set only when the extra is present; otherwise it stays null and is sent that
        // way.
        if (null != getIntent().getStringExtra("userId")) {
            userId = getIntent().getStringExtra("userId");
        }
        // Falls back to 2 when the intent has no "type" extra.
        type = getIntent().getIntExtra("type", 2);
        System.out.println("ConversionMonthCard  type:" + type);
        initView();
    }

    private void initView() {
        ibBack = (ImageButton) findViewById(R.id.title_back);

        tvTitle = (TextView) findViewById(R.id.title_text);

        ivMonthCardBg = (ImageView) findViewById(R.id.month_iv_bg);
        tvTitle.setText("兑换");

        etInput = (EditText) findViewById(R.id.conversion_et_input);
        tvConfirm = (TextView) findViewById(R.id.conversion_tv_confirm);
        month_below_ll = (LinearLayout) findViewById(R.id.month_below_ll);
        tvConfirm.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        month_below_ll.setOnClickListener(this);

        // Glide loads the URL from the "monthCardBg" extra into the header image and caches the
        // processed result on disk.
        Glide.with(ConversionMonthCard.this).load(monthCardBg).diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivMonthCardBg);
        System.out.println("ivMonthCardBg>>>:" + monthCardBg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.month_below_ll:
                // With no contact number supplied, tapping the bottom area does nothing.
                if (null != contactNumber) {
                    Tool.showCall(this, contactNumber);
                }
                break;
            case R.id.conversion_tv_confirm:
                // Only an empty field is rejected; since the text is not trimmed, a code made only
                // of spaces is still sent.
                if (etInput.getText().length() == 0) {
                    Toast.makeText(this, "兑换码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    getSend();
                }
                break;
        }
    }


    /**
     * @Description 月份卡兑换
     */
    public void getSend() {
        new Thread() {
            public void run() {
                Gson gson = new Gson();
                JsonObject object = new JsonObject();
                object.addProperty("method", "useMonthCard");
                JsonObject data = new JsonObject();
                data.addProperty("userId", userId);
                // The EditText is read from the worker thread, and concatenating with "" turns its
                // Editable into a String.
                data.addProperty("cardNo", etInput.getText() + "");
                object.add("data", data);
                String date = object.toString();
                System.out.println("发送：" + object.toString());
                try {
                    String str = Tool.getPostRequest(date, "http://api.example/router");
                    if (str != null) {
                        System.out.println("返回：" + str);
                        ResponseBean user = gson.fromJson(str, ResponseBean.class);
                        Message message = new Message();
                        message.arg1 = user.message;
                        message.obj = user;
                        // handler is cleared in onDestroy
                        Handler h = handler;
                        if (h != null) {
                            h.sendMessage(message);
                        }
                    } else {
                        // A null reply is sent as code 1234132, which no case matches, so it falls
                        // to the default failure toast.
                        Message message = new Message();
                        message.arg1 = 1234132;
                        Handler h = handler;
                        if (h != null) {
                            h.sendMessage(message);
                        }
                    }
                } catch (Exception e1) {
                    Message message = new Message();
                    message.arg1 = 1234132;
                    Handler h = handler;
                    if (h != null) {
                        h.sendMessage(message);
                    }
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending callback and message, so a reply queued just
            // before destruction is never handled.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
