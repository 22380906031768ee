/*
 * ViewPager fed a fixed list of page views. setViews copies the list and installs a new adapter
 * that adds each view to the pager when instantiated and removes it when destroyed, using the view
 * itself as the page key. setOnViewSwitchListener turns page selections into onSwitched calls,
 * looking the page view up in that same list.
 */
package com.cyvaro.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 左右滑动切换的一组页面（轮播图），切换后通知 ViewSwitchListener
 */
public class ViewFlow extends ViewPager {

	/**
	 * 页面切换监听（页码指示器）
	 */
	public interface ViewSwitchListener {

		/**
		 * @param view     切换到的页面
		 * @param position 它的位置
		 */
		public void onSwitched(View view, int position);

	}

	private final List<View> mViews = new ArrayList<View>();

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置全部页面
	 */
	public void setViews(List<View> views) {
		mViews.clear();
		// Copied, so later changes to the caller's list do not reach the adapter; a new adapter is
		// set on each call so the pager re-reads the count.
		mViews.addAll(views);
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mViews.get(position));
				// Returns the view itself as the key, which isViewFromObject matches by identity.
				return mViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	public void setOnViewSwitchListener(final ViewSwitchListener listener) {
		// Adds a listener rather than replacing one, so each call registers another.
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				listener.onSwitched(mViews.get(position), position);
			}
		});
	}

}
