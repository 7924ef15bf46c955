/*
 * Shows subscribed audio by hosting SubedAudioListFragment in container under a titled bar with
 * share hidden; back finishes.
 */
package com.lorsazo.personal;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.subscription.SubedAudioListFragment;

/**
 * 我的音频：订阅的音频文章
 */
public class MyAudioActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_audio);
		((TextView) findViewById(R.id.title_text)).setText(R.string.audio);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_share).setVisibility(View.GONE);
		// Added only on first creation; after recreation the FragmentManager restores the
		// fragment, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new SubedAudioListFragment()).commit();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
