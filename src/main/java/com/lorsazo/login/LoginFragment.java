/*
 * Builds the password-login page shown first in the login pager. It inflates the layout, wires
 * focus and click listeners, and plays entrance animations on the logo, input block, button and
 * bottom bar. The host activity must be LoginUI: the view casts it once, and a click on the button
 * writes tel and pwd into its public fields before calling its getLogin. When the bottom bar's
 * animation ends, the fragment asks LoginUI to keep its other pages alive, so those pages are
 * built only after the entrance.
 */
package com.lorsazo.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.base.BaseFragment;
import com.lorsazo.tools.Dao;
import com.lorsazo.tools.Tool;

/**
 *  登陆页面 fram
 * 
 * @ClassName: LoginFragment
 */
@SuppressLint("NewApi")
public class LoginFragment extends BaseFragment implements
		View.OnFocusChangeListener, View.OnClickListener, Animation.AnimationListener {

	private EditText login_et_username;
	private EditText login_et_pwd;
	private Button login_bt;
	private TextView login_logo;
	private ImageButton wxlogin_imgbt;
	private LinearLayout etlayout;
	private TextView register_tv;
	private TextView tellogin_tv;
	private RelativeLayout rt_relayout;
	/**
	 * Host activity, cast once in onCreateView; a host of any other type throws ClassCastException
	 * there.
	 */
	private LoginUI lui;
	private View view;
	private boolean falg = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		view = inflater.inflate(R.layout.viewpager_login_fragment_item, container, false);
		lui = (LoginUI) getActivity();		
		login_logo = (TextView) view.findViewById(R.id.login_logo);//logo
		etlayout = (LinearLayout) view.findViewById(R.id.etlayout);
		login_et_username = (EditText) view.findViewById(R.id.login_et_username);
		login_et_pwd = (EditText) view.findViewById(R.id.login_et_pwd);
		login_et_username.setOnFocusChangeListener(LoginFragment.this);//获取焦点监听
		login_et_pwd.setOnFocusChangeListener(LoginFragment.this);
		Tool.getSimPhoneNum(getActivity(), login_et_username);//获取sim卡号码
		login_bt = (Button) view.findViewById(R.id.login_bt);
		login_bt.setOnClickListener(LoginFragment.this);
		register_tv = (TextView) view.findViewById(R.id.register_tv);
		tellogin_tv = (TextView) view.findViewById(R.id.tellogin_tv);
		register_tv.setOnClickListener(LoginFragment.this);
		tellogin_tv.setOnClickListener(LoginFragment.this);
		rt_relayout = (RelativeLayout) view.findViewById(R.id.rt_relayout);	
		wxlogin_imgbt = (ImageButton) view.findViewById(R.id.wxlogin_imgbt);
		login_logo.setAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.tran_up_logo));
		etlayout.setAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.set_tran_ud_etlayour));
		login_bt.setAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.set_tran_ud_loginbt));
		// The button and the bottom bar each get their own instance of the same animation
		// resource. Only the bar's instance gets the listener, so onAnimationEnd runs once, not
		// twice.
		Animation an = AnimationUtils.loadAnimation(getActivity(),
				R.anim.set_tran_ud_loginbt);
		rt_relayout.setAnimation(an);
		// 动画播放完毕后预加载其余页面
		an.setAnimationListener(this);		
		
		Tool.controlKeyboardLayout(view.findViewById(R.id.rootview),
				view.findViewById(R.id.mynull_tv));
		return view;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The input block's selected state is the inverse of the firing field's focus, so
		// whichever focus event comes last decides it.
		etlayout.setSelected(!hasFocus);
		Dao.setETFocus(getActivity(), hasFocus);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_bt:
			// Both fields are trimmed before validation and again when copied, so surrounding
			// spaces never reach the request. Nothing is sent if Dao.CheckLoginUIEt returns false.
			if (Dao.CheckLoginUIEt(getActivity(), login_et_username.getText().toString().trim(),
					login_et_pwd.getText().toString().trim())) {
				lui.tel = login_et_username.getText().toString().trim();
				lui.pwd = login_et_pwd.getText().toString().trim();
				// getLogin reads lui.tel and lui.pwd, so both must be assigned before this call.
				lui.getLogin();
			}
			break;
		case R.id.register_tv:// 注册
			System.out.println("re");
			// In LoginUI's page list, index 1 is RegisterFragment and index 2 is TelLoginFragment.
			Dao.setViewPagerCurrentItem(getActivity(), 1);
			break;
		case R.id.tellogin_tv:// 短信登录
			Dao.setViewPagerCurrentItem(getActivity(), 2);
			break;
		}
	}

	/**
	 * Raises the pager's offscreen limit so that every page stays built once the entrance
	 * animation has finished.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		((LoginUI) getActivity()).setViewPagerOffscreenPage();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
