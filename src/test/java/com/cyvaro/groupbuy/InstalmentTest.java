/*
 * Drives the two instalment screens through Robolectric and checks both the address each web view
 * loads and the page the server returns for that address. The first test logs in a fresh user and
 * opens the home-tab tile, expecting a token in the URL and the user's number in the page. The
 * second starts logged out from the my tab and follows the page's login link through
 * LoginActivity. It then hands that screen's result back, so the instalment screen reloads with a
 * token. Both tests read the loaded address through url, which asks the web view's shadow for it.
 */
package com.cyvaro.groupbuy;

import android.webkit.WebView;

import com.cyvaro.activity.LoadHtmlActivity;
import com.cyvaro.activity.LoginActivity;
import com.cyvaro.fragment.HomeFragment;
import com.cyvaro.fragment.MyFragment;
import com.cyvaro.mb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.cyvaro.TestSupport.*;
import static com.cyvaro.groupbuy.GroupBuyTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The instalment pages (白条学车, 分期订单) with the token, and their login link. */
@RunWith(RobolectricTestRunner.class)
public class InstalmentTest {

	/** The address the screen's web view loaded last (the page is fetched as the web view does). */
	static String url(LoadHtmlActivity a) {
		// The cast selects the WebView overload of shadowOf, whose shadow records the last URL
		// passed to loadUrl.
		return shadowOf((WebView) a.findViewById(R.id.wv_content)).getLastLoadedUrl();
	}

	@Test
	public void loanPageWithToken() throws Exception {
		String m = freshUser();
		tab(R.id.menu_home, HomeFragment.class).findViewById(R.id.iv_kitchen_window_one).performClick();
		LoadHtmlActivity a = opened(LoadHtmlActivity.class);
		assertTrue(text(a).contains("白条学车"));
		// The URL itself is the assertion message, so a failure shows what was actually loaded.
		assertTrue(url(a), url(a).contains("gs/UUBeeOrders/Index?token="));
		// substring(7) keeps the characters after the first seven of the number freshUser
		// returned; for an 11-digit number that is the last four.
		assertTrue(get(url(a)).contains("学员" + m.substring(7) + "，学车费用可分12期支付"));
	}

	@Test
	public void ordersPageLogsInByLinkAndReloads() throws Exception {
		tab(R.id.menu_my, MyFragment.class).findViewById(R.id.rl_my_installment).performClick();
		LoadHtmlActivity a = opened(LoadHtmlActivity.class);
		assertTrue(url(a).endsWith("gs/UUBeeOrders/OrdreList?type=1")); // not logged in
		// (?s) lets .* cross line breaks, and the greedy leading .* makes the capture the last
		// href ending in redirect=login; with no match, replaceAll returns the whole page and the
		// later steps fail.
		String link = get(url(a)).replaceAll("(?s).*href=\"([^\"]*redirect=login)\".*", "$1");
		WebView wv = a.findViewById(R.id.wv_content);
		// Calling the client's shouldOverrideUrlLoading directly reproduces the web view handing a
		// link tap to the app, which answers by starting an activity for result.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link); // the user taps 登录
		ShadowActivity.IntentForResult forLogin = shadowOf(a).getNextStartedActivityForResult();
		LoginActivity l = start(LoginActivity.class, forLogin.intent);
		type(l, R.id.edt_user, "13800000001");
		type(l, R.id.edt_password, "123456");
		click(l, R.id.btn_login);
		waitFor(l::isFinishing);
		// The login screen's result code and intent are passed back by hand through the shadow;
		// this delivered result is what makes the screen reload with a token.
		shadowOf(a).receiveResult(forLogin.intent, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
		assertTrue(url(a), url(a).contains("gs/UUBeeOrders/OrdreList?token="));
		assertTrue(get(url(a)).contains("学车达人，您暂无分期订单。"));
	}
}
