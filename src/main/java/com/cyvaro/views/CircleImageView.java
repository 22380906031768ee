/*
 * Draws the image clipped to a circle and strokes a ring on top of it. onDraw rebuilds the
 * circular path from the current size on every frame, lets ImageView paint inside that clip,
 * restores the canvas and then draws the border. setBorderColor changes only the stroke colour.
 */
package com.cyvaro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像，外面一圈描边
 */
public class CircleImageView extends ImageView {

	private final Path mClipPath = new Path();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mBorderWidth;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
		// Border is 2dp converted to pixels.
		mBorderWidth = 2 * getResources().getDisplayMetrics().density;
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
		mBorderPaint.setColor(Color.WHITE);
	}

	/**
	 * 描边颜色（排行榜前三名用不同颜色）
	 */
	public void setBorderColor(int borderColor) {
		mBorderPaint.setColor(borderColor);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Half the shorter side, so a non-square view gets a centered circle.
		float radius = Math.min(cx, cy);
		mClipPath.reset();
		mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
		// A stroke is centered on its path, so the radius is pulled in by half the width to keep
		// the ring inside the view: a 100px view with a 4px border gets radius 48.
		canvas.drawCircle(cx, cy, radius - mBorderWidth / 2, mBorderPaint);
	}

}
