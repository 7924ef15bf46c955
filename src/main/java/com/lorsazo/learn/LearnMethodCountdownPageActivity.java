/*
 * Runs a timed practice. A CountDownTimer counts down LearnMethodCycActivity.time minutes in mm:ss
 * form, and when it ends, or the user marks the exercise done early, the countdown is swapped for
 * a done icon and a note prompt. The done action and the icon both open
 * LearnMethodAddCommentDialog. Leaving by the back icon or the Back key first asks for
 * confirmation, and the timer is cancelled in onDestroy.
 */
package com.lorsazo.learn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.R;

public class LearnMethodCountdownPageActivity extends Activity implements View.OnClickListener{
	private TextView countdwon_text_ok;
	private ImageView back;
	private TextView countdwon_time;
	private ImageView countdwon_ok;
	private CountDownTimer timer;
	private TextView aperoation_exe_ok;
	private ImageButton countdown_audio_bt;
	/**
	 * Set to the current instance in onCreate.
	 */
	public static LearnMethodCountdownPageActivity  countdownPageActivity=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_countdown_page);
		countdownPageActivity=this;
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		countdwon_time=(TextView)findViewById(R.id.countdwon_time);
		countdwon_time.setVisibility(View.VISIBLE);
		countdwon_ok=(ImageView)findViewById(R.id.countdwon_ok);
		countdwon_ok.setOnClickListener(this);
		countdwon_ok.setVisibility(View.GONE);
		countdwon_text_ok=(TextView)findViewById(R.id.countdwon_text_ok);
		countdown_audio_bt=(ImageButton)findViewById(R.id.countdown_audio_bt);
		countdown_audio_bt.setOnClickListener(this);
		aperoation_exe_ok=(TextView)findViewById(R.id.aperoation_exe_ok);
		aperoation_exe_ok.setOnClickListener(this);
		// The timer starts last, once countdwon_time and the other views it updates are bound.
		startCountDwonTimer();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finishActivity();
			break;
		case R.id.countdwon_ok:
			startActivity(new Intent(this,LearnMethodAddCommentDialog.class));
			break;
		case R.id.countdown_audio_bt:
			// Only toggles the button's selected state.
			countdown_audio_bt.setSelected(!countdown_audio_bt.isSelected()?true:false);
			break;
		case R.id.aperoation_exe_ok:
			// Ending early cancels the timer and applies the same done state as onFinish before
			// opening the comment dialog.
			timer.cancel();
        	countdwon_time.setVisibility(View.GONE);
        	countdwon_ok.setVisibility(View.VISIBLE);
        	countdwon_text_ok.setText(getResources().getString(R.string.go_note).toString());
        	aperoation_exe_ok.setVisibility(View.INVISIBLE);
        	startActivity(new Intent(this,LearnMethodAddCommentDialog.class));
			break;
		default:
			break;
		}
	}
	/**
	 * 开始倒计时
	 */
	private void startCountDwonTimer(){
		// The duration is time minutes converted to milliseconds, with a tick every second, so a
		// time of 5 gives 300000 ms.
		timer=new CountDownTimer(LearnMethodCycActivity.time*60*1000, 1000) {
	        public void onTick(long millisUntilFinished) {
	        	// The remaining whole seconds are split into minutes and seconds, each padded to
	        	// two digits: 65000 ms left gives 65 s, shown as "01:05".
	        	String m=(millisUntilFinished/1000/60)+"";
	        	String s=(millisUntilFinished/1000%60)+"";
	        	if((millisUntilFinished/1000/60)<10){
	        		m="0"+m;
	        	}
	        	if((millisUntilFinished/1000%60)<10){
	        		s="0"+s;
	        	}
	        	countdwon_time.setText(m+":"+s);
	        	 try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	        }
	        public void onFinish() {
	        	timer.cancel();
	        	countdwon_time.setVisibility(View.GONE);
	        	countdwon_ok.setVisibility(View.VISIBLE);
	        	countdwon_text_ok.setText(getResources().getString(R.string.go_note).toString());
	        	aperoation_exe_ok.setVisibility(View.INVISIBLE);
	        }
	     }.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops onTick and onFinish from reaching views after the activity is
		// destroyed.
		timer.cancel();
	}
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			 // A message whose arg1 is 2 cancels the timer; all other values are ignored.
			 switch (msg.arg1) {
			case 2:
				timer.cancel();
				break;
			default:
				break;
			}
		};
	};
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Returning true for Back consumes the key, so the activity closes only through the
		 // confirmation dialog; other keys go to the default handling.
		 boolean ret=true;
	      switch (keyCode) {
	      case KeyEvent.KEYCODE_BACK:
	    	  this.finishActivity();
	         break;
	      default:
	         ret= super.onKeyDown(keyCode, event);
	         break;
	      }
	      return ret;
	 }
	public void finishActivity(){
		// The positive button finishes the activity. The negative button has no listener, so it
		// only dismisses the dialog and the timer keeps running.
		new AlertDialog.Builder(this).setTitle(null)
		.setMessage("\n"+"练习正在进行,确定要退出当前练习？"+"\n")
		.setPositiveButton("结束练习",
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,
							int which)
					{
						finish();
					}
				})
		.setNegativeButton("再做一会",
				null).show();
	}
}
