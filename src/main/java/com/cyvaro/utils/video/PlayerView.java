/*
 * Adds no behaviour of its own: both constructors pass straight to VideoView, so playback uses the
 * same SurfaceView and MediaPlayer path.
 */
package com.cyvaro.utils.video;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 备用播放器（原为第三方内核），与默认播放器一样使用系统 MediaPlayer
 */
public class PlayerView extends VideoView {

	public PlayerView(Context context) {
		super(context);
	}

	public PlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
