/*
 * Hosts a content view between a header LoadingLayout and a footer LoadingLayout, both laid out
 * just outside its bounds, and shows them by scrolling this whole view. A vertical drag is
 * intercepted only when the content reports it is at its top or bottom. The view scrolls by the
 * finger distance divided by OFFSET_RADIO, and mPullDownState or mPullUpState is compared against
 * the indicator's height. On release past that height the state becomes REFRESHING, the
 * OnRefreshListener is called, and the indicator stays in view. The listener must later call
 * onPullDownRefreshComplete or onPullUpRefreshComplete to scroll it back. Subclasses supply the
 * content view and the two edge checks.
 */
package com.cyvaro.view.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.cyvaro.view.pullrefresh.ILoadingLayout.State;

/**
 * 下拉刷新、上拉加载的基类：头部藏在内容上方，底部藏在内容下方，
 * 拉动时滚动整个控件把它们露出来，松手时超过其高度就开始刷新或加载
 *
 * @param <T> 可刷新的内容控件
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新监听：下拉刷新第一页，上拉或滚动到底部加载下一页
	 */
	public interface OnRefreshListener<V extends View> {

		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 阻尼系数：手指移动的距离除以它才是控件滚动的距离 */
	private static final float OFFSET_RADIO = 2.5f;
	/**
	 * Milliseconds for the snap-back or park animation.
	 */
	private static final int SCROLL_DURATION = 150;

	private OnRefreshListener<T> mRefreshListener;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private T mRefreshableView;

	private boolean mPullLoadEnabled;
	private boolean mScrollLoadEnabled;
	/**
	 * Negative scrollY means the header is showing and positive means the footer is; each
	 * direction keeps its own state.
	 */
	private State mPullDownState = State.NONE;
	private State mPullUpState = State.NONE;

	private final int mTouchSlop;
	private float mLastMotionY;
	private boolean mIsBeingDragged;
	private ValueAnimator mScrollAnimator;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		// Called inside the base constructor, before subclass field initializers run, so
		// implementations cannot rely on their own fields yet.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout);
		addView(mRefreshableView);
		addView(mFooterLayout);
	}

	/** 创建可刷新的内容控件 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容是否已在顶部，可以下拉 */
	protected abstract boolean isReadyForPullDown();

	/** 内容是否已在底部，可以上拉 */
	protected abstract boolean isReadyForPullUp();

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// Header and footer get an unspecified height so they take their natural size; the content
		// gets exactly this view's size.
		int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeaderLayout.measure(w, free);
		mFooterLayout.measure(w, free);
		mRefreshableView.measure(w, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 内容占满控件，头部在它上面、底部在它下面，都在可见区域之外
		int w = r - l;
		int h = b - t;
		// The header sits above the top edge, so a scrollY equal to minus its height shows it
		// fully.
		mHeaderLayout.layout(0, -mHeaderLayout.getMeasuredHeight(), w, 0);
		mRefreshableView.layout(0, 0, w, h);
		mFooterLayout.layout(0, h, w, h + mFooterLayout.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - mLastMotionY;
			if (!mIsBeingDragged && Math.abs(deltaY) > mTouchSlop) {
				// Intercepts only when the drag direction has somewhere to go, otherwise the child
				// keeps the events; resetting mLastMotionY keeps the slop distance from counting
				// as scroll.
				mIsBeingDragged = (deltaY > 0 && canPullDown()) || (deltaY < 0 && canPullUp());
				mLastMotionY = ev.getY();
			}
			break;
		default:
			// UP, CANCEL and any other action end the gesture.
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			// Returning true on DOWN keeps the following MOVE events coming when no child took the
			// touch.
			return true;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - mLastMotionY;
			mLastMotionY = ev.getY();
			int scrollY = getScrollY();
			// While the header is partly shown, moves in either direction keep adjusting it; with
			// the 2.5 ratio a 25 px finger move scrolls 10 px.
			if (scrollY < 0 || (scrollY == 0 && deltaY > 0 && canPullDown())) {
				pullHeaderLayout(deltaY / OFFSET_RADIO);
			} else if (scrollY > 0 || (scrollY == 0 && deltaY < 0 && canPullUp())) {
				pullFooterLayout(deltaY / OFFSET_RADIO);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			// The scroll direction, not the last state, decides which indicator to settle.
			if (getScrollY() < 0) {
				if (mPullDownState == State.RELEASE_TO_REFRESH) {
					startRefreshing();
				} else if (mPullDownState != State.REFRESHING) {
					mPullDownState = State.RESET;
					mHeaderLayout.setState(State.RESET);
				}
				// A refreshing header stays in view at its content height; any other state scrolls
				// back to 0.
				smoothScrollTo(mPullDownState == State.REFRESHING ? -mHeaderLayout.getContentSize() : 0);
			} else if (getScrollY() > 0) {
				if (mPullUpState == State.RELEASE_TO_REFRESH) {
					startLoading();
				} else if (mPullUpState != State.REFRESHING) {
					mPullUpState = State.RESET;
					// A footer showing no more data keeps that label when it springs back.
					if (mFooterLayout.getState() != State.NO_MORE_DATA) {
						mFooterLayout.setState(State.RESET);
					}
				}
				smoothScrollTo(mPullUpState == State.REFRESHING ? mFooterLayout.getContentSize() : 0);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean canPullDown() {
		return mPullDownState != State.REFRESHING && isReadyForPullDown();
	}

	private boolean canPullUp() {
		return mPullLoadEnabled && mPullUpState != State.REFRESHING
				&& mFooterLayout.getState() != State.NO_MORE_DATA && isReadyForPullUp();
	}

	private void pullHeaderLayout(float delta) {
		// Clamped to 0 or less so a header pull never pulls the footer into view; scrollY -40 with
		// delta 10 gives -50.
		int y = Math.min(0, Math.round(getScrollY() - delta));
		scrollTo(0, y);
		// During a refresh the view still follows the finger, but the header's state and arrow are
		// left alone.
		if (mPullDownState == State.REFRESHING) {
			return;
		}
		int size = mHeaderLayout.getContentSize();
		mHeaderLayout.onPull(-y / (float) size);
		// With a 60 px header, 61 px of scroll switches to release-to-refresh, while exactly 60
		// stays at pull.
		State state = -y > size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
		if (state != mPullDownState) {
			mPullDownState = state;
			mHeaderLayout.setState(state);
		}
	}

	private void pullFooterLayout(float delta) {
		// Mirrors pullHeaderLayout, clamped to 0 or more; a footer with no more data moves but
		// keeps its label.
		int y = Math.max(0, Math.round(getScrollY() - delta));
		scrollTo(0, y);
		if (mPullUpState == State.REFRESHING || mFooterLayout.getState() == State.NO_MORE_DATA) {
			return;
		}
		int size = mFooterLayout.getContentSize();
		mFooterLayout.onPull(y / (float) size);
		State state = y > size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
		if (state != mPullUpState) {
			mPullUpState = state;
			mFooterLayout.setState(state);
		}
	}

	private void smoothScrollTo(int y) {
		// Cancelling the previous animation keeps two animators from fighting over scrollY.
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
		}
		// Starts from the current position, so it works mid-drag or mid-animation.
		mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
		mScrollAnimator.setDuration(SCROLL_DURATION);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mScrollAnimator.start();
	}

	/** 开始下拉刷新，通知监听者加载第一页 */
	protected void startRefreshing() {
		// Keeps the listener from being notified again while a refresh is already running.
		if (mPullDownState == State.REFRESHING) {
			return;
		}
		mPullDownState = State.REFRESHING;
		mHeaderLayout.setState(State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	/** 开始加载更多，通知监听者加载下一页 */
	protected void startLoading() {
		if (isPullLoading()) {
			return;
		}
		mPullUpState = State.REFRESHING;
		mFooterLayout.setState(State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	protected boolean isPullLoading() {
		return mPullUpState == State.REFRESHING;
	}

	/**
	 * 下拉刷新结束，收起头部
	 */
	public void onPullDownRefreshComplete() {
		// The state resets even when the header is off screen; the scroll back runs only when it
		// is showing.
		mPullDownState = State.RESET;
		mHeaderLayout.setState(State.RESET);
		if (getScrollY() < 0) {
			smoothScrollTo(0);
		}
	}

	/**
	 * 加载更多结束，收起底部
	 */
	public void onPullUpRefreshComplete() {
		mPullUpState = State.RESET;
		mFooterLayout.setState(State.RESET);
		if (getScrollY() > 0) {
			smoothScrollTo(0);
		}
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	/** 是否可以上拉加载 */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/** 是否在滚动到底部时自动加载 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	protected boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	/**
	 * Lets subclasses set the pull footer to no-more-data.
	 */
	protected LoadingLayout getFooterLoadingLayout() {
		return mFooterLayout;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

}
