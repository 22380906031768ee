/*
 * ViewPager whose swipe paging can be switched off. While noScroll is set, both touch hooks return
 * false without calling ViewPager, so children still get touches and setCurrentItem still changes
 * pages.
 */
package com.cyvaro.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止左右滑动的 ViewPager，禁止后只能用 setCurrentItem 切换页面
 */
public class ControlScrollViewPager extends ViewPager {

	private boolean noScroll = false;

	public ControlScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param noScroll true 禁止滑动切换
	 */
	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When disabled, the && short-circuits and ViewPager never sees the event.
		return !noScroll && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !noScroll && super.onInterceptTouchEvent(ev);
	}

}
