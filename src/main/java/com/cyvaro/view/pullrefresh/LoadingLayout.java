/*
 * Draws one pull-to-refresh indicator, either header or footer, from a shared layout. It maps each
 * State to arrow visibility and rotation, spinner visibility and hint text. PullToRefreshBase
 * drives it through setState, through onPull while dragging, and through getContentSize, which
 * sets the distance needed to trigger.
 */
package com.cyvaro.view.pullrefresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaro.mb.R;

/**
 * 下拉刷新的头部和上拉加载的底部，显示箭头、进度和提示文字
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	/** true 为头部（下拉刷新），false 为底部（加载更多） */
	private final boolean isHeader;

	private View mContent;
	private ImageView mArrow;
	private View mProgress;
	private TextView mHint;
	private TextView mTime;

	private State mState = State.NONE;

	public LoadingLayout(Context context, boolean isHeader) {
		super(context);
		this.isHeader = isHeader;
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_loading, this, true);
		mContent = findViewById(R.id.pull_to_refresh_content);
		mArrow = (ImageView) findViewById(R.id.pull_to_refresh_arrow);
		mProgress = findViewById(R.id.pull_to_refresh_progress);
		mHint = (TextView) findViewById(R.id.pull_to_refresh_hint);
		mTime = (TextView) findViewById(R.id.pull_to_refresh_time);
		// 底部的箭头朝上
		mArrow.setImageResource(isHeader ? android.R.drawable.arrow_down_float
				: android.R.drawable.arrow_up_float);
		// Starting in RESET sets the arrow, spinner and hint before the first pull.
		setState(State.RESET);
	}

	/**
	 * 最后更新时间，只在头部显示
	 */
	public void setLastUpdatedLabel(CharSequence label) {
		mTime.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
		// Visibility follows the raw label while the prefix is always added, so an empty label
		// hides the view rather than showing a bare prefix.
		mTime.setText("最后更新时间：" + label);
	}

	@Override
	public void setState(State state) {
		mState = state;
		// The arrow hides while loading or when no more data exists; the spinner shows only while
		// loading.
		mArrow.setVisibility(state == State.REFRESHING || state == State.NO_MORE_DATA ? View.GONE : View.VISIBLE);
		mProgress.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case RELEASE_TO_REFRESH:
			// The flipped arrow tells the user that releasing now triggers the action.
			mArrow.setRotation(180);
			mHint.setText(isHeader ? "松开后刷新" : "松开后加载");
			break;
		case REFRESHING:
			mHint.setText(isHeader ? "正在刷新..." : "正在加载...");
			break;
		case NO_MORE_DATA:
			mHint.setText("没有更多数据了");
			break;
		// NONE, RESET and PULL_TO_REFRESH take this branch and straighten the arrow.
		default:
			mArrow.setRotation(0);
			mHint.setText(isHeader ? "下拉可以刷新" : "上拉可以加载更多");
			break;
		}
	}

	@Override
	public State getState() {
		return mState;
	}

	@Override
	public void onPull(float scale) {
		// 拉到一半开始转动箭头，拉满（scale 为 1）时转到 180 度
		float turn = Math.max(0f, Math.min(1f, scale * 2 - 1));
		mArrow.setRotation(180 * turn);
	}

	@Override
	public int getContentSize() {
		int h = mContent.getHeight();
		// Before the first layout the height is 0, so the declared layout height is used instead.
		return h > 0 ? h : mContent.getLayoutParams().height;
	}

}
