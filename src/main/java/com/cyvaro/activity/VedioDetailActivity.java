/*
 * Shows one video's detail screen: it reads the video record passed in as JSON, loads its web
 * description, offers sharing, and either plays the downloaded local file or shows a preview image
 * whose tap starts or pauses the download. Download progress arrives as local broadcasts that
 * update the progress bar and, on completion, load the file into the player through startPlay. A
 * Handler drives a 100 ms progress-refresh loop and a 5-second auto-hide of the controller panel.
 * Playback position is saved in SharedPreferences keyed by the player's current URL, written on
 * pause and read on resume and toggle.
 */
package com.cyvaro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aspsine.multithreaddownload.DownloadInfo;
import com.aspsine.multithreaddownload.DownloadManager;
import com.sollator.sns.tencent.SnsQQ;
import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.cyvaro.BaseActivity;
import com.cyvaro.BaseApplication;
import com.cyvaro.bean.VideoInfoBean;
import com.cyvaro.mb.R;
import com.cyvaro.service.DownloadService;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.NetManager;
import com.cyvaro.utils.ThirdShareUtil;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.utils.video.MediaPlayerController;
import com.cyvaro.utils.video.OnChangeListener;
import com.cyvaro.utils.video.VideoView;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.NumberProgressBar;
import com.cyvaro.views.TitleManager;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

public class VedioDetailActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback, SeekBar.OnSeekBarChangeListener,
		OnChangeListener {

	private WebView mWebview;
	private WebSettings settings;
	private ViewGroup mController, mBufferLoadingView, mMessageView;
	private TextView mTVTime, mTVLength, mTVBuffer;
	private SeekBar mSeekBar;

	/**
	 * Concrete view bound from the layout; mPlayer refers to this same object, and all playback
	 * calls go through mPlayer.
	 */
	private VideoView mDefaultPlayer;
	private MediaPlayerController mPlayer;

	/**
	 * While true, setProgress leaves the seek bar and time labels alone so the refresh loop does
	 * not move the thumb under the user's finger.
	 */
	private boolean isSeekbarStartTrackingTouch = false;
	/**
	 * Set to true in handleIntent, which makes onEnd destroy the player instead of trying
	 * playNext.
	 */
	private boolean isPlayOnce = false;
	/**
	 * Gates every write of the playback position in onPause and onEnd.
	 */
	private boolean isRecordPosition = true;

	private static final int CONTROLLER_DELAY_HIDE = 5000;
	/**
	 * A touch released sooner than this many milliseconds after going down counts as a tap that
	 * toggles the controller rather than a seek swipe.
	 */
	private static final long GUESTURE_CLICK_DURATION = 200;
	private static final float MIN_DELTA = 50;
	/**
	 * Each pixel of horizontal drag moves playback by this many milliseconds, so a 120 px swipe
	 * seeks 12000 ms.
	 */
	private static final int DELTA_TO_TIME = 100;// 100ms
	public static final String PLAYER_SETTINGS = "PLAYER_SETTINGS";
	public static final String RECORD_POSITION = "RECORD_POSITION";

	private static final int HANDLE_HIDE_CONTROLLER = 0;
	private static final int HANDLE_SHOW_CONTROLLER = 1;

	/**
	 * Message that refreshes progress and re-posts itself every 100 ms until onPause removes it.
	 */
	private static final int HANDLE_SET_PROGRESS = 2;

	private long mStartTime = 0;

	private float mLastX = 0;

	private Handler mHandler;

	private DownloadInfo downloadInfo;
	/**
	 * True only when the download manager reports this URL's download as finished; it decides
	 * between the player view and the preview, and gates showing the controller.
	 */
	private boolean hasDownload;

	private ImageView ibPlay;

	private ImageView mTogglePlayBtn;

	private Button video_cancle_bt;
	private Button video_sure_bt;

	private Dialog warnDialog;
	private View warnDialogView;

	private FrameLayout fl_screen;// 播放器视图
	private LinearLayout ll_video_pre;// 预览图片视图
	private ImageView iv_video_pre;// 预览图片
	private ImageView iv_video_play;// 播放按钮
	private NumberProgressBar numberbar;
	private TextView tv_empty;
	private VideoInfoBean vediobean;
	private RelativeLayout player_screen;
	private String localpath;

	/**
	 * The start/pause toggle state belongs to this activity instance.
	 */
	private int down_status = 0;// 下载状态，0---未下载或已暂停，1---正在下载

	private DownloadReceiver mReceiver;

	private CustomTextView mTvWechat;
	private CustomTextView mTvFriend;
	private CustomTextView mTvQQ;
	private CustomTextView mTvSina;

	private static final String GETINFO = "GETINFO";// 查询视频详情标志
	private String mImgUrl;
	private String mZhaiyao;
	private String mTitle;
	private String mShareUrl;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_video_info;
	}

	/**
	 * The order matters: findViews binds the views and parses the bean, and init's handleIntent
	 * then needs those views plus the controller bound inside init.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		init();
		setListener();
	}

	@SuppressLint("NewApi")
	public void findViews() {
		// The bean arrives as a JSON string; if it parses to null, the web and share setup is
		// skipped, yet the views are still bound so init can run, and handleIntent then finishes
		// the activity.
		String json = getIntent().getStringExtra("video_bean");
		vediobean = new Gson().fromJson(json, VideoInfoBean.class);
		if (vediobean != null) {
			TitleManager.showTitle(this, null, vediobean.getName(),
					R.string.title_back, 0, this);
			mWebview = (WebView) findViewById(R.id.mWebview);
			settings = mWebview.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

			mTitle = "学车易独家实拍：" + vediobean.getName();
			mImgUrl = vediobean.getImage();
			mZhaiyao = vediobean.getContent() + "——下载学车易App看高清学车视频";
			mShareUrl = vediobean.getShare_url();

			LogUtil.e("####", "VideoTitle==" + mTitle);
			LogUtil.e("####", "VideoImgUrl==" + mImgUrl);
			LogUtil.e("####", "VideoZhaiyao==" + mZhaiyao);
			LogUtil.e("####", "VideoShareUrl==" + mShareUrl);

			mWebview.loadUrl(Constant.BASE_WEBVIEW_PATH + "mk_video.html?mkvideoId="
					+vediobean.getNewsid());
			LogUtil.e("####", "##视频详情##"
					+Constant.BASE_WEBVIEW_PATH
					+"mk_video.html?mkvideoId="
					+vediobean.getNewsid());
		}

		ibPlay = (ImageView) findViewById(R.id.ib_play);
		ibPlay.setOnClickListener(this);

		mTogglePlayBtn = (ImageView) findViewById(R.id.ibt_play);

		fl_screen = (FrameLayout) findViewById(R.id.fl_screen);
		ll_video_pre = (LinearLayout) findViewById(R.id.ll_video_pre);
		iv_video_pre = (ImageView) findViewById(R.id.iv_video_pre);
		iv_video_pre.setOnClickListener(this);

		iv_video_play = (ImageView) findViewById(R.id.iv_video_play);
		iv_video_play.setOnClickListener(this);

		tv_empty = (TextView) findViewById(R.id.tv_empty);
		numberbar = (NumberProgressBar) findViewById(R.id.numberbar);

		mTvWechat = (CustomTextView) findViewById(R.id.tv_wechat);
		mTvFriend = (CustomTextView) findViewById(R.id.tv_friend);
		mTvQQ = (CustomTextView) findViewById(R.id.tv_qq);
		mTvSina = (CustomTextView) findViewById(R.id.tv_sina);

		player_screen = (RelativeLayout) findViewById(R.id.player_screen);
		// The player area keeps a 1208:720 aspect ratio from the screen width using integer math,
		// e.g. a 1080 px wide screen gives 1080 * 720 / 1208 = 643 px.
		player_screen.getLayoutParams().height = getScreenWidth(this) * 720
				/ 1208;
	}

	public void init() {

		// mkdir creates only the last directory level, so this succeeds only if the parent of
		// Constant.SD_PATH already exists.
		File file = new File(Constant.SD_PATH);
		if (!file.exists()) {
			file.mkdir();
		}

		mDefaultPlayer = (VideoView) findViewById(R.id.def_video);

		mBufferLoadingView = (ViewGroup) findViewById(R.id.rl_loading);
		mTVBuffer = (TextView) findViewById(R.id.tv_buffer);

		mController = (ViewGroup) findViewById(R.id.controller);
		mTVTime = (TextView) mController.findViewById(R.id.tv_time);
		mTVLength = (TextView) mController.findViewById(R.id.tv_length);
		mSeekBar = (SeekBar) mController.findViewById(R.id.sb_video);
		mSeekBar.setOnSeekBarChangeListener(this);

		mDefaultPlayer.setOnChangeListener(this);
		mPlayer = mDefaultPlayer;
		mHandler = new Handler(this);

		handleIntent();
	}

	@SuppressLint("NewApi")
	private void handleIntent() {
		isPlayOnce = true;
		if (vediobean == null) {
			finish();
			return;
		}

		downloadInfo = DownloadManager.getInstance().getDownloadProgress(
				vediobean.getUrl());
		if (downloadInfo != null) {
			hasDownload = downloadInfo.isStatus();
		}
		if (hasDownload) {
			localpath = vediobean.getLocalpath();
			mPlayer.initPlayer(localpath);
			// 从全屏播放页返回时直接播放
			if (BaseApplication.isFullVideoBack) {
				iv_video_play.setVisibility(View.GONE);
				mPlayer.start();
				BaseApplication.isFullVideoBack = false;
			}
			LogUtil.e("####", "播放本地视频地址：" + localpath);
			fl_screen.setVisibility(View.VISIBLE);
			ll_video_pre.setVisibility(View.GONE);
			mController.setVisibility(View.VISIBLE);
		} else {
			// localpath is still taken from the bean so that startPlay and the full-screen intent
			// have a path once a download completes.
			localpath = vediobean.getLocalpath();
			fl_screen.setVisibility(View.GONE);
			ll_video_pre.setVisibility(View.VISIBLE);
			mController.setVisibility(View.GONE);
		}
	}

	public void setListener() {
		mTogglePlayBtn.setOnClickListener(this);
		mTvWechat.setOnClickListener(this);
		mTvFriend.setOnClickListener(this);
		mTvQQ.setOnClickListener(this);
		mTvSina.setOnClickListener(this);
	}

	// 获取屏幕宽度
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.widthPixels;
	}

	// 播放暂停
	private void togglePlay() {
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
			recordPosition(mPlayer.getTime());// 记录播放位置
			mTogglePlayBtn.setImageLevel(1);
		} else {
			long differ = readPosition();// 获取到用户上次退出播放时，当前视频的播放位置
			if (differ == 0) {
				mPlayer.initPlayer(localpath);
				mPlayer.start();
				mTogglePlayBtn.setImageLevel(0);
			} else {
				mPlayer.play();
				mTogglePlayBtn.setImageLevel(0);
			}
		}
	}

	// 更新播放进度
	private void setProgress() {
		if (!isSeekbarStartTrackingTouch && mPlayer.isPlaying()) {
			mSeekBar.setMax((int) mPlayer.getDuration());
			mSeekBar.setProgress((int) mPlayer.getTime());
			mTVLength.setText(parseTime(mPlayer.getDuration()));
			mTVTime.setText(parseTime(mPlayer.getTime()));
		}
	}

	// 显示播放控制面板

	private void showController() {
		if (mController.getVisibility() != View.VISIBLE) {
			mController.setVisibility(View.VISIBLE);
			mController.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.operate_controler_open));
		}
	}

	// 隐藏播放控制面板
	private void hideController() {
		if (mController.getVisibility() != View.GONE) {
			mController.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.operate_controler_close));
			mController.setVisibility(View.GONE);
		}
	}

	// 显示等待进度
	private void showBuffering() {
		mBufferLoadingView.setVisibility(View.VISIBLE);
	}

	// 停止等待进度显示
	private void hideBuffering() {
		mBufferLoadingView.setVisibility(View.GONE);
	}

	// 记录播放位置
	private void recordPosition(long differ) {
		SharedPreferences pre = getSharedPreferences(RECORD_POSITION, 0);
		SharedPreferences.Editor editor = pre.edit();
		String path = mPlayer.getCurrentPlayUrl();
		LogUtil.e("####", "当前path" + path);
		editor.putLong(path, differ);
		editor.commit();
	}

	// 读取播放位置
	private long readPosition() {
		SharedPreferences pre = getSharedPreferences(RECORD_POSITION, 0);
		// Returns 0 when no position was stored under the current URL, which callers treat the
		// same as "start from the beginning".
		return pre.getLong(mPlayer.getCurrentPlayUrl(), 0);
	}

	// 以下是手势调整播放进度的时候用
	private void doEventDown(MotionEvent event) {
		mLastX = event.getRawX();
		mStartTime = new Date().getTime();
	}

	/**
	 * Only horizontal drags larger than MIN_DELTA (50 px) show the message view; the target time
	 * is clamped to the duration.
	 */
	private void doEventMove(MotionEvent event) {
		float delta = event.getRawX() - mLastX;

		if (Math.abs(delta) > MIN_DELTA) {
			if (mMessageView.getVisibility() != View.VISIBLE) {
				mMessageView.setVisibility(View.VISIBLE);
			}
			// The cast binds to delta before the multiplication, so a 120.7 px drag becomes 120 *
			// 100 = 12000 ms.
			int time = (int) delta * DELTA_TO_TIME;
			long des = mPlayer.getTime() + time;
			if (des > mPlayer.getDuration()) {
				des = mPlayer.getDuration();
			}

		}
	}

	private void doEventUp(MotionEvent event) {
		long currentTime = new Date().getTime();
		// A short press posts a show or hide message rather than changing the view directly, so
		// the show path also restarts the 5-second hide timer.
		if (currentTime - mStartTime < GUESTURE_CLICK_DURATION) {
			if (mController.getVisibility() == View.VISIBLE) {
				mHandler.sendEmptyMessage(HANDLE_HIDE_CONTROLLER);
			} else {
				mHandler.sendEmptyMessage(HANDLE_SHOW_CONTROLLER);
			}
		} else {
			float delta = event.getRawX() - mLastX;
			if (mMessageView.getVisibility() == View.VISIBLE) {
				mMessageView.setVisibility(View.GONE);
			}
			mPlayer.setTime(mPlayer.getTime() + (int) delta * DELTA_TO_TIME);
		}
		// Reset so a later move or up event without a fresh down starts from zero.
		mStartTime = 0;
		mLastX = 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false means the message is also passed to the Handler's own handleMessage
		// after this callback.
		switch (msg.what) {
		case HANDLE_SET_PROGRESS:
			setProgress();
			// Re-posting itself keeps the refresh running as a loop; onPause removes pending
			// copies to stop it.
			mHandler.sendEmptyMessageDelayed(HANDLE_SET_PROGRESS, 100);
			break;

		case HANDLE_HIDE_CONTROLLER:
			hideController();
			break;
		case HANDLE_SHOW_CONTROLLER:
			// Without a finished download there is no player shown, so show requests are ignored;
			// otherwise any pending hide is replaced by a fresh one 5000 ms later.
			if (hasDownload) {
				showController();
				mHandler.removeMessages(HANDLE_HIDE_CONTROLLER);
				mHandler.sendEmptyMessageDelayed(HANDLE_HIDE_CONTROLLER,
						CONTROLLER_DELAY_HIDE);
			}
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 播放暂停视频
		case R.id.ibt_play:
			togglePlay();
			break;
		case R.id.tv_wechat:
			ThirdShareUtil.share(this, ThirdShareUtil.WX, mTitle,
					mZhaiyao, mImgUrl, mShareUrl, 0);
			break;
		case R.id.tv_friend:
			ThirdShareUtil.share(this, ThirdShareUtil.WX, mTitle,
					mZhaiyao, mImgUrl, mShareUrl, 1);
			break;
		case R.id.tv_qq:
			SnsQQ.getInstance(this).shareToQQ(this, mTitle, mZhaiyao, mImgUrl,
					mShareUrl, new IUiListener() {
						@Override
						public void onError(UiError error) {
							LogUtil.e("####", "##分享失败##"
									+ error.errorDetail);
						}

						@Override
						public void onComplete(Object response) {
							LogUtil.e("####", "##分享成功##"
									+ response.toString());
						}

						@Override
						public void onCancel() {

						}
					});
			break;
		case R.id.tv_sina:
			ThirdShareUtil.share(this, ThirdShareUtil.WB, mTitle,
					mZhaiyao, mImgUrl, mShareUrl, 0);
			break;
		// 全屏播放
		case R.id.ib_play:
			// The full-screen activity receives the bean, title, origin flag and local path, and
			// this activity finishes; coming back goes through the isFullVideoBack flag in
			// handleIntent.
			Intent intent = new Intent(VedioDetailActivity.this,
					VideoPlayerActivity.class);
			intent.putExtra("video_bean", vediobean.toString());
			intent.putExtra("title", vediobean.getName());
			intent.putExtra("flag", "VedioDetailActivity");
			intent.putExtra("localPath", localpath);
			startActivity(intent);
			finish();
			break;
		case R.id.iv_video_play:// 播放按钮
			togglePlay();
			iv_video_play.setVisibility(View.GONE);
			break;
		// down_status works as a toggle: 0 starts the download, 1 pauses it, and each branch flips
		// it and the preview's image level.
		case R.id.iv_video_pre:// 预览图片

			// Off Wi-Fi, the download starts only after confirmation in the dialog; a pause needs
			// none.
			if (down_status == 0 && !NetManager.isWifiConnected(VedioDetailActivity.this)) {
				showNotWifiDialog(VedioDetailActivity.this, 0,
						vediobean.getUrl(), vediobean);
			} else {
				if (down_status == 0) {
					LogUtil.e("####", "##开始下载视频##");
					iv_video_pre.setImageLevel(1);
					download(0, vediobean.getUrl(), vediobean);
					down_status = 1;

				} else {
					LogUtil.e("####", "##暂停下载视频##");
					iv_video_pre.setImageLevel(0);
					pause(vediobean.getUrl());
					down_status = 0;
				}
			}
			break;
		// 确定接着上次的位置继续播放
		case R.id.video_sure_bt:
			// Seeks to the stored position before starting so playback resumes where it stopped.
			long differ = readPosition();
			mPlayer.setTime(differ);
			mPlayer.start();
			warnDialog.dismiss();
			break;
		// 取消重头开始播放
		case R.id.video_cancle_bt:
			// Starts without seeking, from wherever the player currently is.
			mPlayer.start();
			warnDialog.dismiss();
			break;
		}
		// Runs after every click, including share buttons; handleMessage only shows the controller
		// when hasDownload is true.
		mHandler.sendEmptyMessage(HANDLE_SHOW_CONTROLLER);
	}

	// 开始下载
	private void download(int flag, String url, VideoInfoBean vediobean) {
		DownloadService.intentDownload(VedioDetailActivity.this, flag, url,
				vediobean);
	}

	// 暂停下载
	private void pause(String url) {
		DownloadService.intentPause(VedioDetailActivity.this, url);
	}

	// seekbar修改了进度
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Programmatic setProgress calls arrive with fromUser false, so only real drags seek, and
		// only when the player reports it can seek.
		if (fromUser && mPlayer.canSeekble()) {
			mPlayer.setTime(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isSeekbarStartTrackingTouch = true;
		// Removing the pending hide keeps the controller on screen for the whole drag.
		mHandler.removeMessages(HANDLE_HIDE_CONTROLLER);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		isSeekbarStartTrackingTouch = false;
		// The show message restarts the 5-second hide countdown from the end of the drag.
		mHandler.sendEmptyMessage(HANDLE_SHOW_CONTROLLER);
	}

	// 缓冲进度刷新
	@Override
	public void onBufferChanged(float buffer) {
		// Values of 100 or more hide the loading view; the label shows the truncated whole
		// percent, so 57.8 displays as 57%.
		if (buffer >= 100) {
			hideBuffering();
		} else {
			showBuffering();
		}
		mTVBuffer.setText(this.getResources().getString(R.string.msg_buffering,
				(int) buffer + "%"));
	}

	@Override
	public void onPositionChanged(long progress) {

	}

	@Override
	public void onLoadComplet() {

	}

	@Override
	public void onError() {
		ToastUtil.show(VedioDetailActivity.this,
				getResources().getString(R.string.play_error));
		finish();
	}

	// 播放结束
	@Override
	public void onEnd() {

		iv_video_play.setVisibility(View.VISIBLE);

		// Storing 0 makes the next togglePlay rebuild the player and start from the beginning
		// instead of resuming at the end.
		if (isRecordPosition) {
			recordPosition(0);
		}

		if (isPlayOnce) {// 播放完就结束了
			mPlayer.destroy();
			mTogglePlayBtn.setImageLevel(1);
		} else {// 当前视频播放完，播放下一个
			if (!mPlayer.playNext()) {// 播放没有了
				finish();
			}
		}

	}

	@Override
	protected void onResume() {
		// Registering here and unregistering in onPause keeps exactly one receiver active while
		// the screen is visible; a new receiver object is made each time.
		register();
		// When not playing, the player is paused at the stored position and the refresh loop and
		// controller are started, so the seek bar shows where playback will resume.
		if (!mPlayer.isPlaying()) {
			mPlayer.pause();
			long differ = readPosition();
			if (differ != 0) {
				mPlayer.setTime(differ);
			}
			mHandler.sendEmptyMessage(HANDLE_SET_PROGRESS);
			mHandler.sendEmptyMessage(HANDLE_SHOW_CONTROLLER);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		unRegister();
		// The position is saved before stop so the value comes from the live player.
		if (mPlayer.isPlaying()) {
			if (isRecordPosition) {
				recordPosition(mPlayer.getTime());// 记录播放位置
			}

			mPlayer.stop();
		}
		// Stops the self-repeating progress loop; onResume starts it again.
		mHandler.removeMessages(HANDLE_SET_PROGRESS);
		super.onPause();
	}

	private void register() {
		// Only broadcasts with the download library's action are delivered to this receiver.
		mReceiver = new DownloadReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.aspsine.multithreaddownload.demo:action_download_broad_cast");
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
				intentFilter);
	}

	private void unRegister() {
		if (mReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					mReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		mPlayer.destroy();
		super.onDestroy();
	}

	// 下载完成后加载本地视频
	private void startPlay() {
		localpath = vediobean.getLocalpath();
		mPlayer.initPlayer(localpath);
		LogUtil.e("####", "播放本地视频地址：" + localpath);
		fl_screen.setVisibility(View.VISIBLE);
		ll_video_pre.setVisibility(View.GONE);
		mController.setVisibility(View.VISIBLE);

		if (!mPlayer.isPlaying()) {
			mPlayer.pause();
			mHandler.sendEmptyMessage(HANDLE_SET_PROGRESS);
			mHandler.sendEmptyMessage(HANDLE_SHOW_CONTROLLER);
		}
	}

	// 创建播放断点弹框
	public void CreatePosDialog(int id, Bundle args) {
		warnDialogView = View
				.inflate(this, R.layout.custom_video_dialog, null);
		video_cancle_bt = (Button) warnDialogView
				.findViewById(R.id.video_cancle_bt);
		video_cancle_bt.setOnClickListener(this);
		video_sure_bt = (Button) warnDialogView
				.findViewById(R.id.video_sure_bt);
		video_sure_bt.setOnClickListener(this);

		warnDialog = DialogUtil.getDialog(this, warnDialogView);
		warnDialog.show();
	}

	@SuppressLint("DefaultLocale")
	private String parseTime(long position) {
		// Milliseconds are reduced step by step with integer division, e.g. 3725000 ms gives 3725
		// s, second 5, then 62 min, minute 2, then hour 1, formatted "01:02:05".
		position /= 1000;
		int second = (int) position % 60;
		position /= 60;
		int minute = (int) position % 60;
		position /= 60;
		int hour = (int) position;
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}

	@Override
	public void onRecvData(String flag, JSONObject object) {

		// Only the GETINFO flag is handled, and only by logging the response.
		if (flag.equals(GETINFO)) {
			LogUtil.e("####", "##查询视频详情##"
					+ object.toString());

		}
	}

	// 弹出是否使用移动网络下载对话框
	public void showNotWifiDialog(Context context, final int position,
			final String downloadUrl, final VideoInfoBean vediobean) {
		Dialog dialog = DialogUtil.getWarnNotWifiDialog(context,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (view.getId() == R.id.btn_not_wifi_sure) {
							LogUtil.e("####", "##开始下载视频##");
							download(position, downloadUrl, vediobean);
							down_status = 1;
						} else if (view.getId() == R.id.btn_not_wifi_cancel) {

						}
					}
				});
		dialog.show();
		dialog.setCancelable(false);
	}

	// 接受下载视频的广播
	class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null
					&& action.equals("com.aspsine.multithreaddownload.demo:action_download_broad_cast")) {
				int position = intent.getIntExtra(
						"extra_position", -1);
				VideoInfoBean tmpInfo = (VideoInfoBean) intent
						.getSerializableExtra("extra_app_info");
				if (tmpInfo != null && position != -1
						&& vediobean.getUrl().equals(tmpInfo.getUrl())) {
					int status = tmpInfo.getStatus();
					// Each handled status is copied onto this screen's bean; only the downloading
					// status updates the progress bar and speed text, and only the complete status
					// switches to the player.
					if (status == 1) {// 开始连接
						vediobean.setStatus(1);
						LogUtil.e("####", "##STATUS_CONNECTING##");
					} else if (status == 3) {// 正在下载
						vediobean.setStatus(3);
						vediobean.setProgress(tmpInfo.getProgress());
						vediobean.setDownloadPerSize(tmpInfo
								.getDownloadPerSize());
						LogUtil.e("####", "##STATUS_DOWNLOADING##");
						numberbar.setProgress(vediobean.getProgress());
						tv_empty.setText("正在下载 "
								+ vediobean.getDownloadPerSize());
					} else if (status == 6) {// 下载完成
						vediobean.setStatus(6);
						vediobean.setProgress(tmpInfo.getProgress());
						vediobean.setDownloadPerSize(tmpInfo
								.getDownloadPerSize());
						LogUtil.e("####", "##STATUS_COMPLETE##");
						startPlay();
					} else if (status == 4) {// 暂停下载
						vediobean.setStatus(4);
						LogUtil.e("####", "##STATUS_PAUSED##");
					} else if (status == 5) {// 下载错误
						vediobean.setStatus(5);
						// On error the speed text stored on the bean is cleared.
						vediobean.setDownloadPerSize("");
						LogUtil.e("####", "##STATUS_DOWNLOAD_ERROR##");
					}
				}
			}

		}
	}

}
