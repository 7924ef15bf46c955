/*
 * Shows the service agreement page under a title bar with fixed text; the back button finishes the
 * activity.
 */
package com.lorsazo.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valletro.R;

/**
 * 学呗服务协议
 */
public class RegisterProvisionUI extends  Activity{

    private ImageButton title_back;
    private TextView title_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is set throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register_provision_ui);
        title_back= (ImageButton) findViewById(R.id.title_back);
        title_text= (TextView) findViewById(R.id.title_text);
        title_text.setText("学呗");
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
