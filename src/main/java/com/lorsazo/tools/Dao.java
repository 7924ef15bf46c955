package com.lorsazo.tools;

import android.content.Context;
import android.os.Handler;

import com.valletro.MyApplication;
import com.valletro.R;
import com.lorsazo.login.LoginUI;

public class Dao {
	/**
	 * The LoginUI of the current call; cleared once the call returns.
	 */
	private static LoginUI lui=null;
	/**
	 * 设置LoginUI中ViewPager的当前条目
	 */
	public static void setViewPagerCurrentItem(Context context, int CurrentItem){
		if(lui!=context){
			// context must be a LoginUI, otherwise the cast throws.
			lui=(LoginUI)context;
		}
		lui.setViewPagerCurrentItem(CurrentItem);
		lui=null;
	}
	
	/**
	 * 改变当前EditText的焦点
	 * @param context
	 * @param hasFocus
	 */
	public static void setETFocus(Context context, boolean hasFocus){
		if(lui!=context){
			lui=(LoginUI)context;
		}
		lui.setFalg(hasFocus);
		lui=null;
	}
	
	/**
	 * 得到资源文件里面定义好的字符串
	 * @param stringId
	 * @return
	 */
	public static String getResString(int stringId){
		// Depends on MyApplication.context having been set.
		return MyApplication.context.getResources().getString(stringId).toString();
	}
	
	/**
	 * 得到资源文件里面定义好的颜色
	 * @param intColor
	 * @return
	 */
	public static int getResColor(int intColor){
		return MyApplication.context.getResources().getColor(intColor);
	}
	
	/**
	 * 验证输入框的内容
	 * @param context
	 * @param username
	 * @param pwd
	 * @return
	 */
	public static boolean CheckLoginUIEt(Context context, String username ,String pwd){
		boolean falg=false;
		/**
		 * 正则验证
		 */
		if(username.isEmpty()||pwd.isEmpty()){
			Tool.ShowToast(context, R.string.et_empty);
		}else if(!Tool.getCheckPhoneNum(username)){
			Tool.ShowToast(context, R.string.et_phone_err);
		}else if(Tool.getCheckPhoneNum(username)&&pwd.length()<6){
			Tool.ShowToast(context, R.string.et_pwd_min6_err);
		}else if(Tool.getCheckPhoneNum(username)&&pwd.length()>=6){
			falg=true;
		}
		return falg;
	}
	
	/**
	 * 得到Handler对象
	 * @return handler
	 */
	public static Handler getHandler(Context context){
		// context must be a LoginUI. Unlike the other helpers, this one does not cache it.
		Handler handler=((LoginUI)context).getHandler();
		return handler;
	}
}
