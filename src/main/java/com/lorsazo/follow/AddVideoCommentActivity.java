/*
 * Comment entry screen: back closes it, and submit only trims the typed text into comment_text_str
 * and prints it; this class does not send or save the text.
 */
package com.lorsazo.follow;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.valletro.R;

/**
 * 添加评论页面
 */
public class AddVideoCommentActivity extends Activity implements View.OnClickListener {
    private ImageButton title_back;
    private Button title_submit;
    private EditText comment_text;
    /**
     * Holds the latest trimmed text from submit and stays empty until then.
     */
    String comment_text_str="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_video_comment);

        title_back=(ImageButton)findViewById(R.id.title_back);
        title_back.setOnClickListener(this);

        title_submit=(Button)findViewById(R.id.title_submit);
        title_submit.setOnClickListener(this);

        comment_text=(EditText)findViewById(R.id.comment_text);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.title_submit:

                // Because of the trim, text made only of spaces is stored as empty.
                comment_text_str=comment_text.getText().toString().trim();
                System.out.println(comment_text_str);
                break;
        }

    }
}
