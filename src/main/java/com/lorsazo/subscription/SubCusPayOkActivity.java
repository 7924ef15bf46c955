/*
 * Confirmation screen shown after a booking payment: it hides the back button, titles itself "定制",
 * and its OK button closes any registered SubCusDetailActivity and then itself.
 */
package com.lorsazo.subscription;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valletro.R;

public class SubCusPayOkActivity extends Activity {
    private ImageButton title_back;
    private TextView title_text;
    private Button bt_cus_ok;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_cus_pay_ok);

        title_back = (ImageButton) findViewById(R.id.title_back);
        title_back.setVisibility(View.GONE);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("定制");

        bt_cus_ok = (Button) findViewById(R.id.bt_cus_ok);
        bt_cus_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static reference is null once that detail screen has been destroyed, so it
                // is checked before calling finish().
                if(SubCusDetailActivity.cusDetailActivity!=null)
                SubCusDetailActivity.cusDetailActivity.finish();
            finish();
            }
        });
    }
}
