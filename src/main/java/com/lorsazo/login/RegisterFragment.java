/*
 * Registration page shown inside the login ViewPager. It validates the phone and password, then
 * hands them to the hosting LoginUI by setting its fields and calling getRouter("sendMsgCode",
 * null), so the host must be a LoginUI. The back row switches the pager to page 0. The focus
 * listener keeps the input container's selected state opposite to the focus of either box.
 */
package com.lorsazo.login;

import android.app.ProgressDialog;
import android.content.Intent;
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

/**
 * 注册界面
 */
public class RegisterFragment extends BaseFragment  implements View.OnClickListener, View.OnFocusChangeListener{

    private LinearLayout goback,etlayout;
    public Button Register_bt;
    private EditText register_et_username;
    private EditText register_et_pwd;
    private LinearLayout register_provision;
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment system attaches the returned view itself.
        view = inflater.inflate(R.layout.viewpager_register_fragment_item, container, false);
        goback = (LinearLayout)view.findViewById(R.id.goback);
        goback.setOnClickListener(this);
        etlayout= (LinearLayout) view.findViewById(R.id.etlayout);

        register_provision= (LinearLayout) view.findViewById(R.id.register_provision);
        register_provision.setOnClickListener(this);

        register_et_username= (EditText) view.findViewById(R.id.register_et_username);
        register_et_pwd= (EditText) view.findViewById(R.id.register_et_pwd);


        Register_bt= (Button) view.findViewById(R.id.Register_bt);


        Tool.getSimPhoneNum(getActivity(), register_et_username);
        register_et_username.setOnFocusChangeListener(this);
        register_et_pwd.setOnFocusChangeListener(this);

        Register_bt.setOnClickListener(this);
        Tool.controlKeyboardLayout(view.findViewById(R.id.rootview), view.findViewById(R.id.mynull_tv));




        return view;
    }

    /**
     * 点击控制
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_provision:
                startActivity(new Intent(getActivity(), RegisterProvisionUI.class));
                break;
            case R.id.goback:
                // Moves the pager back to page 0 through Dao.
                Dao.setViewPagerCurrentItem(getActivity(),0);
                break;
            case R.id.Register_bt:
                // When the connectivity check returns false, the click does nothing more in this
                // method.
                if (Tool.IsClinInternet(getActivity())){
                    //判断用户名和密码格式
                    String registerusername = register_et_username.getText().toString().trim();
                    String register_pwd = register_et_pwd.getText().toString().trim();
                    if (Dao.CheckLoginUIEt(getActivity(), registerusername, register_pwd)){
                        //注册
                        LoginUI lui = (LoginUI)getActivity();
                        System.out.println(registerusername);
                        // The flag, phone and password are stored on the activity before getRouter
                        // is called. The progress dialog is kept on the activity too, because this
                        // method neither reads a reply nor dismisses it.
                        lui.tleloginORregister=true;
                        lui.tel=registerusername;
                        lui.pwd=register_pwd;
                        lui.progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.wait).toString());
                        lui.getRouter("sendMsgCode", null);
                    }
                }
                break;
        }
    }
    //输入框焦点变化
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Selected while the box has lost focus, cleared while it has focus.
        etlayout.setSelected(!hasFocus);
        Dao.setETFocus(getActivity(), hasFocus);
    }


}
