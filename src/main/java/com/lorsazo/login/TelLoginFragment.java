/*
 * Phone-login page shown inside the host's ViewPager. It prefills the number from the SIM and
 * validates it, then hands the SMS code request to the host activity rather than sending it
 * itself. The host must be a LoginUI: the click handler casts getActivity() to it and writes the
 * login flag, the phone number and a progress dialog into its fields before calling getRouter.
 * Focus changes on the input are passed to Dao, along with the host activity.
 */
package com.lorsazo.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valletro.R;
import com.lorsazo.base.BaseFragment;
import com.lorsazo.tools.Dao;
import com.lorsazo.tools.Tool;

public class TelLoginFragment extends BaseFragment implements
		View.OnFocusChangeListener, View.OnClickListener {
	private View view;

	private Button tellogin_bt;

	private EditText tellogin_et_username;

	private LinearLayout goback;

	private LinearLayout etlayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.viewpager_tellogin_fragment_item,
				container, false);
		// 返回
		goback = (LinearLayout) view.findViewById(R.id.goback);
		goback.setOnClickListener(this);

		// etlayout
		etlayout = (LinearLayout) view.findViewById(R.id.etlayout);

		tellogin_et_username = (EditText) view
				.findViewById(R.id.tellogin_et_username);
		tellogin_et_username.setOnFocusChangeListener(this);// 设置输入框焦点监听
		// 自动获取手机号码
		Tool.getSimPhoneNum(this.getActivity(), tellogin_et_username);
		tellogin_bt = (Button) view.findViewById(R.id.tellogin_bt);
		tellogin_bt.setOnClickListener(this);
		// 控制软键盘
		Tool.controlKeyboardLayout(view.findViewById(R.id.rootview),
				view.findViewById(R.id.mynull_tv));
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back switches the host pager to page 0 instead of finishing the activity.
		case R.id.goback:
			// 切换viewPager
			Dao.setViewPagerCurrentItem(this.getActivity(), 0);
			break;

		case R.id.tellogin_bt:
			// If IsClinInternet returns false, this handler does nothing further.
			if (Tool.IsClinInternet(this.getActivity())) {
				String tellogin_username = tellogin_et_username.getText()
						.toString().trim();
				// 检测输入框
				if (Dao.CheckLoginUIEt(this.getActivity(), tellogin_username,
						"tellogin")) {
					System.out.println(tellogin_username);
					LoginUI loginUI = ((LoginUI) this.getActivity());
					// These fields are filled before getRouter so the host's reply handling knows
					// this is a login rather than a registration and which number to use. The
					// progress dialog is stored on the host, which owns dismissing it.
					loginUI.tleloginORregister = false;// 设置当前为登陆
					loginUI.tel = tellogin_username;// 设置登陆验证码的手机号
					loginUI.progressDialog = ProgressDialog.show(
							this.getActivity(),
							"",
							getResources().getString(R.string.wait).toString());
					loginUI.getRouter("sendMsgCode", null);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * While the input has focus, the wrapper layout is made unfocusable; it becomes focusable
	 * again when focus leaves.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// 输入框焦点变化
		etlayout.setFocusable(!hasFocus);
		Dao.setETFocus(this.getActivity(), hasFocus);
	}
}
