/*
 * Puts a BaseListView inside the pull-to-refresh frame and adds a second way to load more. With
 * scroll loading enabled, a non-selectable LoadingLayout row sits at the end of the list, and
 * reaching it when the list settles calls startLoading. setHasMoreData sets both the pull footer
 * and that row. The overridden startLoading and onPullUpRefreshComplete keep the row's state in
 * step with the base class's pull-up state.
 */
package com.cyvaro.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

import com.cyvaro.view.pullrefresh.ILoadingLayout.State;
import com.cyvaro.views.BaseListView;

/**
 * 下拉刷新、上拉加载更多的列表；开启滚动加载后，列表底部多一行“正在加载...”，
 * 滚动到底部时自动加载下一页
 */
public class PullToRefreshListView extends PullToRefreshBase<BaseListView> implements AbsListView.OnScrollListener {

	/** 滚动加载时列表末尾的那一行 */
	private LoadingLayout mLoadMoreFooterLayout;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected BaseListView createRefreshableView(Context context, AttributeSet attrs) {
		BaseListView listView = new BaseListView(context);
		// This runs during the base constructor and makes this view the list's scroll listener.
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		if (scrollLoadEnabled && mLoadMoreFooterLayout == null) {
			mLoadMoreFooterLayout = new LoadingLayout(getContext(), false);
			// Added as not selectable so the row cannot be clicked as an item; it is created once
			// and removed only when scroll loading is turned off.
			getRefreshableView().addFooterView(mLoadMoreFooterLayout, null, false);
		} else if (!scrollLoadEnabled && mLoadMoreFooterLayout != null) {
			getRefreshableView().removeFooterView(mLoadMoreFooterLayout);
			mLoadMoreFooterLayout = null;
		}
	}

	/**
	 * 是否还有下一页；没有时底部显示“没有更多数据了”，不再加载
	 */
	public void setHasMoreData(boolean hasMoreData) {
		State state = hasMoreData ? State.RESET : State.NO_MORE_DATA;
		// The completion call sets both footers to RESET, so it must come before the NO_MORE_DATA
		// write that follows.
		if (!hasMoreData) {
			onPullUpRefreshComplete();
		}
		getFooterLoadingLayout().setState(state);
		if (mLoadMoreFooterLayout != null) {
			mLoadMoreFooterLayout.setState(state);
		}
	}

	private boolean hasMoreData() {
		// Without the scroll row this reports true; the pull footer's own no-more-data check lives
		// in canPullUp.
		return mLoadMoreFooterLayout == null || mLoadMoreFooterLayout.getState() != State.NO_MORE_DATA;
	}

	@Override
	protected void startLoading() {
		// 先显示加载中，监听者在回调里可能直接设为没有更多数据
		if (!isPullLoading() && mLoadMoreFooterLayout != null) {
			mLoadMoreFooterLayout.setState(State.REFRESHING);
		}
		super.startLoading();
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		if (mLoadMoreFooterLayout != null) {
			mLoadMoreFooterLayout.setState(State.RESET);
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		BaseListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		// An empty or not-yet-laid-out list counts as being at both edges, so pulling works before
		// data arrives.
		if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		BaseListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
			return true;
		}
		View last = listView.getChildAt(listView.getChildCount() - 1);
		// The adapter count includes footer rows, so the last position must be in view and the
		// last child must end above the bottom padding.
		return listView.getLastVisiblePosition() >= adapter.getCount() - 1
				&& last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停下或快速滑动时，末尾一行露出来就加载下一页
		if (isScrollLoadEnabled() && hasMoreData() && scrollState != SCROLL_STATE_TOUCH_SCROLL) {
			Adapter adapter = view.getAdapter();
			if (adapter != null && !adapter.isEmpty()
					&& view.getLastVisiblePosition() >= adapter.getCount() - 1) {
				startLoading();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 布局时也会回调这里，不能据此加载，只在 onScrollStateChanged 里判断
	}

}
