/*
 * Shows a paged home feed of audio, article and video items, loaded by posting a JSON request off
 * the main thread. onCreateView, the paging buttons, pull-to-refresh and load-more all set
 * agobefore and call getSend. getSend asks for page Constants.Pager_Num + agobefore and passes the
 * parsed response to handler as a Message whose arg1 is the response code. On success, handler
 * rebuilds the shared arrayList, commits the new page number to Constants.Pager_Num, updates the
 * paging buttons and may prompt for an app update. The pending pullToRefreshLayout and the fals
 * flag carry state from the caller to handler.
 */
package com.lorsazo.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.MyApplication;
import com.valletro.R;
import com.lorsazo.base.BaseFragment;
import com.lorsazo.bean.ArticleBean;
import com.lorsazo.bean.AudioBean;
import com.lorsazo.bean.HomeBean;
import com.lorsazo.bean.HomeListViewBean;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.VideoBean;
import com.lorsazo.learn.LearnMethodAperationActivity;
import com.lorsazo.tools.AudioPlayer;
import com.lorsazo.tools.Constants;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.HomeListViewAdapter2;
import com.lorsazo.widget.LoadingDialog;
import com.lorsazo.widget.PullToRefreshLayout;
import com.lorsazo.widget.PullableListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HomeFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

	HomeListViewAdapter2 homeListViewAdapter;
	private PullableListView content_view;
	private PullToRefreshLayout refresh_view;

	/**
	 * Once the banner is closed this stays false, so later loads in this fragment instance no
	 * longer re-show the practice banner.
	 */
	private boolean isShowLearnNotify = true;

	private HomeBean homeBean;

	/**
	 * Static, so it holds the audio items of the last successful load; copyList reads it and needs
	 * such a load to have happened first.
	 */
	public static ArrayList<AudioBean> audioList;
	private ArrayList<ArticleBean> articleList;
	private ArrayList<VideoBean> videoList;
	/**
	 * Holds the layout of a pull in progress, set by onRefresh or onLoadMore. The finishing code
	 * reports 0 (success) or 1 (failure) to it and then nulls it, so only a pending pull is ever
	 * told it is done.
	 */
	private PullToRefreshLayout pullToRefreshLayout;

	LinearLayout cpAduioItem;
	ImageView cpPlayImg;
	ProgressBar cpProgressBar;

	ProgressDialog pd;

	AnimationDrawable cpAnimation;
	/**
	 * True means the blocking loading dialog is shown and cancelled around a request. Pull
	 * gestures set it false because they show their own indicator, and handler sets it back to
	 * true after each response.
	 */
	private boolean fals = true;

	// 加载dialog变量
	private LoadingDialog loadingDialog;
	// 页面为空时显示图片
	private ImageView xb_404img;

	// 播放铃音频变量
	private AudioPlayer player = MyApplication.player;

	private ImageButton ago_imgbt;
	private LinearLayout ago_before_lin;
	private ImageButton befor_right_imgbt;
	private ImageButton ago_left_imgbt;
	int CpPbProgress = 0;

	/**
	 * The adapter is built on this same list object, so later loads clear and refill it in place
	 * rather than replacing it.
	 */
	private ArrayList<HomeListViewBean> arrayList;

	private LinearLayout notify_go_study_itme;
	private LinearLayout learn_notify_item;
	private TextView learn_notify_title;
	private ImageButton learn_notify_close;

	int cpIndex = -1;

	int pager = 0;
	int postion = 0;
	private View view;

	/**
	 * 记录点击的是前一页还是后一页 1表示后一页-1表示前一页
	 * */
	private int agobefore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The pager footer is added before any adapter is set, and the first request goes out with
		// agobefore 0 to load the current stored page.
		view = inflater.inflate(R.layout.fragment_main_home_ui, container,
				false);

		learn_notify_item = (LinearLayout) view
				.findViewById(R.id.learn_notify_item);
		notify_go_study_itme = (LinearLayout) view
				.findViewById(R.id.notify_go_study_itme);
		notify_go_study_itme.setOnClickListener(this);
		learn_notify_title = (TextView) view
				.findViewById(R.id.learn_notify_title);
		learn_notify_close = (ImageButton) view
				.findViewById(R.id.learn_notify_close);
		learn_notify_close.setOnClickListener(this);

		refresh_view = (PullToRefreshLayout) view
				.findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(this);

		// 404页面加载图片
		loadingDialog = new LoadingDialog(getActivity(),
				R.style.MyDialogStyle);
		xb_404img = (ImageView) view.findViewById(R.id.xb_404img);
		xb_404img.setOnClickListener(this);

		// 向前向后控制面板，放到ListView底部
		View pagerView = getLayoutInflater(savedInstanceState).inflate(
				R.layout.home_listview_ago_before_item, null);
		ago_imgbt = (ImageButton) pagerView.findViewById(R.id.ago_imgbt);
		ago_imgbt.setOnClickListener(this);
		ago_before_lin = (LinearLayout) pagerView
				.findViewById(R.id.ago_before_lin);
		befor_right_imgbt = (ImageButton) pagerView
				.findViewById(R.id.befor_right_imgbt);
		befor_right_imgbt.setOnClickListener(this);
		ago_left_imgbt = (ImageButton) pagerView
				.findViewById(R.id.ago_left_imgbt);
		ago_left_imgbt.setOnClickListener(this);

		// listview
		content_view = (PullableListView) view.findViewById(R.id.content_view);
		// The paging buttons sit as a footer below the list items, so they scroll with the list.
		content_view.addFooterView(pagerView);

		new LoadingDialog(getActivity(), R.style.MyDialogStyle);
		// 发送默认请求
		agobefore = 0;
		getSend();

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xb_404img:
			getSend();
			break;
		case R.id.ago_imgbt:// 向后
			agobefore = 1;
			getSend();
			break;
		// Like ago_imgbt, this requests the next page (agobefore 1).
		case R.id.ago_left_imgbt:// 向后
			agobefore = 1;
			getSend();
			break;
		case R.id.befor_right_imgbt:// 向前
			agobefore = -1;
			getSend();
			break;
		case R.id.notify_go_study_itme:// 去习得列表
			Intent intent = new Intent(getActivity(),
					LearnMethodAperationActivity.class);
			// Opens the first practice entry. handler makes the banner visible only when
			// practiceList is non-empty.
			intent.putExtra("methodId", homeBean.practiceList.get(0)
					.getResourceId());
			intent.putExtra("practiceId", homeBean.practiceList.get(0)
					.getPracticeId());
			homeListViewAdapter.notifyDataSetChanged();
			startActivity(intent);
			break;
		case R.id.learn_notify_close:// 关闭按钮
			learn_notify_item.setVisibility(View.GONE);
			isShowLearnNotify = false;
			break;
		}

	}

	public void getSend() {

		// When offline, no request is sent and Pager_Num is unchanged. A pending pull is marked
		// failed, and otherwise the empty-page image is shown so a tap can retry.
		if (Tool.IsClinInternet(getActivity()) == false) {
			if (pullToRefreshLayout != null) {
				// 1 表示失败
				pullToRefreshLayout.refreshFinish(1);
				pullToRefreshLayout.loadmoreFinish(1);
				pullToRefreshLayout = null;
			} else {
				xb_404img.setVisibility(View.VISIBLE);
			}

		} else {
			if (fals) {
				loadingDialog.show();
			}
			new Thread() {
				public void run() {
					Gson gson = new Gson();
					JsonObject jsonObject = new JsonObject();
					// Example: Pager_Num 2 with agobefore 1 requests page 3. Pager_Num itself only
					// becomes 3 if handler receives code 2005.
					jsonObject.addProperty("pageNum", Constants.Pager_Num
							+ agobefore);

					// userId is added only when the stored user has a non-empty id.
					if (Tool.getUserInfo(getActivity()).userId != null
							&& !"".equals(Tool.getUserInfo(getActivity()).userId)) {
						jsonObject.addProperty("userId", Tool
								.getUserInfo(getActivity()).userId);
					}
					String jsonstr = jsonObject.toString();
					System.out.println("发送：" + jsonObject.toString());

					try {
						String datastr = Tool
								.getPostRequest(
										jsonstr,
										"https://www.api-host.example/Home/XueBeiHome");
						if (datastr != null) {
							System.out.println("返回：" + datastr);
							ResponseBean base = gson.fromJson(datastr,
									ResponseBean.class);
							Message msg = new Message();
							// The server's message code becomes arg1 and selects the branch in
							// handler.
							msg.arg1 = base.message;
							msg.obj = base;
							System.out.println(base.message);
							handler.sendMessage(msg);

						} else {

							Message msg = new Message();
							// This arg1 matches no case in handler, so a null response or any
							// exception ends in the default error branch.
							msg.arg1 = 1234132;
							handler.sendMessage(msg);
						}

					} catch (Exception e) {
						Message msg = new Message();
						msg.arg1 = 1234132;
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
	}

	/**
	 * Created as a field during fragment construction, so it is bound to that thread's Looper.
	 * Responses from the worker thread are handled there, where views may be touched. It returns
	 * early if the fragment is no longer attached to an activity.
	 */
	public Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			if (getActivity() == null)
				return;
			if (fals) {
				loadingDialog.cancel();
			}
			fals = true;

			// Both views are hidden first, and each branch shows the one it needs.
			xb_404img.setVisibility(View.GONE);
			refresh_view.setVisibility(View.GONE);

			switch (msg.arg1) {

			case 2005:
				Constants.isHomeAddLearn = false;
				Gson gson = new Gson();
				ResponseBean base = (ResponseBean) msg.obj;
				// result.get(0) is re-serialized and parsed as a HomeBean, converting the generic
				// result into the typed bean.
				String str = gson.toJson(base.result.get(0)).toString();
				homeBean = gson.fromJson(str, HomeBean.class);
				audioList = homeBean.voiceList;
				articleList = homeBean.articleList;
				videoList = homeBean.contentList;

				if (isShowLearnNotify && homeBean.practiceList != null
						&& homeBean.practiceList.size() > 0) {
					learn_notify_item.setVisibility(View.VISIBLE);
					learn_notify_title.setText(homeBean.practiceList.get(0)
							.getNotifyTitle());
				}

				if (arrayList == null) {
					arrayList = new ArrayList<HomeListViewBean>();
				} else {
					// Records the last index of the previous list before it is cleared.
					postion = arrayList.size() - 1;
					arrayList.clear();
				}

				// 列表项类型：-8 音频，-3 文章，-4 视频
				if (homeBean.voiceList != null) {
					for (AudioBean audio : audioList) {
						HomeListViewBean homeListViewBean = new HomeListViewBean();
						homeListViewBean.setType(-8);
						homeListViewBean.setValue(audio);
						arrayList.add(homeListViewBean);
					}
				}
				if (homeBean.articleList != null) {
					Constants.ARTICLESIZE = homeBean.articleList.size();
					for (ArticleBean article : articleList) {
						HomeListViewBean homeListViewBean = new HomeListViewBean();
						homeListViewBean.setType(-3);
						homeListViewBean.setValue(article);
						arrayList.add(homeListViewBean);
					}
				}
				if (homeBean.contentList != null) {
					Constants.VIDEOSIZE = homeBean.contentList.size();
					for (VideoBean video : videoList) {
						HomeListViewBean homeListViewBean = new HomeListViewBean();
						homeListViewBean.setType(-4);
						homeListViewBean.setValue(video);
						arrayList.add(homeListViewBean);
					}
				}
				if (arrayList.size() > 0) {
					if (homeListViewAdapter == null) {
						homeListViewAdapter = new HomeListViewAdapter2(
								getActivity(), arrayList, HomeFragment.this);
						content_view.setAdapter(homeListViewAdapter);
					} else {
						homeListViewAdapter.notifyDataSetChanged();
						// After the shared list is refilled, the scroll position is restored.
						// Example: if row 5 is first visible with its top at -20px, the list is
						// re-positioned to row 5 at -20px, so a page change does not jump the
						// view.
						int index = content_view.getFirstVisiblePosition();
						View v = content_view.getChildAt(0);
						int top = (v == null) ? 0 : v.getTop();
						content_view.setSelectionFromTop(index, top);
					}

				}

				if (pullToRefreshLayout != null) {
					// 0 表示成功
					pullToRefreshLayout.refreshFinish(0);
					pullToRefreshLayout.loadmoreFinish(0);
					pullToRefreshLayout = null;
				}
				// The page number is committed only here, on success. Errors and code 2006 leave
				// it at the old page, so the next request repeats the same offset.
				Constants.Pager_Num += agobefore;
				setAgoBeforeImgBt();
				refresh_view.setVisibility(View.VISIBLE);

				System.out.println("VersionCode"
						+ homeBean.versionList.get(0).getVersionCode());
				// The server's version code is compared with the integer stored in the versionCode
				// string resource.
				if (homeBean.versionList.get(0).getVersionCode() > Integer
						.parseInt(getResources().getString(R.string.versionCode))) {

					// Integer.valueOf(1).equals is false for a null flag, so a missing flag gives
					// the optional dialog. A forced update shows a non-cancelable dialog with only
					// the update button.
					if (Integer.valueOf(1).equals(homeBean.versionList.get(0)
							.getIsForceUpdate())) {
						new AlertDialog.Builder(getActivity())
								.setCancelable(false)
								.setTitle(null)
								.setMessage(
										homeBean.versionList.get(0)
												.getUpdateInfo())
								.setPositiveButton("立即更新",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												getUpdate();
											}
										}).show();
					} else {
						new AlertDialog.Builder(getActivity())
								.setTitle(null)
								.setMessage(
										homeBean.versionList.get(0)
												.getUpdateInfo())
								.setPositiveButton("立即更新",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												getUpdate();
											}
										}).setNegativeButton("稍候再议", null)
								.show();
					}
				}
				break;
			case -2:
				refresh_view.setVisibility(View.VISIBLE);
				cpIndex = msg.arg2;
				break;
			case -4:
				break;
			case -5:
				break;
			// No further page: the list is shown again and a pending pull is finished as
			// successful.
			case 2006:// 没有更多数据了

				refresh_view.setVisibility(View.VISIBLE);
				Toast.makeText(getActivity(),
						getString(R.string.no_more).toString(),
						Toast.LENGTH_SHORT).show();
				if (pullToRefreshLayout != null) {
					pullToRefreshLayout.refreshFinish(0);
					pullToRefreshLayout.loadmoreFinish(0);
					pullToRefreshLayout = null;
				}
				break;
			default:// 没有数据或者处理错误
				if (pullToRefreshLayout != null) {
					pullToRefreshLayout.refreshFinish(1);
					pullToRefreshLayout.loadmoreFinish(1);
					pullToRefreshLayout = null;
				}

				xb_404img.setVisibility(View.VISIBLE);
				Tool.ShowToast(getActivity(), R.string.netErro);
				// The buttons are recomputed from the unchanged Pager_Num, so they keep matching
				// the page still stored.
				setAgoBeforeImgBt();
				break;
			}
		}
	};

	/**
	 * Runs only with network. The download runs on a worker thread, with the progress dialog
	 * passed to Tool.upDateVersion. The finally block dismisses the dialog on success, failure and
	 * exception alike.
	 */
	public void getUpdate() {
		if (Tool.IsClinInternet(getActivity())) {
			pd = new ProgressDialog(getActivity());
			pd.setTitle(null);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			new Thread() {// 开线程进行下载
				public void run() {
					try {
						boolean fl = Tool.upDateVersion(homeBean.versionList
								.get(0).getResourcePath(), pd);
						System.out.println("ok");
						if (fl) {
							// Installation starts only when upDateVersion returns true.
							installApk();
							System.out.println("ok");
						} else {
							Tool.ShowToast(pd.getContext(), R.string.netErro);
						}

					} catch (Exception e) {
						Tool.ShowToast(pd.getContext(), R.string.netErro);
					} finally {
						pd.dismiss();
					}
				}
			}.start();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {

	}

	/**
	 * 播放
	 * */
	public void playMusic(final int index) {
		// Finds the on-screen row for data position index and hands its audio_pb progress bar to
		// the shared player. This runs on the UI thread because it touches views.
		if (Tool.IsClinInternet(getActivity())) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {

					int visiblePosition = content_view.getFirstVisiblePosition();
					System.out.println(visiblePosition);
					// getChildAt counts only visible children. Example: index 7 with first visible
					// position 5 gives child 7 - 5 + 1 = 3.
					View view = content_view.getChildAt(index
							- visiblePosition + 1);
					System.out.println(view.getId());
					System.out.println(index);
					player.setAudio_pb((ProgressBar) view
							.findViewById(R.id.audio_pb));

				}
			});
		}
	}

	/**
	 * 播放列表深度拷贝
	 * */
	public void copyList() {
		// Publishes a separate copy of audioList as the play list, so later loads that replace
		// audioList do not change it. If the copy throws, copyAudioList stays the empty list
		// created just before, and INDEX is reset to -1 in either case.
		Constants.copyAudioList = null;
		Constants.copyAudioList = new ArrayList<AudioBean>(audioList.size());
		try {
			Constants.copyAudioList = (ArrayList<AudioBean>) deepCopy(audioList);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Constants.INDEX = -1;
	}

	@SuppressWarnings("unchecked")
	public List deepCopy(List src) throws IOException, ClassNotFoundException {
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(byteOut);
		out.writeObject(src);
		ByteArrayInputStream byteIn = new ByteArrayInputStream(
				byteOut.toByteArray());
		ObjectInputStream in = new ObjectInputStream(byteIn);
		List dest = (List) in.readObject();
		return dest;
	}

	/**
	 * 设置向前向后的图片显示
	 */
	private void setAgoBeforeImgBt() {
		// Page 0 shows only the single next button, and higher pages show the previous/next pair.
		// A negative Pager_Num leaves both as they were.
		if (Constants.Pager_Num > 0) {
			ago_imgbt.setVisibility(View.GONE);
			ago_before_lin.setVisibility(View.VISIBLE);
		} else if (Constants.Pager_Num == 0) {
			ago_imgbt.setVisibility(View.VISIBLE);
			ago_before_lin.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作：重新加载当前页
		fals = false;
		// Pull-down reloads the current page without the blocking dialog.
		agobefore = 0;
		this.pullToRefreshLayout = pullToRefreshLayout;
		getSend();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		System.out.println("sdafasdfasdfasd");
		fals = false;
		// Pull-up asks for the next page. Pager_Num advances only if the server answers with 2005.
		agobefore = 1;
		this.pullToRefreshLayout = pullToRefreshLayout;
		getSend();

	}

	public void audioController(LinearLayout AduioItem,
			ProgressBar progressBar, boolean isSelected, int index,
			boolean isSco) {
	}

	private void installApk() {
		// Opens the downloaded "xb.apk" from the app's files directory through a FileProvider
		// content URI. The authority is the package name plus ".fileprovider", and the
		// read-permission flag lets the installer open that URI.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				FileProvider.getUriForFile(getActivity(), getActivity().getPackageName()
						+ ".fileprovider", new File(getActivity().getFilesDir(), "xb.apk")),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
	}

}
