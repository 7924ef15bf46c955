/*
 * Hosts any Fragment named by class in its intent, built by reflection and added over the whole
 * content area.
 */
package com.valletro.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * 显示一个 Fragment 的页面：Intent 的 "fragment" 给出 Fragment 的类名，其余的 extras 留在 Intent 里给 Fragment 读
 */
public class FragmentHostActivity extends FragmentActivity {

	public static final String FRAGMENT = "fragment";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores the old fragment; adding it again would
		// stack a duplicate.
		if (savedInstanceState == null) {
			try {
				Fragment fragment = (Fragment) Class.forName(getIntent().getStringExtra(FRAGMENT)).newInstance();
				getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
		}
	}
}
