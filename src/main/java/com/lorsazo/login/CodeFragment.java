/*
 * Shows one page of LoginUI's view pager where the user enters the login code sent to LoginUI.tel.
 * Typing in the field calls sendCheckYzm, and so does onResume when it copies LoginUI.code in
 * through setCode. sendCheckYzm shows a ProgressDialog stored on LoginUI and asks
 * LoginUI.getRouter to verify the code. Every cast of getActivity() requires the host activity to
 * be LoginUI.
 */
package com.lorsazo.login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.base.BaseFragment;
import com.lorsazo.tools.Dao;
import com.lorsazo.tools.Tool;

@SuppressLint("NewApi")
public class CodeFragment extends BaseFragment implements View.OnFocusChangeListener,View.OnClickListener,TextWatcher{
	private View view;
	private TextView login_logo ;
	private RelativeLayout rt_relayout ;
	private LinearLayout etlayout;
	private EditText code_et ;
	private LinearLayout goback;
	private TextView time_s ;
	private TextView code_tel;
	CountDownTimer timer ;
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.viewpager_code_fragment_item, container, false);
		
		
		goback = (LinearLayout) view.findViewById(R.id.goback);
		goback.setOnClickListener(this);
		code_tel = (TextView) view.findViewById(R.id.code_tel);
		code_tel.setText(((LoginUI)getActivity()).tel);
		etlayout = (LinearLayout) view.findViewById(R.id.etlayout);
		// et
		code_et = (EditText) view.findViewById(R.id.code_et);
		
		time_s = (TextView) view.findViewById(R.id.time_s);
		
		// Its callbacks run on the creating main thread. Each onTick shows the whole seconds left,
		// for example 59000 ms gives "59", and then sleeps 500 ms on that thread.
		timer = new CountDownTimer(60000, 1000) {
			public void onTick(long millisUntilFinished) {
				time_s.setText(millisUntilFinished / 1000 + "");
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			public void onFinish() {
				timer.cancel();
				time_s.setText("?");
			}
		};
		
		
		code_et.setOnFocusChangeListener(this);
		code_et.addTextChangedListener(this);
		
		/*
		 * 监控键盘的输入法
		 * **/
		Tool.controlKeyboardLayout(view.findViewById(R.id.rootview), 
				view.findViewById(R.id.mynull_tv));
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			Dao.setViewPagerCurrentItem(getActivity(), 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The container can take focus again only after the code field loses focus.
		etlayout.setFocusable(!hasFocus);
		Dao.setETFocus(getActivity(),hasFocus);
	}

	/*
	 * ------ code登陆
	 * *****/
	public void sendCheckYzm(String tel , String code){
		// When offline, no dialog is shown and no request is made.
		if (Tool.IsClinInternet(getActivity())) {
			((LoginUI)getActivity()).progressDialog = ProgressDialog.show(getActivity(),"","wait....");
			((LoginUI)getActivity()).getRouter("verificationCode", code);
		}		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, so a check is sent each time the trimmed text reaches four
		// characters: on typing the fourth digit, or on deleting back to four from five.
		if (code_et.getText().toString().trim().length() == 4) {
			sendCheckYzm(((LoginUI)getActivity()).tel, code_et.getText().toString().trim());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void setCode(String code) {
		// setText already triggers afterTextChanged, which sends when the trimmed length is 4. So
		// setCode("1234") sends once from there and skips the call below, while setCode("12345")
		// sends only from the call below.
		code_et.setText(code);
		if (code_et.getText().toString().trim().length() != 4) {
			sendCheckYzm(((LoginUI)getActivity()).tel, code_et.getText().toString().trim());
		}
	}
	
	// 翻到本页时显示刚填的手机号（页面是预先建好的）
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can be called before onCreateView, while code_tel is still null, so the null check
		// avoids a crash.
		if (isVisibleToUser && code_tel != null) {
			code_tel.setText(((LoginUI)getActivity()).tel);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume runs on every return to the page, so a code already held by LoginUI is set and
		// can be sent again.
		if (((LoginUI)getActivity()).code != null) {
			setCode(((LoginUI)getActivity()).code);	
		}
	}

}
