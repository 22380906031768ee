/*
 * A full-screen video player screen. It reads a title, a local file path, a JSON video description
 * and a return flag from the launching intent, then plays the path through the VideoView-backed
 * controller. A Handler on the UI thread runs every controller show/hide request and a progress
 * refresh that repeats itself every 100 ms; onResume starts the refresh and onPause stops it. The
 * playback position is stored per play URL in SharedPreferences and read back to resume. Player
 * callbacks drive the buffering overlay, and an error or the end of the video closes the screen.
 * Exits either reopen the detail screen, when the flag names it, or simply finish.
 */
package com.cyvaro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyvaro.BaseApplication;
import com.cyvaro.bean.VideoInfoBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.utils.video.MediaPlayerController;
import com.cyvaro.utils.video.OnChangeListener;
import com.cyvaro.utils.video.PlayerView;
import com.cyvaro.utils.video.VideoView;

import java.util.Date;

public class VideoPlayerActivity2 extends Activity implements View.OnClickListener,Handler.Callback,SeekBar.OnSeekBarChangeListener,OnChangeListener {
	private static final boolean DEBUG = true;
	private static final String TAG = "VideoPlayerActivity";

	private static final float MIN_DELTA = 50;
	/**
	 * Each pixel of horizontal swipe moves playback by this many time units, in the same unit as
	 * getTime, which parseTime treats as milliseconds: a 30 px swipe to the right adds 3000.
	 */
	private static final int DELTA_TO_TIME = 100;

	/**
	 * A touch released sooner than this many milliseconds after going down counts as a tap rather
	 * than a swipe.
	 */
	private static final long GUESTURE_CLICK_DURATION = 200;
	private static final int DIALOG_ALERT_PLAY_POSITION = 0;
	private static final int CONTROLLER_DELAY_HIDE = 5000;

	private static final int RECORDER_DEFAULT = 0;
	private static final int RECORDER_VLC = 1;

	private int mCurrentRecoder = RECORDER_VLC;
	/**
	 * Message codes handled by handleMessage.
	 */
	private static final int HANDLE_HIDE_CONTROLLER = 0;
	private static final int HANDLE_SHOW_CONTROLLER = 1;
	private static final int HANDLE_SET_PROGRESS = 2;

	public static final String RECORD_POSITION = "RECORD_POSITION";
	public static final String PLAYER_SETTINGS = "PLAYER_SETTINGS";

	private PlayerView mVlcPlayer;
	private VideoView mDefaultPlayer;
	private MediaPlayerController mPlayer;
	private ViewGroup mTitleBar;
	private TextView mTVTitle;
	private ViewGroup mController;
	private ImageView mTogglePlayBtn;
	private SeekBar mSeekBar;
	private TextView mTVTime, mTVLength;
	/**
	 * True while the user drags the seek bar, so the periodic refresh does not move the thumb
	 * under their finger.
	 */
	private boolean isSeekbarStartTrackingTouch = false;
	private ViewGroup mBufferLoadingView;
	private TextView mTVBuffer;
	private String videobean;
	/**
	 * Parsed form of the video_bean extra; the exit paths turn it back into the video_bean extra
	 * for the detail screen.
	 */
	private VideoInfoBean vediobean;
	private ImageView ibPlay;
	/**
	 * handleIntent always sets this to true, so onEnd takes the leave branch instead of trying
	 * playNext.
	 */
	private boolean isPlayOnce = false;
	private String flag;
	/*
	 * 暂停和播放结束时是否记录播放位置。
	 */
	private boolean isRecordPosition = true;
	private View warnDialogView;
	private Button video_cancle_bt;
	private Button video_sure_bt;
	private Dialog warnDialog;
	
	/**
	 * Time and raw X of the last ACTION_DOWN, read by doEventUp and then cleared back to 0.
	 */
	private long mStartTime = 0;
	private float mLastX = 0;
	private Handler mHandler;
	private String localPath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.video_player_layout);

		// init must run first: handleIntent uses the title view, mPlayer and mHandler that init
		// creates.
		init();
		handleIntent();
	}
	
	private void init() {
		String strExtra = getIntent().getStringExtra("video_bean");
		vediobean = new Gson().fromJson(strExtra, VideoInfoBean.class);
		
		mVlcPlayer = (PlayerView) findViewById(R.id.pv_video);
		mDefaultPlayer = (VideoView) findViewById(R.id.def_video);
		mTitleBar = (ViewGroup) findViewById(R.id.title_bar);
		mTVTitle = (TextView) findViewById(R.id.tv_title);
		mTVTitle.setOnClickListener(this);
		mBufferLoadingView = (ViewGroup) findViewById(R.id.rl_loading);
		mTVBuffer = (TextView) findViewById(R.id.tv_buffer);

		mController = (ViewGroup) findViewById(R.id.controller);
		mTVTime = (TextView) mController.findViewById(R.id.tv_time);
		mTVLength = (TextView) mController.findViewById(R.id.tv_length);
		mSeekBar = (SeekBar) mController.findViewById(R.id.sb_video);
		mSeekBar.setOnSeekBarChangeListener(this);

		mVlcPlayer.setOnChangeListener(this);
		mDefaultPlayer.setOnChangeListener(this);

		// Always play with the default player
		mPlayer = mDefaultPlayer;

		mDefaultPlayer.setVisibility(View.VISIBLE);

		mVlcPlayer.setVisibility(View.GONE);
		
		// Built on the UI thread's looper, so every posted message runs handleMessage on the UI
		// thread.
		mHandler = new Handler(this);

		ibPlay = (ImageView) findViewById(R.id.ib_play);
		ibPlay.setOnClickListener(this);
		mTogglePlayBtn = (ImageView) findViewById(R.id.ibt_play);
		mTogglePlayBtn.setOnClickListener(this);
	}

	private void handleIntent() {
		String title = getIntent().getStringExtra("title");
		mTVTitle.setText(title);
		
		videobean = getIntent().getStringExtra("video_bean");
		flag = getIntent().getStringExtra("flag");

		isPlayOnce = true;
		
		localPath = getIntent().getStringExtra("localPath");
		LogUtil.e("####", "播放本地视频地址：" + localPath);
		// The player is only given a source when a non-empty local path was passed.
		if (localPath != null && !localPath.equals("")) {
			mPlayer.initPlayer(localPath);
		}
		mHandler.sendEmptyMessage(HANDLE_SHOW_CONTROLLER);
	}
	
	private void setProgress() {
		// While dragging or paused the display is left as it is, so the labels stay frozen on
		// pause.
		if(isSeekbarStartTrackingTouch || !mPlayer.isPlaying()) {
			return;
		}
		
		// Max and progress use the player's own time unit, so onProgressChanged can pass progress
		// straight to setTime.
		mSeekBar.setMax((int) mPlayer.getDuration());
		mSeekBar.setProgress((int) mPlayer.getTime());
		mTVLength.setText(parseTime(mPlayer.getDuration()));
		mTVTime.setText(parseTime(mPlayer.getTime()));
	}
	
	private void showController() {
		// This guard stops repeated show messages from replaying the open animation.
		if (mController.getVisibility() != View.VISIBLE) {
			mController.setVisibility(View.VISIBLE);
			mTitleBar.setVisibility(View.VISIBLE);
			mController.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.operate_controler_open));
		}
	}
	
	private void hideController() {
		if (mController.getVisibility() != View.GONE) {
			mController.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.operate_controler_close));
			mTitleBar.setVisibility(View.GONE);
			mController.setVisibility(View.GONE);
		}
	}
	
	
	private void showBuffering() {
		mBufferLoadingView.setVisibility(View.VISIBLE);
	}
	
	private void hideBuffering() {
		mBufferLoadingView.setVisibility(View.GONE);
	}
	/**
	 * Positions are keyed by the current play URL in the private RECORD_POSITION file; commit
	 * writes them synchronously.
	 */
	private void recordPosition(long position) {
		SharedPreferences pre = getSharedPreferences(RECORD_POSITION, 0);
		SharedPreferences.Editor editor = pre.edit();
		String path = mPlayer.getCurrentPlayUrl();
		LogUtil.e("####", "当前path" + path);
		editor.putLong(path, position);
		editor.commit();
	}

	private long readPosition() {
		SharedPreferences pre = getSharedPreferences(RECORD_POSITION, 0);
		// Returns 0 when nothing is stored, and 0 is what togglePlay and onResume read as no saved
		// position.
		return pre.getLong(mPlayer.getCurrentPlayUrl(), 0);

	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every action other than DOWN and MOVE, including UP and CANCEL, is handled as the end of
		// a gesture.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				doEventDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			default:
				doEventUp(event);
				break;
		}
		
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case HANDLE_HIDE_CONTROLLER:
				hideController();
				break;
			case HANDLE_SHOW_CONTROLLER:
				showController();
				break;
			case HANDLE_SET_PROGRESS:
				setProgress();
				// Reposting itself keeps the refresh running every 100 ms until onPause removes
				// the pending message.
				mHandler.sendEmptyMessageDelayed(HANDLE_SET_PROGRESS, 100);
				break;
			default:
				break;
	
		}
		// Returning false lets the Handler's own handleMessage run too, and the base Handler's
		// version does nothing.
		return false;
	}
	private void doEventDown(MotionEvent event) {
		mLastX = event.getRawX();
		mStartTime = new Date().getTime();
	}
	
	private void doEventMove(MotionEvent event) {
		float delta = event.getRawX() - mLastX;
		if (Math.abs(delta) > MIN_DELTA) {
			long offsetValue = mPlayer.getTime() + (int) delta * DELTA_TO_TIME;
			if (offsetValue > mPlayer.getDuration()) {
				offsetValue = mPlayer.getDuration();
			}
		}
	}
	
	private void doEventUp(MotionEvent event) {
		// For example, a release 150 ms after the touch went down toggles the controller, while
		// one 400 ms after it seeks.
		if (new Date().getTime() - mStartTime < GUESTURE_CLICK_DURATION) {
			// A short touch toggles the controller
			if(mController.getVisibility() == View.VISIBLE) {
				mHandler.sendEmptyMessage(HANDLE_HIDE_CONTROLLER);
			} else {
				mHandler.sendEmptyMessage(HANDLE_SHOW_CONTROLLER);
			}
		} else {
			// A longer swipe seeks by the horizontal distance
			float delta = event.getRawX() - mLastX;
			// With a 20 px swipe to the left, delta is -20 and the time moves back by 2000; any
			// bounds check is left to setTime.
			mPlayer.setTime(mPlayer.getTime() + (int) delta * DELTA_TO_TIME);
		}
		
		mStartTime = 0;
		mLastX = 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title:
			// This flag value means the player was opened from the detail screen, so that screen
			// is reopened with isFullVideoBack set to true.
			if(flag != null && flag.equals("VedioDetailActivity2")) {
				Intent intent = new Intent(VideoPlayerActivity2.this, VedioDetailActivity2.class);
				intent.putExtra("video_bean", vediobean.toString());
				BaseApplication.isFullVideoBack = true;
				startActivity(intent);
				finish();
			} else {
				BaseApplication.isFullVideoBack = false;
				finish();
			}
			break;
		case R.id.ibt_play: 
			togglePlay();
			break;
		case R.id.ib_play:
			if (flag != null && flag.equals("VedioDetailActivity2")) {
				Intent intent = new Intent(VideoPlayerActivity2.this,
						VedioDetailActivity2.class);
				intent.putExtra("video_bean", vediobean.toString());
				BaseApplication.isFullVideoBack = true;
				startActivity(intent);
				finish();
			} else {
				BaseApplication.isFullVideoBack = false;
				finish();
			}
			break;
		// The cancel and confirm buttons from the dialog built in onCreateDialog; confirm seeks to
		// the stored position.
		case R.id.video_cancle_bt:
			warnDialog.dismiss();
			break;		
		case R.id.video_sure_bt:
			mPlayer.setTime(readPosition());
			warnDialog.dismiss();
			break;	
		default:
			break;
		}
		
		// Every click, including the exit paths, also posts a request to show the controller.
		mHandler.sendEmptyMessage(HANDLE_SHOW_CONTROLLER);
	}
	
	private void togglePlay() {
		// Pausing stores the current position and switches the button drawable to level 1; playing
		// uses level 0.
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
			// Save play position
			recordPosition(mPlayer.getTime());
			mTogglePlayBtn.setImageLevel(1);
		} else {
			// When a position is stored and non-zero, play() is used instead of start().
			if (readPosition() == 0) {
				mPlayer.start();
				mTogglePlayBtn.setImageLevel(0);
			} else {
				mPlayer.play();
				mTogglePlayBtn.setImageLevel(0);
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser leaves out changes made by setProgress, so only drags by the user seek, and
		// only when the player says it can seek.
		if(fromUser && mPlayer.canSeekble()) {
			mPlayer.setTime(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isSeekbarStartTrackingTouch = true;
		// Removes any pending hide request so the controller stays on screen while the user drags.
		mHandler.removeMessages(HANDLE_HIDE_CONTROLLER);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		isSeekbarStartTrackingTouch = false;
		mHandler.sendEmptyMessage(HANDLE_SHOW_CONTROLLER);
	}

	@Override
	public void onBufferChanged(float buffer) {
		// The overlay hides at 100 or more; a value of 42.7 keeps it shown and is displayed as
		// "42%" because of the int cast.
		if(buffer >= 100f) {
			hideBuffering();
		} else {
			showBuffering();
		}
		mTVBuffer.setText(getResources().getString(R.string.msg_buffering, (int) buffer + "%"));
	}

	@Override
	public void onPositionChanged(long progress) {
	}

	@Override
	public void onLoadComplet() {
	}

	@Override
	public void onError() {
		ToastUtil.show(VideoPlayerActivity2.this,
				getResources().getString(R.string.play_error));
		finish();
	}

	@Override
	public void onEnd() {
		// Storing 0 at the end makes the next open of this URL start from the beginning.
		if (isRecordPosition) {
			recordPosition(0);
		}

		// Playing only once: leave the player.
		if (isPlayOnce) {
			if (flag != null && flag.equals("VedioDetailActivity2")) {
				Intent intent = new Intent(VideoPlayerActivity2.this,
						VedioDetailActivity2.class);
				intent.putExtra("video_bean", vediobean.toString());
				// Unlike the exits taken through the back button or a click, this path to the
				// detail screen sets isFullVideoBack to false.
				BaseApplication.isFullVideoBack = false;
				startActivity(intent);
				finish();
			} else {
				BaseApplication.isFullVideoBack = false;
				finish();
			}
		} 
		// if have the next video, play next
		// if none ,finish.
		else if (!mPlayer.playNext()) {
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resuming restarts the player, seeks to any stored non-zero position, and restarts the
		// progress loop.
		if (!mPlayer.isPlaying()) {
			mPlayer.start();

			if (readPosition() != 0) {
				mPlayer.setTime(readPosition());
			}
			mHandler.sendEmptyMessage(HANDLE_SET_PROGRESS);
			mHandler.sendEmptyMessage(HANDLE_SHOW_CONTROLLER);
		}

		
	}

	@Override
	protected void onPause() {
		// A position is only stored when the player was actually playing at the time of the pause.
		if (mPlayer.isPlaying()) {
			if (isRecordPosition) {
				recordPosition(mPlayer.getTime());
			}
			mPlayer.stop();

		}
		
		// Ends the progress loop that was started in onResume.
		mHandler.removeMessages(HANDLE_SET_PROGRESS);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the player before the activity is torn down.
		mPlayer.destroy();
		super.onDestroy();

	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
			
		// A fresh dialog view is inflated on each call, and its buttons send their clicks to
		// onClick.
		warnDialogView = View.inflate(VideoPlayerActivity2.this, R.layout.custom_video_dialog,
				null);
		video_cancle_bt = (Button) warnDialogView
				.findViewById(R.id.video_cancle_bt);
		video_cancle_bt.setOnClickListener(this);
		video_sure_bt = (Button) warnDialogView.findViewById(R.id.video_sure_bt);
		video_sure_bt.setOnClickListener(this);
		
		warnDialog = DialogUtil.getDialog(this, warnDialogView);
		warnDialog.show();
		return null;
	}
	@Override
	public void onBackPressed() {
		// Uses the same flag test and branches as the title and back-arrow clicks.
		if (flag != null && flag.equals("VedioDetailActivity2")) {
			Intent intent = new Intent(VideoPlayerActivity2.this,
					VedioDetailActivity2.class);
			intent.putExtra("video_bean", vediobean.toString());
			BaseApplication.isFullVideoBack = true;
			startActivity(intent);
			finish();
		} else {
			BaseApplication.isFullVideoBack = false;
			finish();
		}
		super.onBackPressed();
	}
	private String parseTime(long time) {
		// For example, 3,725,000 gives 3725 s, which is second 5, then 62 minutes, which is minute
		// 2 and hour 1, so the result is "01:02:05".
		long totalSeconds = time / 1000;
		int second = (int) totalSeconds % 60;
		long totalMinutes = totalSeconds / 60;
		int minute = (int) totalMinutes % 60;
		int hour = (int) (totalMinutes / 60);
		
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}

}
