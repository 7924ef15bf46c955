/*
 * Hosts the three home tabs as fragments in one container and shows one at a time, hiding the
 * others. onCreate sets the layout, stores itself in the static mainUI, rebinds any fragments the
 * fragment manager restored, and then shows the tool tab. Each tab button's view id also serves as
 * its fragment tag, so showFragment and initView both find fragments by String.valueOf of the id.
 * Results from launched activities go to the tryst or personal fragment by result code, and back
 * must be pressed twice within two seconds to exit.
 */
package com.valletro.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valletro.MyApplication;
import com.valletro.R;
import com.lorsazo.feedresource.FeedResourceFragment2;
import com.lorsazo.personal.PersonalFragment;
import com.lorsazo.tryst.TrystFragment2;

/**
 * 功能：主页面(装载fragment的容器)
 * 
 */
public class MainUI extends FragmentActivity implements View.OnClickListener{
	/** 所有的Id */
	private int[] rids = new int[] { R.id.homepage_babyfeed, R.id.homepage_tool,R.id.homepage_personal };
	private FragmentManager fm;
	/**
	 * Tag of the tab most recently passed to showFragment.
	 */
	private String tag;
	private PersonalFragment personalFragment;
	private FeedResourceFragment2 feedResourceFragment2;
	private TrystFragment2 trystFrament2;
	/***聊天工具是否登录成功**/
	public static boolean HxIsLoginOk = false;
	/**
	 * Static handle to the live instance, cleared on a double-back exit and in onDestroy.
	 */
	public static MainUI mainUI;
	Intent intent;
	/**记录退出的时间**/
	long ExtiTime=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_ui);
		mainUI=this;
		initView(savedInstanceState);
		showFragment(R.id.homepage_tool);
	}
	/******************显示id对应的Fragment，隐藏其他Fragment*********************/
	private void showFragment(int id) {
		// The button id string is the fragment tag, so each tab has one tag that stays the same
		// across recreation.
		tag = String.valueOf(id);
		// Every fragment already created is hidden first, so only the chosen one is visible after
		// commit; fields that are still null are skipped.
		FragmentTransaction ft = fm.beginTransaction();
		// 隐藏所有的Fragment
		if (feedResourceFragment2 != null)
			ft.hide(feedResourceFragment2);
		if (trystFrament2 != null)
			ft.hide(trystFrament2);
		if(personalFragment!=null)
			ft.hide(personalFragment);

		/* 还没有添加过时创建Fragment */
		if (fm.findFragmentByTag(tag) == null) {
			// On the first visit to a tab a new fragment is created, kept in its field and added
			// under the tag; an id outside the three buttons adds nothing and leaves every tab
			// hidden.
			if (id == R.id.homepage_babyfeed) {
				feedResourceFragment2 = new FeedResourceFragment2();
				ft.add(R.id.fram_cotent, feedResourceFragment2, tag);
			}
			else if (id == R.id.homepage_tool) {
				trystFrament2 = new TrystFragment2();
				ft.add(R.id.fram_cotent, trystFrament2, tag);
			}
			else if(id ==R.id.homepage_personal){
				personalFragment=new PersonalFragment();
				ft.add(R.id.fram_cotent, personalFragment, tag);
			} 
		} else {// 显示已有的Fragment
			// Later visits show the instance the manager already holds, so a tab keeps its state
			// while the user switches away.
			ft.show(fm.findFragmentByTag(tag));
		}
		ft.commit();
		// The buttons' selected flags follow the shown tab, and onClick relies on them to ignore
		// taps on the current tab.
		int len = rids.length;
		for (int i = 0; i < len; i++) {
			int curId = rids[i];
			if (curId == id) {
				findViewById(id).setSelected(true);
			} else {
				findViewById(curId).setSelected(false);
			}
		}
	}
	/**
	 * 功能：取得控件
	 */
	private void initView(Bundle savedInstanceState) {
		if (fm == null) {
			fm = getSupportFragmentManager();
		}
		// 恢复fragment
		if (savedInstanceState != null) {
			// After recreation the manager restores the fragments itself, but the fields start out
			// null; looking them up by tag lets showFragment hide them, and without it restored
			// fragments would stay visible alongside the shown one.
			feedResourceFragment2=(FeedResourceFragment2) fm.findFragmentByTag(String.valueOf(rids[0]));
			trystFrament2=(TrystFragment2) fm.findFragmentByTag(String.valueOf(rids[1]));
			personalFragment=(PersonalFragment)fm.findFragmentByTag(String.valueOf(rids[2]));
		}
		int len = rids.length;
		for (int i = 0; i < len; i++) {
			findViewById(rids[i]).setOnClickListener(this);
		}
	}
	@Override
	public void onClick(View v) {
		if(intent==null){
			intent=new Intent();
		}
		// Glide's memory cache is cleared on every tab tap, including a tap on the selected tab.
		Glide.get(MainUI.this).clearMemory();
		// A selected button is the current tab, so tapping it again changes nothing.
		if(!v.isSelected()){					
			showFragment(v.getId());
		}
	}
	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		// Only resultCode is checked: 1789 triggers the tryst fragment's getSend, 1689 the
		// personal fragment's upDateHeardPhoto, and the request code is ignored.
		if (trystFrament2!=null&& resultCode == 1789) {
			trystFrament2.getSend();
		}
		if (personalFragment!=null&&resultCode==1689) {
			personalFragment.upDateHeardPhoto();
		}
	}
	/**
	 * 功能：设备物理按钮按下事件
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A press more than 2000 ms after the last recorded one only records the time and
			// shows a hint. For example, presses at 10000 and 11500 ms exit, while presses at
			// 10000 and 12500 ms just restart the window.
			if ((System.currentTimeMillis() - ExtiTime) > 2000) {
				ExtiTime = System.currentTimeMillis();
				Toast.makeText(getApplicationContext(),
						getString(R.string.shuangjiexit).toString(),
						Toast.LENGTH_SHORT).show();

			} else {
				// The exiting press stops the application's player and clears the static handle
				// before finishing.
				MyApplication.player.stopMusic();
				mainUI=null;
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		// The handle is cleared only if it still points here, so a newer instance that has already
		// set mainUI keeps it.
		if (mainUI == this) {
			mainUI = null;
		}
		super.onDestroy();
	}
	public interface onRefreshFollowListener{
		void onRefreshFollow();
	}

}
