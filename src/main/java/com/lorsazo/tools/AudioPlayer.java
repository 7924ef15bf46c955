/*
 * Wraps one MediaPlayer for streamed audio and mirrors its progress into whichever views a caller
 * has set. playMusicUrl either toggles pause and resume on the loaded track or loads a new path
 * asynchronously, and onPrepared then starts it. While playing, onBufferingUpdate refreshes the
 * remaining-seconds label, the progress bar and the mm:ss labels, skipping any that are null. When
 * a track ends, onCompletion asks UIhandler for the next index.
 */
package com.lorsazo.tools;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsazo.bean.BabyExecuteVo;

import java.util.ArrayList;

public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
     
	
   	public MediaPlayer mediaPlayer;

	public static final int AudioNetStatus=0x1d;
	public static  int AudioNetLoading=0x005c;
	public  static int AudioNetPlay=0x005e;
	private  Handler  UIhandler;
	private ProgressBar audio_pb;
	private TextView methods_audio_player_audio_time_ptc;////当前播放时长分秒
	private TextView methods_audio_player_audio_alltime;////总时长分秒
	private TextView learn_method_audio_time;///外界篇章item控件的剩余时长
	private int isPlayingIdex=0;
	boolean bool=true;
	private  ArrayList<BabyExecuteVo> arrayList=null;
	/**
	 * Registering this object as listener is what makes a prepared track start by itself and makes
	 * progress updates arrive; a failure here is only logged.
	 */
	public AudioPlayer(){
		
	    try {
	    	 mediaPlayer=new MediaPlayer();
	    	 mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	    	 mediaPlayer.setOnPreparedListener(this);	
	    	 mediaPlayer.setOnCompletionListener(this);	
	    	 mediaPlayer.setOnBufferingUpdateListener(this);
	    } catch (Exception e) {
	    	System.out.println("Exceptionerr");
	    }
	    
	}
	
	public TextView getLearn_method_audio_time() {
		return learn_method_audio_time;
	}

	public void setLearn_method_audio_time(TextView learn_method_audio_time) {
		this.learn_method_audio_time = learn_method_audio_time;
	}

	public Handler getUIhandler() {
		return UIhandler;
	}

	public void setUIhandler(Handler uIhandler) {
		UIhandler = uIhandler;
	}

	/**
     * @param index 当前播放的索引
	 * @param isPlaying 播放状态
	 * @param musicPath 当前播放路径
	 */
	
	public void playMusicUrl(int index,boolean  isPlaying,String musicPath) {
		System.out.println(index+"\n"+isPlaying+"\n"+musicPath);
		isPlayingIdex=index;
		// Labels restart from 00:00 until the next buffering update rebuilds these strings.
		time_ptc_m="00:";
		time_ptc_s="00";
		time_all_m="00:";
		time_all_s="00";
	        	 	// true means the track is already loaded, so only play and pause toggle and
	        	 	// musicPath is ignored; false resets the player, which setDataSource requires,
	        	 	// and prepares the new path in the background.
	        	 	if(isPlaying){
	        	 	 if(mediaPlayer.isPlaying()){
	        	 		 mediaPlayer.pause();
	        	 	 }else{
	        	 		mediaPlayer.start();
	        	 	 }
	        	 	}else{
	         try { 
	        	 		mediaPlayer.reset();
		                mediaPlayer.setDataSource(musicPath);
		                mediaPlayer.prepareAsync();
	        } catch (Exception e) {
	        	System.out.println("err");
	        }
	        	 	}
	    
	}
	
	
	
	public void stopMusic(){
		if(mediaPlayer!=null){
     		 if(mediaPlayer.isPlaying()){
     		    mediaPlayer.pause();
     		 }
     		
     		mediaPlayer.reset();
     	 }
		
	}
	
	public void pauseMusic(){
		if(mediaPlayer!=null){
     		 if(mediaPlayer.isPlaying()){
     		    mediaPlayer.pause();
     		 }
     	 }
	}
	
	/**
	 * 销毁音乐播放器
	 */
	public void DestroyMusicPlayer(){
		if(mediaPlayer!=null){
     		 mediaPlayer.stop();
     		mediaPlayer.release();
     		mediaPlayer=null;
     	 }
	}
	/**
	 * 通过onPrepared播放
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}
	
	/**
	 * 播放完毕
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		System.out.println("mediaPlayer：onCompletion");
		
		 if(UIhandler!=null){
		Message message=new Message();
 		message.arg1=-2;   //-2 播放下一首
 		// arg2 is the next index with no bounds check here, e.g. finishing index 4 always sends 5.
 		message.arg2=isPlayingIdex+1;
 		UIhandler.sendMessage(message);
		 }
	}


	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		 // Buffering updates act as the progress clock, so nothing refreshes while paused.
		 if(mp.isPlaying()){
		           position = mediaPlayer.getCurrentPosition(); 
		           duration = mediaPlayer.getDuration(); 
	         if(learn_method_audio_time!=null){
	        	 
	        	 // Each value is truncated to whole seconds before subtracting, e.g. duration
	        	 // 180000 ms and position 45500 ms give "135''".
	        	 learn_method_audio_time.setText((duration/1000-position/1000)+"''");
	        	 
	         }
	        	 
	         if(audio_pb!=null){
	           // Scales position to the bar's range, e.g. max 100, position 30000, duration 120000
	           // gives 25; percent goes to the secondary progress unscaled.
	           long pos = audio_pb.getMax() * position / duration; 
	           audio_pb.setProgress((int) pos); 
	           audio_pb.setSecondaryProgress(percent); 
	        }
	         if(methods_audio_player_audio_time_ptc!=null){
	          // Pads to two digits, e.g. position 125000 ms is 2 minutes 5 seconds, shown "02:05".
	          if(position/1000/60>9){
	         	time_ptc_m=(position/1000/60)+":";
	         	}else{
	         	time_ptc_m="0"+(position/1000/60)+":";
	         }
	         if((position/1000)%60>9){
	          time_ptc_s=""+(position/1000)%60;		         	
	         	}else{
	         	time_ptc_s="0"+(position/1000)%60;
	         }
	         methods_audio_player_audio_time_ptc.setText(time_ptc_m+time_ptc_s);
	         	}
	         
	         if(methods_audio_player_audio_alltime!=null){
	        	 // The total is reformatted only once the scaled progress is above zero, so until
	        	 // then the label keeps 00:00; this reads audio_pb, so the bar must be set too.
	        	 if(((audio_pb.getMax() * position / duration))>0){
	             if(duration/1000/60>9){
	            	 time_all_m=(duration/1000/60)+":";
	 	         	}else{
	 	         	time_all_m="0"+(duration/1000/60)+":";
	 	         }
	 	         if((duration/1000)%60>9){
	 	        	time_all_s=""+(duration/1000)%60;	 	         		         	
	 	         	}else{
	 	        	time_all_s="0"+(duration/1000)%60;		 	         
	 	         }
	        	 }
	 	      methods_audio_player_audio_alltime.setText(time_all_m+time_all_s);		 	         
	         	}
		}
	}

	
	

	public ProgressBar getAudio_pb() {
		return audio_pb;
	}

	public void setAudio_pb(ProgressBar audio_pb) {
		this.audio_pb = audio_pb;
	}
	

	public TextView getMethods_audio_player_audio_time_ptc() {
		return methods_audio_player_audio_time_ptc;
	}

	public void setMethods_audio_player_audio_time_ptc(
			TextView methods_audio_player_audio_time_ptc) {
		this.methods_audio_player_audio_time_ptc = methods_audio_player_audio_time_ptc;
	}

	public TextView getMethods_audio_player_audio_alltime() {
		return methods_audio_player_audio_alltime;
	}

	public void setMethods_audio_player_audio_alltime(
			TextView methods_audio_player_audio_alltime) {
		this.methods_audio_player_audio_alltime = methods_audio_player_audio_alltime;
	}

	

		private int position=0;// 当前播放的时间
		private int duration=0;//总的时间
		
		 /**
		  * Label pieces cached between updates, reset by playMusicUrl.
		  */
		 private String time_ptc_m="00:";////当前播放时长分
	     private String time_ptc_s="00";////当前播放时长秒
		 private String time_all_m="00:";////总时长分
	     private String time_all_s="00";////总时长秒
		 Message message=new Message();

}
