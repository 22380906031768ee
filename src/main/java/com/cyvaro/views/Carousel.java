/*
 * Shows a rotating banner: a ViewFlow pager fills the frame, and a centered row of dot views sits
 * at the bottom. startup builds one image page and one dot per banner, marks the first dot, and
 * posts mNextPage, which advances the pager every INTERVAL ms and reposts itself; shutdown removes
 * that callback. ViewFlow reports page changes to onSwitched, which repaints the dots. Image taps
 * go to the ClickCallback with the banner's ad id and index.
 */
package com.cyvaro.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvaro.bean.BannerBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播图：自动翻页，底部圆点指示当前页，点击回调广告 id 和位置
 */
public class Carousel extends FrameLayout implements ViewFlow.ViewSwitchListener {

	/** 自动翻页间隔 */
	private static final long INTERVAL = 4000;

	/**
	 * 点击广告图
	 */
	public interface ClickCallback {

		/**
		 * @param id       广告 id（BannerBean.getAdId()）
		 * @param position 第几张
		 */
		public void perform(int id, int position);

	}

	private final ViewFlow mViewFlow;
	private final LinearLayout mDots;
	private ClickCallback mCallback;

	/**
	 * Uses the dot count as the page count and wraps with modulo: with 3 pages, page 2 advances to
	 * 0. It reposts itself even with zero or one page, so the loop runs until shutdown.
	 */
	private final Runnable mNextPage = new Runnable() {
		@Override
		public void run() {
			int count = mDots.getChildCount();
			if (count > 1) {
				mViewFlow.setCurrentItem((mViewFlow.getCurrentItem() + 1) % count);
			}
			postDelayed(this, INTERVAL);
		}
	};

	public Carousel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewFlow = new ViewFlow(context);
		mViewFlow.setOnViewSwitchListener(this);
		addView(mViewFlow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDots = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = dp(8);
		addView(mDots, lp);
	}

	public void setCallback(ClickCallback callback) {
		mCallback = callback;
	}

	/**
	 * 显示广告并开始自动翻页
	 */
	public void startup(final List<BannerBean> banners) {
		// Removes any pending post first, so repeated startup calls do not stack several advancing
		// loops.
		shutdown();
		List<View> pages = new ArrayList<View>();
		mDots.removeAllViews();
		for (int i = 0; i < banners.size(); i++) {
			final int position = i;
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(banners.get(i).getImgUrl(), image);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCallback != null) {
						// The listener captures the banners list and reads the ad id at click
						// time.
						mCallback.perform(banners.get(position).getAdId(), position);
					}
				}
			});
			pages.add(image);

			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
			lp.leftMargin = lp.rightMargin = dp(3);
			mDots.addView(dot, lp);
		}
		mViewFlow.setViews(pages);
		// Highlights the first dot directly; with an empty list there are no dots and nothing is
		// painted.
		if (!pages.isEmpty()) {
			onSwitched(pages.get(0), 0);
		}
		postDelayed(mNextPage, INTERVAL);
	}

	/**
	 * 停止自动翻页（界面不可见时）
	 */
	public void shutdown() {
		removeCallbacks(mNextPage);
	}

	@Override
	public void onSwitched(View view, int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
			mDots.getChildAt(i).setBackground(dot);
		}
	}

	/**
	 * Converts dp to px with rounding: 6dp at density 1.5 gives (int)(9.0 + 0.5) = 9.
	 */
	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

}
