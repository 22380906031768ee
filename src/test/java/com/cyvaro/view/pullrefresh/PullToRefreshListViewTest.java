/*
 * Drives a PullToRefreshListView inside a Robolectric activity with synthetic touch drags and
 * direct scroll-state calls, and counts the pull-down and pull-up callbacks to check when refresh
 * and load-more are reported. Before each test, setUp turns on pull and scroll loading, installs
 * the counting listener, and attaches and lays out the view at 480x800. Each drag sends a down,
 * ten moves and an up, then idles the main looper so the header or footer can finish scrolling
 * back. No data is actually loaded, so the tests call the complete methods themselves to end each
 * refresh.
 */
package com.cyvaro.view.pullrefresh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.cyvaro.views.BaseListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 下拉刷新列表：下拉松手通知刷新，上拉松手或滚动到底部通知加载更多，没有更多数据后不再通知
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {

	private PullToRefreshListView pullRefresh;
	/**
	 * Each counter is bumped by the listener below. JUnit builds a new instance for every test, so
	 * both counters start at 0.
	 */
	private int refreshCount;
	private int moreCount;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A null AttributeSet means the view is built in code, with no XML attributes.
		pullRefresh = new PullToRefreshListView(activity, null);
		// 和 BaseActivity.initPullRefresh 一样打开上拉加载和滚动加载
		pullRefresh.setPullLoadEnabled(true);
		pullRefresh.setScrollLoadEnabled(true);
		pullRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<BaseListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {
				refreshCount++;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
				moreCount++;
			}
		});
		activity.setContentView(pullRefresh);
		// Laying the view out by hand gives it a real size, so drags and visible list positions
		// have something to work with.
		layout();
	}

	private void layout() {
		// EXACTLY specs fix the view at 480 by 800 pixels, whatever the activity window size is.
		pullRefresh.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pullRefresh.layout(0, 0, 480, 800);
	}

	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		pullRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Moves are evenly spaced between the two points: for drag(100, 600), i=1 gives 150
			// and i=10 gives 600.
			float y = fromY + (toY - fromY) * i / 10;
			// Event times step by 10 ms and the up comes at +120 ms, so the gesture runs forward
			// in time.
			pullRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 240, y, 0));
		}
		pullRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 240, toY, 0));
		// 等头部、底部滚回去
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	@Test
	public void pullDownRefreshesAndPullUpLoadsMore() {
		// A 500 px downward drag from near the top must produce exactly one refresh and no
		// load-more.
		drag(100, 600);
		assertEquals(1, refreshCount);
		assertEquals(0, moreCount);
		// Ending the refresh and idling lets the header scroll back before the next drag.
		pullRefresh.onPullDownRefreshComplete();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

		// An upward drag of 500 px must produce load-more only.
		drag(700, 200);
		assertEquals(1, refreshCount);
		assertEquals(1, moreCount);

		// 最后一页：没有更多数据后上拉不再通知
		pullRefresh.setHasMoreData(false);
		// Once hasMoreData is false, the same upward drag must not call the listener again.
		drag(700, 200);
		assertEquals(1, moreCount);
	}

	@Test
	public void scrollingToTheEndLoadsMore() {
		List<String> rows = new ArrayList<String>();
		// Fifty rows are far taller than the 800 px view, so the list starts away from its end.
		for (int i = 0; i < 50; i++) {
			rows.add("第" + i + "行");
		}
		BaseListView listView = pullRefresh.getRefreshableView();
		listView.setAdapter(new ArrayAdapter<String>(listView.getContext(), android.R.layout.simple_list_item_1, rows));
		// A second layout makes the list build rows for the new adapter.
		layout();

		// 还没到底部时不加载
		pullRefresh.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// While the top rows are visible, an idle scroll state reports nothing.
		assertEquals(0, moreCount);

		// 滚到底部，露出末尾“正在加载”那一行
		for (int i = 0; i < 100 && listView.getLastVisiblePosition() < listView.getAdapter().getCount() - 1; i++) {
			listView.scrollListBy(200);
		}
		pullRefresh.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, moreCount);

		// 正在加载时不重复通知；加载完又能加载
		pullRefresh.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// While a load is still running, another idle state at the end is not reported.
		assertEquals(1, moreCount);
		// Ending the load lets the next idle state at the end report again, which gives the second
		// call.
		pullRefresh.onPullUpRefreshComplete();
		pullRefresh.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(2, moreCount);
		// Scroll loading never triggers the pull-down callback.
		assertEquals(0, refreshCount);
	}

}
