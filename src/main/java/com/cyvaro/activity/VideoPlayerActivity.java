package com.cyvaro.activity;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyvaro.BaseApplication;
import com.cyvaro.bean.VideoInfoBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.utils.video.MediaPlayerController;
import com.cyvaro.utils.video.OnChangeListener;
import com.cyvaro.utils.video.PlayerView;
import com.cyvaro.utils.video.VideoView;

import java.util.Date;

/**
 * Full-screen player for subject 2 and the download lists, playing the path passed in
 * "localPath". It remembers the position per URL, and when flag is "VedioDetailActivity" it
 * reopens that screen on leaving.
 */
public class VideoPlayerActivity extends Activity implements View.OnClickListener,Handler.Callback,SeekBar.OnSeekBarChangeListener,OnChangeListener {

	private static final int DELTA_TO_TIME = 100;
	private static final long GUESTURE_CLICK_DURATION = 200;

	private static final int HANDLE_HIDE_CONTROLLER = 0;
	private static final int HANDLE_SHOW_CONTROLLER = 1;
	private static final int HANDLE_SET_PROGRESS = 2;

	public static final String RECORD_POSITION = "RECORD_POSITION";

	private PlayerView mVlcPlayer;
	private VideoView mDefaultPlayer;
	private MediaPlayerController mPlayer;
	private ViewGroup mTitleBar;
	private TextView mTVTitle;
	private ViewGroup mController;
	private ImageView mTogglePlayBtn;
	private SeekBar mSeekBar;
	private TextView mTVTime, mTVLength;
	private boolean isSeekbarStartTrackingTouch = false;
	private ViewGroup mBufferLoadingView;
	private TextView mTVBuffer;
	private VideoInfoBean vediobean;
	private ImageView ibPlay;
	private boolean isPlayOnce = false;
	private String flag;
	/*
	 * 暂停和播放结束时是否记录播放位置。
	 */
	private boolean isRecordPosition = true;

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

		init();
		handleIntent();
	}

	private void init() {
		// Parsed only so it can be handed back to VedioDetailActivity when leaving; the download
		// lists pass none.
		vediobean = new Gson().fromJson(getIntent().getStringExtra("video_bean"), VideoInfoBean.class);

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

		mHandler = new Handler(this);

		ibPlay = (ImageView) findViewById(R.id.ib_play);
		ibPlay.setOnClickListener(this);
		mTogglePlayBtn = (ImageView) findViewById(R.id.ibt_play);
		mTogglePlayBtn.setOnClickListener(this);
	}

	private void handleIntent() {
		mTVTitle.setText(getIntent().getStringExtra("title"));
		flag = getIntent().getStringExtra("flag");

		isPlayOnce = true;

		localPath = getIntent().getStringExtra("localPath");
		LogUtil.e("####", "播放本地视频地址：" + localPath);
		// With a missing or empty path the player is never initialised here.
		if (localPath != null && !localPath.equals("")) {
			mPlayer.initPlayer(localPath);
		}
		mHandler.sendEmptyMessage(HANDLE_SHOW_CONTROLLER);
	}

	/**
	 * Leaves the player. Opened from VedioDetailActivity, that screen is restarted with the same
	 * bean; fullBack tells it whether to go on playing full-screen.
	 */
	private void leave(boolean fullBack) {
		if (flag != null && flag.equals("VedioDetailActivity")) {
			Intent intent = new Intent(VideoPlayerActivity.this, VedioDetailActivity.class);
			intent.putExtra("video_bean", vediobean.toString());
			BaseApplication.isFullVideoBack = fullBack;
			startActivity(intent);
		} else {
			BaseApplication.isFullVideoBack = false;
		}
		finish();
	}

	private void setProgress() {
		// Skipped while the user drags, and while paused, which leaves the last values shown.
		if(isSeekbarStartTrackingTouch || !mPlayer.isPlaying()) {
			return;
		}
		mSeekBar.setMax((int) mPlayer.getDuration());
		mSeekBar.setProgress((int) mPlayer.getTime());
		mTVLength.setText(parseTime(mPlayer.getDuration()));
		mTVTime.setText(parseTime(mPlayer.getTime()));
	}

	private void showController() {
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

	/**
	 * Positions are stored per play URL in the "RECORD_POSITION" preferences.
	 */
	private void recordPosition(long position) {
		SharedPreferences.Editor editor = getSharedPreferences(RECORD_POSITION, 0).edit();
		editor.putLong(mPlayer.getCurrentPlayUrl(), position);
		editor.commit();
	}

	private long readPosition() {
		// A missing entry reads as 0, the same value onEnd writes: start from the beginning.
		return getSharedPreferences(RECORD_POSITION, 0).getLong(mPlayer.getCurrentPlayUrl(), 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getRawX();
				mStartTime = new Date().getTime();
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
				// Re-posts itself every 100 ms until onPause removes it.
				mHandler.sendEmptyMessageDelayed(HANDLE_SET_PROGRESS, 100);
				break;
			default:
				break;
		}
		return false;
	}

	private void doEventUp(MotionEvent event) {
		// Touches shorter than 200 ms count as a tap. Anything longer is treated as a seek swipe.
		if (new Date().getTime() - mStartTime < GUESTURE_CLICK_DURATION) {
			// A short touch toggles the controller
			if(mController.getVisibility() == View.VISIBLE) {
				mHandler.sendEmptyMessage(HANDLE_HIDE_CONTROLLER);
			} else {
				mHandler.sendEmptyMessage(HANDLE_SHOW_CONTROLLER);
			}
		} else {
			// Each pixel of horizontal travel moves 100 ms, forward to the right, back to the left.
			float delta = event.getRawX() - mLastX;
			mPlayer.setTime(mPlayer.getTime() + (int) delta * DELTA_TO_TIME);
		}
		mStartTime = 0;
		mLastX = 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title:
		case R.id.ib_play:
			leave(true);
			break;
		case R.id.ibt_play:
			togglePlay();
			break;
		default:
			break;
		}
		mHandler.sendEmptyMessage(HANDLE_SHOW_CONTROLLER);
	}

	private void togglePlay() {
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
			// Save play position
			recordPosition(mPlayer.getTime());
			mTogglePlayBtn.setImageLevel(1);
		} else {
			// A stored position of 0 goes through start(), any other value through play().
			if (readPosition() == 0) {
				mPlayer.start();
			} else {
				mPlayer.play();
			}
			mTogglePlayBtn.setImageLevel(0);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only drags by the user seek; setProgress() comes here with fromUser false.
		if(fromUser && mPlayer.canSeekble()) {
			mPlayer.setTime(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isSeekbarStartTrackingTouch = true;
		// Keep the controller on screen for the whole drag.
		mHandler.removeMessages(HANDLE_HIDE_CONTROLLER);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		isSeekbarStartTrackingTouch = false;
		mHandler.sendEmptyMessage(HANDLE_SHOW_CONTROLLER);
	}

	@Override
	public void onBufferChanged(float buffer) {
		mBufferLoadingView.setVisibility(buffer >= 100f ? View.GONE : View.VISIBLE);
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
		ToastUtil.show(VideoPlayerActivity.this,
				getResources().getString(R.string.play_error));
		finish();
	}

	@Override
	public void onEnd() {
		if (isRecordPosition) {
			// The next open starts from the beginning instead of the end.
			recordPosition(0);
		}
		// Playing only once: leave the player; a finished video does not go on full-screen.
		if (isPlayOnce) {
			leave(false);
		} else if (!mPlayer.playNext()) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!mPlayer.isPlaying()) {
			mPlayer.start();
			// Resume where onPause or a pause left it.
			if (readPosition() != 0) {
				mPlayer.setTime(readPosition());
			}
			mHandler.sendEmptyMessage(HANDLE_SET_PROGRESS);
			mHandler.sendEmptyMessage(HANDLE_SHOW_CONTROLLER);
		}
	}

	@Override
	protected void onPause() {
		if (mPlayer.isPlaying()) {
			if (isRecordPosition) {
				recordPosition(mPlayer.getTime());
			}
			mPlayer.stop();
		}
		// Stop the 100 ms progress loop while the activity is not in the foreground.
		mHandler.removeMessages(HANDLE_SET_PROGRESS);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mPlayer.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		leave(true);
		super.onBackPressed();
	}

	/**
	 * Converts milliseconds to "HH:MM:SS", e.g. 3725000 ms to "01:02:05".
	 */
	private String parseTime(long time) {
		long totalSeconds = time / 1000;
		int second = (int) totalSeconds % 60;
		long totalMinutes = totalSeconds / 60;
		int minute = (int) totalMinutes % 60;
		int hour = (int) (totalMinutes / 60);
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}

}
