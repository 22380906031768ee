/*
 * Plays one raw sound at a time, as selected by the "play" and "id" extras. The button position
 * maps to a resource through getRawId, which subclasses override to use a different sound list.
 * play always releases the previous player first; resume and pause act on the player that is kept.
 * Finishing a sound sends a broadcast, and onDestroy frees the player.
 */
package com.cyvaro.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.cyvaro.utils.DataControl;

/**
 * 灯光操作的播放服务
 * extra "play"：play 从头播放 "id"（按钮位置）的声音，playing 继续播放，pause 暂停；
 * 播放完毕发送广播 com.xcy.music.finish；stopService 时释放播放器。
 */
public class SoundService extends Service implements MediaPlayer.OnCompletionListener {

	/**
	 * Only one player exists at a time; play replaces it.
	 */
	private MediaPlayer mPlayer;
	// 当前播放器装着的声音的位置
	private int mId = -1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 按钮位置对应的 raw 资源
	 */
	protected int getRawId(int id) {
		// The id is a list index, and an index outside the list throws.
		return DataControl.getLightAction().get(id).getRawId();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String play = intent.getStringExtra("play");
			int id = intent.getIntExtra("id", 0);
			// "play" restarts from the beginning even if the same sound is already loaded.
			if ("play".equals(play)) {
				play(id);
			} else if ("playing".equals(play)) {
				// 还没播放过这个声音时从头播放
				if (mPlayer != null && mId == id) {
					mPlayer.start();
				} else {
					play(id);
				}
			} else if ("pause".equals(play)) {
				// The check keeps pause from acting on a released or finished player.
				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.pause();
				}
			}
		}
		return START_NOT_STICKY;
	}

	private void play(int id) {
		// Release also sets mId to -1, so a failed create below leaves no sound marked as loaded.
		release();
		mPlayer = MediaPlayer.create(this, getRawId(id));
		// MediaPlayer.create returns null if the resource cannot be prepared; the request is then
		// dropped.
		if (mPlayer == null) {
			return;
		}
		mId = id;
		mPlayer.setOnCompletionListener(this);
		mPlayer.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// This is a global broadcast, not a local one. The player stays loaded, so "playing" with
		// the same id plays it again from the end state.
		sendBroadcast(new Intent("com.xcy.music.finish"));
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		// Resetting here keeps mId matching only a live player.
		mId = -1;
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}
}
