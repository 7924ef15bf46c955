/*
 * Background countdown: roughly once a second it sends uiHandler a message with arg1 1000000000
 * and obj set to the milliseconds left. It stops after sending a value at or below zero, or when
 * flg is cleared. uiHandler must be set before start.
 */
package com.lorsazo.tools;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public class CountDownThread extends Thread {
	private volatile boolean flg=true;
	
	private long  abstime=0;
	private Handler uiHandler;
	public CountDownThread(){
		abstime=SystemClock.elapsedRealtime();
	}
	/**
	 * @param uiHandler
	 *            发送消息的handler
	 */
	public void setUiHandler(Handler uiHandler) {
		this.uiHandler = uiHandler;
	}
	
	
	/**
	 * @param flg
	 * true继续 false停止
	 */
	public void setFlg(boolean flg) {
		this.flg = flg;
	}
	/**
	 * @param stopeTime
	 * 设置停止或倒计时的时间
	 */
	public void setStopeTime(long stopeTime) {
		// For example, 3000 yields about 3000, 2000, 1000, then near zero, and the loop ends;
		// without this call it ends after one message.
		this.abstime =  SystemClock.elapsedRealtime()+stopeTime;
	}

	/**
	 * 停止线程
	 */
	public void stopeThread(){
		this.flg=false;
	}
	@Override
	public void run() {
		super.run();
		while (flg) {
			try {
				Message msg=new Message();
				msg.arg1=1000000000;
				msg.obj=abstime-SystemClock.elapsedRealtime();
				
					uiHandler.sendMessage(msg);
					if(abstime-SystemClock.elapsedRealtime()<=0){
						flg=false;
					}
					Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
