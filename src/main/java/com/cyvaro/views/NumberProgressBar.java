/*
 * Draws a horizontal progress bar with the percentage text riding at the end of the filled part.
 * setProgress clamps the value and redraws. onMeasure sizes the height to one line of text plus
 * padding. onDraw lays out the filled bar, the text and the thinner remaining bar from left to
 * right.
 */
package com.cyvaro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 视频下载进度条：已完成的一段、百分比文字、未完成的一段
 */
public class NumberProgressBar extends View {

	private static final int MAX = 100;
	private static final int REACHED_COLOR = 0xFF3498DB;
	private static final int UNREACHED_COLOR = 0xFFCCCCCC;

	private int mProgress = 0;
	private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mReachedPaint.setColor(REACHED_COLOR);
		mUnreachedPaint.setColor(UNREACHED_COLOR);
		mTextPaint.setColor(REACHED_COLOR);
		// 10sp via scaledDensity, so the text follows the user's font scale.
		mTextPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * @param progress 百分比 0 - 100
	 */
	public void setProgress(int progress) {
		// Clamped to 0..100: 150 becomes 100 and -5 becomes 0.
		mProgress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is one line of text plus vertical padding, capped or forced by the parent's spec
		// through resolveSize.
		int height = (int) (mTextPaint.getFontSpacing() + getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = mProgress + "%";
		float textWidth = mTextPaint.measureText(text);
		float offset = 3 * mDensity;
		float barHeight = 2 * mDensity;
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		// The fill spans only the width left after the text and its two gaps. With width 300, no
		// padding, text 30 and offset 6: (300 - 30 - 12) * 50 / 100 = 129, so at 50% the fill ends
		// at 129.
		float reachedEnd = left + (right - left - textWidth - offset * 2) * mProgress / MAX;
		if (reachedEnd > left) {
			canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, mReachedPaint);
		}
		// At 0% the text starts at the left edge with no leading gap.
		float textStart = mProgress > 0 ? reachedEnd + offset : left;
		// Shifting the baseline by half of descent + ascent centers the glyphs vertically on
		// centerY.
		canvas.drawText(text, textStart, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
		float unreachedStart = textStart + textWidth + offset;
		if (unreachedStart < right) {
			// The unfilled bar is half as tall as the filled one.
			canvas.drawRect(unreachedStart, centerY - barHeight / 4, right, centerY + barHeight / 4, mUnreachedPaint);
		}
	}

}
