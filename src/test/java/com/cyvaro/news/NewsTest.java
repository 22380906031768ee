/*
 * Robolectric tests for driving news: the home list and its "more" link, the seven category tabs
 * with paging on scroll and refresh on pull, the article page with its body, related news, top
 * comments, comment posting, likes and WeChat sharing, and the full comment page. detail opens
 * article 1 and simulates the WebView finishing so the page shows its sharing and comment parts;
 * likes, zan and rows read and act on list rows; drag and scrollToEnd replay touch gestures and
 * scrolling. Login state is set through the stored token, so tests that need a logged-out user
 * clear it first.
 */
package com.cyvaro.news;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvaro.BaseApplication;
import com.cyvaro.activity.GuideActivity;
import com.cyvaro.activity.LearnCarNewsActivity;
import com.cyvaro.activity.LoginActivity;
import com.cyvaro.activity.MainActivity;
import com.cyvaro.activity.NewsCommentActivity;
import com.cyvaro.activity.NewsDetailActivity;
import com.cyvaro.mb.R;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.view.pullrefresh.PullToRefreshListView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.cyvaro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * 学车资讯：首页列表和“更多”、七个分类的下拉刷新和滚动加载、文章页（正文、相关文章、前三条评论、
 * 评论、点赞、分享）和全部评论
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/** 文章 1 在服务器种子里，有两条评论 */
	private static final String ARTICLE1 = "{\"id\":1,\"title\":\"2024年驾考新规解读\",\"zhaiyao\":\"\"}";

	@Test
	public void homeListOpensNewsAndArticle() {
		start(GuideActivity.class); // 首次启动时定位，保存当前城市
		// The home list needs a city, so the test waits until the guide screen has stored one.
		waitFor(() -> BaseApplication.mInstance.getCityRegionNO() != null);
		MainActivity m = start(MainActivity.class);
		waitForText(m, "2024年驾考新规解读");
		click(m, R.id.btn_load_more_news);
		// The load-more button only starts the category page; it is not opened here.
		assertEquals(LearnCarNewsActivity.class.getName(), nextActivity().getComponent().getClassName());
		ListView home = (ListView) m.findViewById(R.id.homelstViewNewsBest);
		home.performItemClick(home.getChildAt(0), 0, 0);
		Intent detail = nextActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		NewsDetailActivity d = start(NewsDetailActivity.class, detail);
		// The URL is set after the article data loads, so the wait is for the first URL load.
		waitFor(() -> shadowOf((WebView) d.findViewById(R.id.mWebview)).getLastLoadedUrl() != null);
		assertTrue(shadowOf((WebView) d.findViewById(R.id.mWebview)).getLastLoadedUrl().endsWith("/xc_news.html?newsId=1"));
	}

	@Test
	public void categoryPagesOnScrollAndRefreshesOnPull() {
		LearnCarNewsActivity a = start(LearnCarNewsActivity.class);
		click(a, R.id.btn2); // 资讯：分类 62 有 12 篇
		PullToRefreshListView pull = fragmentList(a, 1);
		ListView list = pull.getRefreshableView();
		// A category's first page shows 10 of its 12 articles.
		waitFor(() -> rows(list) == 10);
		scrollToEnd(pull);
		// Scrolling to the end loads the remaining 2, giving 12.
		waitFor(() -> rows(list) == 12);
		scrollToEnd(pull);
		// Scrolling to the end again with nothing left shows the no-more-data message.
		assertTrue(text(a).contains("没有更多数据了"));
		// The pull only refreshes from the top of the list, so it is scrolled there first.
		list.setSelection(0);
		idle(100);
		drag(pull, 0, 400);
		// Refreshing reloads only the first page, so the row count falls back from 12 to 10.
		waitFor(() -> rows(list) == 10);
		for (int tab = 0; tab < 7; tab++) { // 七个分类都从服务器取到了列表
			ListView l = fragmentList(a, tab).getRefreshableView();
			waitFor(() -> rows(l) > 0);
		}
	}

	@Test
	public void articleShowsPageTopCommentsRelatedAndShares() {
		NewsDetailActivity a = detail();
		assertTrue(shadowOf((WebView) a.findViewById(R.id.mWebview)).getLastLoadedUrl().endsWith("/xc_news.html?newsId=1"));
		waitForText(a, "新规要注意。");
		waitFor(() -> rows((ListView) a.findViewById(R.id.lv_relation_news)) > 0);
		click(a, R.id.tv_wechat);
		// The share request sent through the WeChat API must be a webpage whose URL ends with
		// article 1's page.
		waitFor(() -> WXAPIFactory.lastRequest instanceof SendMessageToWX.Req && ((WXWebpageObject) ((SendMessageToWX.Req)
				WXAPIFactory.lastRequest).message.mediaObject).webpageUrl.endsWith("/web/xc_news.html?newsId=1"));
		NewsDetailActivity none = start(NewsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				NewsDetailActivity.class).putExtra("news_bean", "{\"id\":2}")); // 文章 2 没有评论
		// Article 2 has no comments, so the no-comment view is shown.
		waitFor(() -> none.findViewById(R.id.tv_news_no_comment).getVisibility() == View.VISIBLE);
	}

	@Test
	public void commentAfterLoginIsListed() {
		// An empty token counts as logged out, so the comment box opens login instead.
		SPUtils.put(RuntimeEnvironment.getApplication(), "token", "");
		NewsDetailActivity a = detail();
		click(a, R.id.et_content_note_edit);
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
		login();
		click(a, R.id.et_content_note_edit);
		String mine = "评论" + System.nanoTime();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Sending empty content is refused with a toast and the dialog stays open.
		dialog.findViewById(R.id.textView3).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.editText2)).setText(mine);
		dialog.findViewById(R.id.textView3).performClick();
		waitForText(a, mine);
		assertEquals("发表评论成功", ShadowToast.getTextOfLatestToast());
		click(a, R.id.btn_load_more);
		NewsCommentActivity all = start(NewsCommentActivity.class, nextActivity());
		waitForText(all, mine);
	}

	@Test
	public void likeIsCountedOnce() {
		NewsDetailActivity a = detail();
		// likes is -1 until the first comment row exists, so this waits for the row.
		waitFor(() -> likes(a) >= 0);
		int before = likes(a);
		zan(a);
		waitFor(() -> likes(a) == before + 1);
		// A second tap on the same comment is refused with a toast instead of counting again.
		zan(a);
		assertEquals("已经点赞了...", ShadowToast.getTextOfLatestToast());
		NewsDetailActivity again = detail(); // 服务器记下了这一次
		waitFor(() -> likes(again) == before + 1);
	}

	/** 第一条评论的点赞数，还没显示时为 -1 */
	private static int likes(NewsDetailActivity a) {
		View row = ((ListView) a.findViewById(R.id.lvCommentsList)).getChildAt(0);
		// The count is parsed from the row's like text, so that text must be a plain integer once
		// shown.
		return row == null ? -1 : Integer.parseInt(((TextView) row.findViewById(R.id.tv_comment_zan)).getText().toString());
	}

	private static void zan(NewsDetailActivity a) {
		((ListView) a.findViewById(R.id.lvCommentsList)).getChildAt(0).findViewById(R.id.ll_comment_zan).performClick();
		// idle(0) runs what the click posted before the caller reads the count.
		idle(0);
	}

	private static NewsDetailActivity detail() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
		i.putExtra("flag", "15");
		i.putExtra("news_bean", ARTICLE1);
		NewsDetailActivity a = start(NewsDetailActivity.class, i);
		// Waits for the comment block before the page load is simulated, as the comments arrive on
		// their own.
		waitFor(() -> a.findViewById(R.id.ll_commentsList).getVisibility() == View.VISIBLE);
		// WebView 载入完正文页，露出分享、评论和相关新闻
		WebView web = (WebView) a.findViewById(R.id.mWebview);
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		return a;
	}

	private static PullToRefreshListView fragmentList(FragmentActivity a, int tab) {
		// Assumes the fragment list follows the tab order, so index 1 is the second tab.
		Fragment f = a.getSupportFragmentManager().getFragments().get(tab);
		return findPull(f.getView());
	}

	/**
	 * Depth-first search returning the first PullToRefreshListView met, or null if the tree has
	 * none.
	 */
	private static PullToRefreshListView findPull(View v) {
		if (v instanceof PullToRefreshListView) {
			return (PullToRefreshListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				PullToRefreshListView p = findPull(((ViewGroup) v).getChildAt(i));
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}

	private static int rows(ListView l) {
		// Header and footer views are excluded so only article rows are counted; a missing adapter
		// counts as 0.
		return l.getAdapter() == null ? 0 : l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** 手指从 fromY 拖到 toY 再松开 */
	private static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// One down, ten moves 10 ms apart at evenly spaced heights, then up at 120 ms; from 0 to
		// 400 the moves land at 40, 80 up to 400.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
		idle(0);
	}

	/** 用户把列表滑到底，滑动停下 */
	private static void scrollToEnd(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		// Scrolls 200 pixels at a time until the last item is visible, with at most 100 steps so a
		// list that cannot scroll does not hang.
		for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(200);
			idle(0);
		}
		// The idle scroll state is passed to the pull view directly, as if a fling had just
		// stopped.
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle(0);
	}
}
