/*
 * Loads one animation resource in the constructor. The setters change that same Animation and
 * return this so calls can chain, and startAnimation runs it on a view.
 */
package com.cyvaro.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * 动画工具，可链式设置
 */
public class AnimationUtil {

	private Animation animation;

	public AnimationUtil(Context context, int animRes) {
		animation = AnimationUtils.loadAnimation(context, animRes);
	}

	/**
	 * Each setter must be called before startAnimation to affect that run.
	 */
	public AnimationUtil setInterpolator(Interpolator interpolator) {
		animation.setInterpolator(interpolator);
		return this;
	}

	public AnimationUtil setFillAfter(boolean fillAfter) {
		animation.setFillAfter(fillAfter);
		return this;
	}

	public void startAnimation(View view) {
		view.startAnimation(animation);
	}
}
