/*
 * Serves a caller-built list of fragments to a ViewPager; the page count is the list size and each
 * position returns the same stored instance.
 */
package com.lorsazo.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorsazo.base.BaseFragment;

import java.util.ArrayList;

/**
 * 登录界面ViewPager的适配器：交出onCreate里建好的页面
 */
public class LoginViewPagerFragmentAdapter extends FragmentPagerAdapter {
	/**
	 * Held by reference; changing its size needs notifyDataSetChanged on the pager.
	 */
	private ArrayList<BaseFragment> fmItems;

	public LoginViewPagerFragmentAdapter(FragmentManager fm, ArrayList<BaseFragment> fmItems) {
		super(fm);
		this.fmItems = fmItems;
	}

	@Override
	public Fragment getItem(int position) {
		return fmItems.get(position);
	}

	@Override
	public int getCount() {
		return fmItems.size();
	}
}
