/*
 * Plays a looping video from the app's assets on a SurfaceView. play records the path and starts
 * playback only if the surface already exists; otherwise surfaceCreated starts it later.
 * surfaceDestroyed releases the player, so a recreated surface restarts from the saved path. start
 * always releases any previous player before it creates a new one.
 */
package com.cyvaro.views;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 题目里的动画：循环播放 assets 下的视频（题库里的 swf 换成同名 mp4）
 */
public class ExamSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private MediaPlayer mPlayer;
	/** 要播放的 assets 路径，界面还没创建好时先记下 */
	private String mPath;
	/**
	 * True between surfaceCreated and surfaceDestroyed, the span in which MediaPlayer has a
	 * surface to display on.
	 */
	private boolean mSurfaceReady;

	public ExamSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/**
	 * 播放 assets 下的视频，如 "v/a.mp4"
	 */
	public void play(String assetPath) {
		mPath = assetPath;
		if (mSurfaceReady) {
			start();
		}
	}

	private void start() {
		release();
		try {
			// openFd needs the asset stored uncompressed and throws IOException otherwise; the
			// start offset and length pick the file out of the package.
			AssetFileDescriptor afd = getContext().getAssets().openFd(mPath);
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mPlayer.setDisplay(getHolder());
			mPlayer.setLooping(true);
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			// Prepares asynchronously; playback begins in onPrepared.
			mPlayer.prepareAsync();
		} catch (IOException e) {
			Log.e("ExamSurfaceView", "无法播放 " + mPath, e);
			// Drops a half-built player, so mPlayer is null after a failure.
			release();
		}
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		if (mPath != null) {
			start();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// 尺寸变化不影响播放
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceReady = false;
		release();
	}

}
