/*
 * Robolectric tests for news pages not reached from the app's navigation: the driver topic list
 * and its topic page with comments and likes, the discount and league lists, an older article page
 * and an older home list. Fragments run in a bare FragmentActivity through host; pages are started
 * from the intents the lists fire, and WebView load completion is simulated by calling the
 * client's onPageFinished. Each test waits for text that only the server's data can supply.
 */
package com.cyvaro.news;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvaro.activity.DriverDiscountActivity;
import com.cyvaro.activity.DriverLeagueActivity;
import com.cyvaro.activity.NewsDetailActivity1;
import com.cyvaro.activity.NewsSpecialCommentActivity;
import com.cyvaro.activity.NewsSpecialDetailActivity;
import com.cyvaro.fragment.DriverSpecialFragment;
import com.cyvaro.fragment.HomeFragment_old;
import com.cyvaro.mb.R;
import com.cyvaro.view.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.cyvaro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * 程序里没有入口的资讯页面：学车专题（列表、专题页、评论、点赞）、优惠和排行列表、旧的文章页和旧首页。
 * 每个页面启动后都能打开并从服务器取到列表。
 */
@RunWith(RobolectricTestRunner.class)
public class NewsSpecialTest {

	@Test
	public void topicListPageCommentAndLike() {
		// The list is loaded after the fragment attaches, so the wait is for a topic title from
		// the server.
		FragmentActivity host = host(new DriverSpecialFragment());
		waitForText(host, "科目二该不该找关系？");
		ListView list = ((PullToRefreshListView) host.findViewById(R.id.lv_driver_special)).getRefreshableView();
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = nextActivity();
		assertEquals(NewsSpecialDetailActivity.class.getName(), open.getComponent().getClassName());

		// Logged in before the topic page starts, so the comment box opens the editor dialog
		// instead of the login page.
		login();
		NewsSpecialDetailActivity a = start(NewsSpecialDetailActivity.class, open);
		WebView web = (WebView) a.findViewById(R.id.mWebview);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/xc_news.html?newsId=1"));
		// The shadow WebView never finishes loading on its own; calling onPageFinished by hand
		// lets the page continue past the body load.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		click(a, R.id.et_content_note_edit);
		String mine = "专题评论" + System.nanoTime();
		// The comment editor is the latest dialog shown after tapping the comment box.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editText2)).setText(mine);
		d.findViewById(R.id.textView3).performClick();
		waitForText(a, mine);

		ListView comments = (ListView) a.findViewById(R.id.lvCommentsList);
		View row = comments.getChildAt(0);
		row.findViewById(R.id.ll_comment_zan).performClick();
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		// Reading the first row again after the like shows its count at 1, so the new comment
		// starts at zero likes.
		assertEquals("1", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_comment_zan)).getText().toString());

		click(a, R.id.btn_load_more);
		// The load-more button fires an intent for the full comment page, which must also list the
		// new comment.
		NewsSpecialCommentActivity all = start(NewsSpecialCommentActivity.class, nextActivity());
		waitForText(all, mine);
	}

	@Test
	public void discountAndLeagueListFromServer() {
		DriverDiscountActivity d = start(DriverDiscountActivity.class);
		waitForText(d, "五一学车优惠");
		ListView list = ((PullToRefreshListView) d.findViewById(R.id.lv_driver_discound)).getRefreshableView();
		list.performItemClick(list.getChildAt(0), 0, 0); // 点到轮播图那一行：不打开文章
		assertNull(nextActivity());
		DriverLeagueActivity l = start(DriverLeagueActivity.class);
		waitForText(l, "深圳驾校联盟成立");
	}

	@Test
	public void oldArticlePageAndOldHomeList() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity1.class);
		// flag "15" and the article JSON are the extras this page is started with.
		i.putExtra("flag", "15");
		i.putExtra("news_bean", "{\"id\":1,\"title\":\"2024年驾考新规解读\",\"zhaiyao\":\"\"}");
		NewsDetailActivity1 a = start(NewsDetailActivity1.class, i);
		WebView web = (WebView) a.findViewById(R.id.mWebview);
		// Finishing the page load by hand lets the comments load; the wait looks for a comment
		// from the server.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		waitForText(a, "很有用，谢谢分享！");

		FragmentActivity host = host(new HomeFragment_old());
		waitForText(host, "鹏程驾校");
	}

	private static FragmentActivity host(Fragment f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment synchronously, and idle(0) then runs the work it posted,
		// so views exist on return.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		idle(0);
		return a;
	}
}
