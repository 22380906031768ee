/*
 * Plays a list of URLs one at a time through a MediaPlayer that openVideo rebuilds for each item,
 * drawing on this SurfaceView. Until onPrepared sets mPrepared, start only records
 * mStartWhenPrepared and setTime only stores mPendingSeek; both take effect when preparation
 * finishes. While playing, a main-thread runnable reports the position every 500 ms and stops
 * itself once playback stops. Surface callbacks attach or detach the display separately from the
 * player's lifetime.
 */
package com.cyvaro.utils.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * 默认播放器：SurfaceView + 系统 MediaPlayer
 * 未准备好时调用 start/pause/setTime 会在准备完成后生效
 */
public class VideoView extends SurfaceView implements MediaPlayerController,
		SurfaceHolder.Callback {

	// 播放进度回调间隔
	private static final int POSITION_INTERVAL = 500;

	private MediaPlayer mMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	private OnChangeListener mListener;
	private ArrayList<String> mUrls = new ArrayList<String>();
	private int mPlayIndex;
	/**
	 * Guards player calls, because MediaPlayer rejects playback control and seeking before it is
	 * prepared.
	 */
	private boolean mPrepared;
	// 准备完成后是否开始播放
	private boolean mStartWhenPrepared;
	// 准备完成前设置的播放位置
	private long mPendingSeek;
	/**
	 * Bound to the main looper, so the position runnable and its listener calls run on the UI
	 * thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mPositionRunnable = new Runnable() {
		@Override
		public void run() {
			if (isPlaying()) {
				if (mListener != null) {
					mListener.onPositionChanged(getTime());
				}
				// Reschedules only while playing; once paused, stopped or released the chain ends,
				// and start posts it again.
				mHandler.postDelayed(this, POSITION_INTERVAL);
			}
		}
	};

	public VideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	@Override
	public void initPlayer(String url) {
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(url);
		initPlayer(urls, 0);
	}

	@Override
	public void initPlayer(ArrayList<String> urls) {
		initPlayer(urls, 0);
	}

	@Override
	public void initPlayer(ArrayList<String> urls, int playIndex) {
		mUrls = urls;
		mPlayIndex = playIndex;
		// A new source only prepares; the caller must call start or play to begin.
		mStartWhenPrepared = false;
		openVideo();
	}

	private void openVideo() {
		// Releasing first keeps at most one MediaPlayer alive and clears mPrepared and pending
		// position updates.
		release();
		mPrepared = false;
		// A seek set before this point is dropped; only setTime calls made while preparing
		// survive.
		mPendingSeek = 0;
		String url = getCurrentPlayUrl();
		// An empty list or out-of-range index leaves mMediaPlayer null, so later control calls do
		// nothing.
		if (url == null) {
			return;
		}
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				if (mListener != null) {
					mListener.onLoadComplet();
					mListener.onBufferChanged(100);
				}
				// The pending seek is applied before any auto-start, so playback begins at the
				// requested position.
				if (mPendingSeek > 0) {
					mp.seekTo((int) mPendingSeek);
					mPendingSeek = 0;
				}
				if (mStartWhenPrepared) {
					start();
				}
			}
		});
		mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if (mListener != null) {
					mListener.onBufferChanged(percent);
				}
			}
		});
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mStartWhenPrepared = false;
				if (mListener != null) {
					mListener.onEnd();
				}
			}
		});
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled, so MediaPlayer does not also call
				// onCompletion.
				mPrepared = false;
				if (mListener != null) {
					mListener.onError();
				}
				return true;
			}
		});
		try {
			mMediaPlayer.setDataSource(url);
			// If the surface does not exist yet, surfaceCreated attaches it later.
			if (mSurfaceHolder != null) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			mMediaPlayer.setScreenOnWhilePlaying(true);
			if (mListener != null) {
				mListener.onBufferChanged(0);
			}
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			// setDataSource can throw on a bad URL or wrong state; the half-built player is
			// released and reported through onError.
			release();
			if (mListener != null) {
				mListener.onError();
			}
		}
	}

	@Override
	public void play() {
		// After stop or destroy the player is null, so play rebuilds it for the current index and
		// start then waits for preparation.
		if (mMediaPlayer == null) {
			openVideo();
		}
		start();
	}

	@Override
	public void start() {
		// Set even when not yet prepared, so onPrepared starts playback later.
		mStartWhenPrepared = true;
		if (mPrepared && mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
			mMediaPlayer.start();
			// Removing before posting keeps a single position chain running.
			mHandler.removeCallbacks(mPositionRunnable);
			mHandler.post(mPositionRunnable);
		}
	}

	@Override
	public void pause() {
		mStartWhenPrepared = false;
		if (mPrepared && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	@Override
	public void stop() {
		mStartWhenPrepared = false;
		// stop runs only on a prepared player; release always follows, so the next play prepares
		// from scratch.
		if (mMediaPlayer != null && mPrepared) {
			mMediaPlayer.stop();
		}
		release();
	}

	@Override
	public long getDuration() {
		return (mPrepared && mMediaPlayer != null) ? mMediaPlayer.getDuration() : 0;
	}

	@Override
	public long getTime() {
		// Before preparation this returns the queued seek, so a UI reading the position sees the
		// value it set.
		return (mPrepared && mMediaPlayer != null) ? mMediaPlayer.getCurrentPosition()
				: mPendingSeek;
	}

	@Override
	public void setTime(long time) {
		if (mPrepared && mMediaPlayer != null) {
			// Negative times clamp to 0, and the long is narrowed to int for MediaPlayer.
			mMediaPlayer.seekTo((int) Math.max(0, time));
		} else {
			mPendingSeek = Math.max(0, time);
		}
	}

	@Override
	public void seekTo(int position) {
		setTime(position);
	}

	@Override
	public boolean playNext() {
		// At either end of the list this returns false and leaves the current player untouched.
		if (mUrls == null || mPlayIndex + 1 >= mUrls.size()) {
			return false;
		}
		mPlayIndex++;
		openVideo();
		// Setting the flag after openVideo still works because onPrepared arrives asynchronously
		// later.
		mStartWhenPrepared = true;
		return true;
	}

	@Override
	public boolean playBack() {
		if (mUrls == null || mPlayIndex - 1 < 0) {
			return false;
		}
		mPlayIndex--;
		openVideo();
		mStartWhenPrepared = true;
		return true;
	}

	@Override
	public String getCurrentPlayUrl() {
		if (mUrls == null || mPlayIndex < 0 || mPlayIndex >= mUrls.size()) {
			return null;
		}
		return mUrls.get(mPlayIndex);
	}

	@Override
	public boolean isPlaying() {
		return mPrepared && mMediaPlayer != null && mMediaPlayer.isPlaying();
	}

	@Override
	public boolean canSeekble() {
		// A duration of 0 or less, which MediaPlayer reports when none is known, marks the source
		// as not seekable.
		return mPrepared && getDuration() > 0;
	}

	@Override
	public void destroy() {
		mStartWhenPrepared = false;
		release();
	}

	@Override
	public void setOnChangeListener(OnChangeListener ol) {
		mListener = ol;
	}

	private void release() {
		mHandler.removeCallbacks(mPositionRunnable);
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPrepared = false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		// A player built before the surface existed gets its display now.
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceHolder = null;
		if (mMediaPlayer != null) {
			// The player itself is not released here, so surfaceCreated can reattach it.
			mMediaPlayer.setDisplay(null);
		}
	}
}
