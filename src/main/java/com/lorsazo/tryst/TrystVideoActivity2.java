/*
 * Runs a two-party video session next to a pager of course images. onCreate joins an RTC channel
 * and logs in to a signaling service, and both channels are named by the appointment's time id.
 * The engine handler (mtH) and the signaling handler (IcBackEventHandler) post Messages to
 * handler, which then changes the views. The local uid stored on join (VideoUid) decides whether a
 * mute command from the signaling channel applies to this user. Page-turn commands drive the
 * ViewPager, and onPageSelected keeps the page counter text in step with it.
 */
package com.lorsazo.tryst;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.valletro.R;
import com.lorsazo.bean.ClasssBean;
import com.lorsazo.bean.SignalMsg;
import com.lorsazo.tools.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;

public class TrystVideoActivity2 extends Activity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Shows "current/total" pages; onCreate sets it and onPageSelected updates it.
	 */
	private TextView tv_view_pptnum;
	private ViewPager vp_view_ppt;
	/**
	 * 声明自己的View
	 */
	private SurfaceView sfv_myself;
	/**
	 * Renderer for the remote user, attached only when that user's uid equals the time id plus
	 * one.
	 */
	private SurfaceView sfv_other;
	/**
	 * Created in onCreate and used from both callback handlers; onDestroy destroys it and sets it
	 * to null.
	 */
	private RtcEngine engine = null;
	// 试听加入请求的请求接口
	IRtcEngineEventHandler engineEventHandler = new mtH();
	// 信令监听器
	IcBackEventHandler icBackEventHandler = new IcBackEventHandler();
	// 给自己和别人画大小的对象
	private VideoCanvas canvas_myself;
	private VideoCanvas canvas_other;
	/**
	 * Both values travel in msg.arg1 to handler, alongside 55555 for page turns, so they must stay
	 * distinct from it.
	 */
	final int OtherJoinOk = 0;
	final int MySelfJoinOk = 1;
	private LinearLayout root;
	private ImageView iv_finish;
	/**
	 * Built with the looper of the thread that constructs the activity, so engine and signaling
	 * callbacks route every view change through it.
	 */
	Handler handler = new Handler() {;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case OtherJoinOk:
				// When root already holds three children, its first child is removed before the
				// remote renderer goes in at index 0. A repeated OtherJoinOk then replaces the
				// leading view instead of adding a fourth.
				if (root.getChildCount() == 3) {
					root.removeViewAt(0);
				}
				root.addView(sfv_other, 0);
				break;
			case MySelfJoinOk:
				// The local renderer is appended after any existing children, so it sits after the
				// remote one.
				root.addView(sfv_myself);
				break;
			// ppt翻页
			case 55555:
				// arg2 is the zero-based page index carried by the signaling message.
				vp_view_ppt.setCurrentItem(msg.arg2);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tryst_video_activity2);
		// findviewById上面课件图片的
		vp_view_ppt = (ViewPager) findViewById(R.id.vp_view_ppt);
		tv_view_pptnum = (TextView) findViewById(R.id.tv_view_pptnum);
		// The activity requires a serializable ClasssBean under "vla"; without it the next line
		// throws.
		appointment = (ClasssBean) getIntent().getSerializableExtra("vla");
		tv_view_pptnum.setText("1" + "/"
				+ appointment.getCourseImageList().size());
		iv_finish = (ImageView) findViewById(R.id.iv_finish);
		iv_finish.setOnClickListener(this);
		// finid布局里面的控件
		DisplayMetrics outMetrics = getResources().getDisplayMetrics();
		// Half the screen height less two pixels, using integer division: a height of 1920 gives
		// 959. It sets both the root width and each square renderer.
		int videoSize = (outMetrics.heightPixels - 2) / 2;
		root = (LinearLayout) findViewById(R.id.root);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				videoSize, LinearLayout.LayoutParams.MATCH_PARENT);
		root.setLayoutParams(layoutParams1);
		// 声网
		engine = RtcEngine.create(TrystVideoActivity2.this,
				"YOUR_AGORA_RTC_APP_ID", engineEventHandler);
		// 连接到信令
		m_agoraAPI = AgoraAPIOnlySignal.getInstance(this, "YOUR_AGORA_SIGNAL_APP_ID");
		// The callback is registered before login, so onLoginSuccess is delivered and can join the
		// signaling channel.
		m_agoraAPI.callbackSet(icBackEventHandler);
		sfv_myself = RtcEngine.CreateRendererView(TrystVideoActivity2.this);
		sfv_other = RtcEngine.CreateRendererView(TrystVideoActivity2.this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				videoSize, videoSize);
		sfv_myself.setLayoutParams(layoutParams);
		sfv_other.setLayoutParams(layoutParams);
		// The channel name is the time id, and uid 0 lets the RTC service assign one; that uid
		// arrives in onJoinChannelSuccess.
		engine.joinChannel(null, appointment.getTimeId(), null, 0);
		// Joining the signaling channel is deferred to onLoginSuccess, because channelJoin needs a
		// completed login.
		m_agoraAPI.login("YOUR_AGORA_SIGNAL_APP_ID", Tool.getUserInfo(
				TrystVideoActivity2.this).userId, null, 0, null);
		engine.enableVideo();
		engine.monitorHeadsetEvent(true);
		engine.monitorBluetoothHeadsetEvent(true);
		engine.setPreferHeadset(true);
		engine.setChannelProfile(0);
		engine.setVideoProfile(12, false);
		// ppt文档翻页
		ArrayList<View> imageViewPagerList = new ArrayList<View>();
		// Each image URL gets one inflated page, so the page list and the URL list have equal
		// length.
		for (int i = 0; i < appointment.getCourseImageList().size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.photo_viewpager_item, null);
			imageViewPagerList.add(view);
		}
		TrystPptPhotoViewPagerAdpter photoViewPagerAdpter = new TrystPptPhotoViewPagerAdpter(
				imageViewPagerList, appointment.getCourseImageList(),
				TrystVideoActivity2.this);
		vp_view_ppt.setAdapter(photoViewPagerAdpter);
		vp_view_ppt.addOnPageChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The RTC engine is torn down first, then the signaling client leaves, logs out and clears
		// its callback before the reference is dropped.
		engine.disableVideo();
		engine.stopPreview();
		engine.leaveChannel();
		RtcEngine.destroy(); // 结束视频通话
		engineEventHandler = null;
		icBackEventHandler = null;
		m_agoraAPI.channelLeave(appointment.getTimeId());
		m_agoraAPI.logout();
		m_agoraAPI.callbackSet(null);
		m_agoraAPI = null;
		engine = null;

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// arg0 is zero-based: index 2 of 5 pages shows "3/5". This also runs after the handler's
		// setCurrentItem, so remote page turns update the counter too.
		tv_view_pptnum.setText((arg0 + 1) + "/"
				+ appointment.getCourseImageList().size());
		System.out.println("返回页数>>>>" + arg0);
	}

	// 点击的controllor
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_finish:
			showHintDialog();
			break;
		default:
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key stops the activity from closing directly; the dialog decides.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showHintDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * "挂断" leaves the signaling channel, logs out, returns result code 1789 to the caller and
	 * finishes, which leads to onDestroy tearing down the RTC engine. "取消" only dismisses the
	 * dialog.
	 */
	public void showHintDialog() {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(null);
		builder.setMessage("请选择你要进行的操作");
		builder.setPositiveButton("挂断", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// 挂断之后应该给上一个界面传递值，以回调
				// 并且传递信令
				m_agoraAPI
						.channelLeave(appointment.getTimeId());
				m_agoraAPI.logout();
				setResult(1789);
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		builder.create().show();
	}

	/**
	 * Pages are prebuilt views that are detached and re-attached rather than recreated; each
	 * attach starts a Glide load of the URL at the same position.
	 */
	public class TrystPptPhotoViewPagerAdpter extends PagerAdapter {

		private ArrayList<View> mViewList;
		private ArrayList<String> alist;
		Context context;
		DisplayImageOptions options = Tool.initoptions();

		public TrystPptPhotoViewPagerAdpter(ArrayList<View> mViewList,
				ArrayList<String> alist, Context context) {
			this.mViewList = mViewList;
			this.alist = alist;
			this.context = context;
		}

		@Override
		public int getCount() {
			// The count comes from the view list, so alist must hold at least as many URLs.
			return mViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Detaching the stored view lets instantiateItem add the same instance again when the
		 * pager returns to this position.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(mViewList.get(position));
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}

		/**
		 * A fresh Glide request runs on every attach. Caching the transformed result on disk lets
		 * a revisited page load from disk. The progress bar is hidden only on success; on failure
		 * it stays visible and a toast appears.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(mViewList.get(position));
			ImageView imageView = (ImageView) mViewList.get(position)
					.findViewById(R.id.photo_img);
			final ProgressBar pb_loading = (ProgressBar) mViewList
					.get(position).findViewById(R.id.pb_loading);
			Glide.with(context).load(alist.get(position))
					.diskCacheStrategy(DiskCacheStrategy.RESULT)
					.listener(new RequestListener<String, GlideDrawable>() {
						@Override
						public boolean onException(Exception e, String model,
								Target<GlideDrawable> target,
								boolean isFirstResource) {
							Toast.makeText(getApplicationContext(), "资源加载异常", 0)
									.show();
							// Returning false lets Glide continue its default handling of the
							// failure on the target.
							return false;
						}

						@Override
						public boolean onResourceReady(GlideDrawable resource,
								String model, Target<GlideDrawable> target,
								boolean isFromMemoryCache,
								boolean isFirstResource) {
							pb_loading.setVisibility(View.GONE);
							return false;
						}
					}).into(imageView);
			// The view itself is the page key, which isViewFromObject matches by identity.
			return mViewList.get(position);
		}
	}

	/**
	 * 声网视频事件回调
	 */
	public class mtH extends IRtcEngineEventHandler {
		/**
		 * uid here is the local uid assigned on join. The local canvas and preview are set up,
		 * then the handler attaches the local renderer.
		 */
		@Override
		public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
			super.onJoinChannelSuccess(channel, uid, elapsed);
			canvas_myself = new VideoCanvas(sfv_myself,
					2, uid);
			// 对自己
			engine.setupLocalVideo(canvas_myself);
			engine.setVideoProfile(12, false);
			engine.startPreview();
			Message message = new Message();
			message.arg1 = MySelfJoinOk;
			handler.sendMessage(message);
			// 设置网音频组件
			engine.setEnableSpeakerphone(true);
			// Masking keeps the uid as an unsigned value in a long: an int uid of -1 becomes
			// 4294967295. The signaling handler compares this value.
			VideoUid = uid& 0xFFFFFFFFL;
		}

		@Override
		public void onUserJoined(int uid, int elapsed) {
			super.onUserJoined(uid, elapsed);
			// 对方的uid为频道号加一
			int tast = (int) (Integer.parseInt(appointment.getTimeId()) + 1);
			if (uid == tast)
			{
				engine.muteRemoteAudioStream(uid, false);
				canvas_other = new VideoCanvas(sfv_other,
						2, uid);
				engine.setupRemoteVideo(canvas_other);
				engine.setVideoProfile(12, false);
				Message message = new Message();
				message.arg1 = OtherJoinOk;
				handler.sendMessage(message);
			}
		}

		/**
		 * Nothing is done when a user leaves, so the remote renderer stays in root.
		 */
		@Override
		public void onUserOffline(int uid, int reason) {
		}

		@Override
		public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
			super.onFirstLocalVideoFrame(width, height, elapsed);
			System.out.println("onFirstLocalVideoFrame:" + width + ":"
					+ height);
		}

		@Override
		public void onFirstRemoteVideoDecoded(int uid, int width, int height,
				int elapsed) {
			super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
		}

		@Override
		public void onFirstRemoteVideoFrame(int uid, int width, int height,
				int elapsed) {
			super.onFirstRemoteVideoFrame(uid, width, height, elapsed);
		}
	}

	// 接收信令接口
	public class IcBackEventHandler extends NativeAgoraAPI.CallBack {

		/**
		 * msg is parsed as JSON into SignalMsg. Type 1 mutes the local microphone when operation
		 * is 1 and unmutes it otherwise, but only for the matching student. Type 2 turns to page
		 * operation, so operation 3 shows "4/N".
		 */
		@Override
		public void onMessageChannelReceive(String channelID, String account,
				int uid, String msg) {
			System.out.println("频道内消息\naccount:" + account + "\n" + "channelID:"
					+ channelID + "\n" + "msg:" + msg);
			System.out.println("myuid:" + VideoUid);
			Gson gson = new Gson();
			SignalMsg signalMsg = gson.fromJson(msg, SignalMsg.class);
			System.out.println("");
			// 老师控制学生的声音
			/** operationType:1:禁麦 operation：1 禁止麦克风 其余为解除禁麦；operationType:2:ppt翻页 operation 为页码 */
			if (signalMsg.getOperationType() == 1) {
				// Before onJoinChannelSuccess, VideoUid is -1, so mute commands are ignored until
				// the RTC join completes.
				if (VideoUid == signalMsg.getStudentSignalId()) {
					engine.muteLocalAudioStream((signalMsg.getOperation() == 1));
				}
			} else if (signalMsg.getOperationType() == 2) {
				// The page turn is posted only once the pager has an adapter; otherwise the
				// message is dropped.
				if (null == vp_view_ppt.getAdapter()) {
				} else {
					Message message = new Message();
					message.arg1 = 55555;
					message.arg2 = signalMsg.getOperation();
					handler.sendMessage(message);
				}
			}

		}

		/**
		 * The signaling channel uses the same time id as the RTC channel, so commands for this
		 * session reach this account.
		 */
		@Override
		public void onLoginSuccess(int uid, int fd) {
			System.out.println("onLoginSuccess");
			// 加入channel
			m_agoraAPI.channelJoin(appointment.getTimeId());
		}

		@Override
		public void onLoginFailed(int ecode) {
			System.out.println("onLoginFailed");
			System.out.println(ecode);
		}

		@Override
		public void onChannelJoined(String chanID) {
			System.out.println("joinRoomOk");
		}

		@Override
		public void onChannelLeaved(String channelID, int ecode) {
			super.onChannelLeaved(channelID, ecode);
			System.out.println("onChannelLeaved");
		}

		@Override
		public void onChannelJoinFailed(String channelID, int ecode) {
			super.onChannelJoinFailed(channelID, ecode);
		}

		@Override
		public void onLogout(int ecode) {
			super.onLogout(ecode);
			System.out.println(ecode + "");
		}

	}

	/**
	 * 信令控制器
	 */
	private AgoraAPIOnlySignal m_agoraAPI;

	/**
	 * Set in onCreate from the intent; its time id names both channels and gives the accepted
	 * remote uid.
	 */
	private ClasssBean appointment;

	/**
	 * Stays -1 until the RTC join callback stores the local uid.
	 */
	private long VideoUid = -1;
}
