/*
 * Shows the course list by hosting MyTrystClasFragment in fram_class_list under a titled bar; back
 * finishes.
 */
package com.lorsazo.personal;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.tryst.MyTrystClasFragment;

/**
 * 课程列表
 */
public class ClassListActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_class_list);
		((TextView) findViewById(R.id.title_text)).setText("课程列表");
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_share).setVisibility(View.GONE);
		// Added only on first creation; after recreation the FragmentManager restores the
		// fragment, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fram_class_list, new MyTrystClasFragment()).commit();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
