/*
 * End-to-end tests of the 易币 screens against the server whose base comes from the cyvaro.server
 * property. Each test sets up a user (logged in, fresh, or given 2000 coins through an
 * invitation), drives activities by typing and clicking, and checks both the screen text and the
 * balances the server reports. Each screen opened by a click is started through next or
 * nextActivity, after the launched intent is checked. Server answers arrive asynchronously, so
 * checks on server-fed text poll with waitFor, waitForText or waitShown instead of reading once.
 */
package com.cyvaro.wallet;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cyvaro.TestSupport;
import com.cyvaro.activity.CreditActivity;
import com.cyvaro.activity.DuiHuanMoneyActivity;
import com.cyvaro.activity.MyWalletActivity;
import com.cyvaro.activity.MyYiBiActivity;
import com.cyvaro.mb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.cyvaro.TestSupport.click;
import static com.cyvaro.TestSupport.nextActivity;
import static com.cyvaro.TestSupport.start;
import static com.cyvaro.TestSupport.text;
import static com.cyvaro.TestSupport.type;
import static com.cyvaro.TestSupport.waitFor;
import static com.cyvaro.TestSupport.waitForText;
import static com.cyvaro.wallet.WalletSupport.base;
import static com.cyvaro.wallet.WalletSupport.cash;
import static com.cyvaro.wallet.WalletSupport.coins;
import static com.cyvaro.wallet.WalletSupport.confirm;
import static com.cyvaro.wallet.WalletSupport.fromMyTab;
import static com.cyvaro.TestSupport.get;
import static com.cyvaro.wallet.WalletSupport.freshUser;
import static com.cyvaro.wallet.WalletSupport.invited;
import static com.cyvaro.wallet.WalletSupport.invitedUser;
import static com.cyvaro.wallet.WalletSupport.next;
import static com.cyvaro.wallet.WalletSupport.server;
import static com.cyvaro.wallet.WalletSupport.waitShown;
import static com.cyvaro.TestSupport.token;
import static com.cyvaro.TestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Coins (易币): balance, detail and spending, coins to cash, the coin mall. */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

	/** 我的 tab → 易币 for a fresh user rewarded for an invitation: balance, detail, no spending yet. */
	@Test
	public void myTabOpensCoinsWithBalanceAndDetail() throws Exception {
		// The invitation reward gives this fresh user 2000 coins and one income row.
		invitedUser();
		Activity coins = fromMyTab(R.id.ll_my_yibi, MyYiBiActivity.class);
		waitForText(coins, "邀请好友注册");
		waitShown(coins, R.id.tv_show_money, "2000");
		// A row reads as its fields joined by " | ": the reason, a yyyy-MM-dd HH:mm:ss timestamp,
		// then +2000.
		assertTrue(text(coins).matches(".*邀请好友注册 \\| \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\| \\+2000 .*"));
		// The spending tab has no rows yet.
		waitForText(coins, "暂无记录");
	}

	/** 兑换现金 of 1000 coins: 1 yuan enters the wallet, the spend shows in the spending tab. */
	@Test
	public void exchangeCoinsForCash() throws Exception {
		// 我的易币 and 我的钱包 opened while all four lists are empty show the rows when back on them
		freshUser();
		// Both screens are built and set up while all four lists are empty. The controllers are
		// kept so the screens can be paused and resumed later.
		ActivityController<MyYiBiActivity> yibi = Robolectric.buildActivity(MyYiBiActivity.class).setup();
		ActivityController<MyWalletActivity> wallet = Robolectric.buildActivity(MyWalletActivity.class).setup();
		// Each screen shows "暂无记录" twice, once for each of its two empty lists.
		waitFor(() -> text(yibi.get()).contains("暂无记录 | 暂无记录") && text(wallet.get()).contains("暂无记录 | 暂无记录"));
		// The invitation comes after both screens have loaded, so their lists are now out of date.
		invited();
		Activity exchange = exchangeScreen();
		assertTrue(text(exchange).contains("当前易币:2000"));
		// At 1000 coins per yuan, 1000 coins should turn into 1 yuan.
		type(exchange, R.id.edt_yibi_count, "1000");
		click(exchange, R.id.tv_submit);
		// confirm returns the dialog text and taps 确定, which sends the exchange.
		assertTrue(confirm().contains("扣除1000易币兑换成现金1元，确定兑换吗？"));
		waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(text(exchange).contains("当前易币:1000"));
		// A fresh user started with 0 yuan, so the wallet now holds exactly 1.0.
		assertEquals(1.0, cash(), 0);
		// A purchase of coins for 1 yuan made straight on the server adds a 购买易币 row to the wallet
		// without going through any screen.
		server("news/api/Coin/BuyCoin", "token", token(), "amount", "1");
		// Pause and resume must make both screens reload, since their lists were empty when they
		// opened.
		yibi.pause().resume();
		wallet.pause().resume();
		Activity again = yibi.get();
		// Each "\S+ \S+" matches the date and time without fixing their format; the wallet must
		// list the exchange before the purchase.
		waitFor(() -> text(again).matches(".*兑换现金 \\| \\S+ \\S+ \\| -1000 .*") && text(wallet.get()).matches(".*易币兑换现金.*购买易币.*"));
		assertTrue(text(again).contains("邀请好友注册"));
		// With rows in both tabs, no empty marker remains.
		assertFalse(text(again).contains("暂无记录"));
	}

	/** The mall button opens the page the server gives for this user. */
	@Test
	public void coinMallOpensItsPage() throws Exception {
		TestSupport.login();
		Activity coins = start(MyYiBiActivity.class);
		// Checks that the mall button shows the yibi_mall image.
		assertEquals(R.drawable.yibi_mall, shadowOf(((ImageView) coins.findViewById(R.id.iv_shoping)).getDrawable()).getCreatedFromResId());
		// A one-element array lets the lambda pass the intent out.
		Intent[] mall = new Intent[1];
		// Clicks again on each poll until the launched intent carries a url extra.
		waitFor(() -> {
			click(coins, R.id.iv_shoping);
			mall[0] = nextActivity();
			return mall[0].getStringExtra("url") != null;
		});
		Activity page = start(CreditActivity.class, mall[0]);
		String url = shadowOf((WebView) page.findViewById(R.id.wv_credit)).getLastLoadedUrl();
		// The page URL is the server base plus app/mall.html and this user's id.
		assertEquals(base() + "app/mall.html?user_id=" + user().getId(), url);
		// The mall page itself must show the coin count the server holds for this user.
		assertTrue(get(url).contains("学车达人，您的易币：" + coins()));
	}

	/** Coins to cash: empty, over the balance, not a multiple of 1000, 0 and past an int are turned away by the screen. */
	@Test
	public void exchangeLimits() throws Exception {
		invitedUser();
		Activity exchange = exchangeScreen();
		// Each case pairs an input with its expected toast: 3000 is over the 2000 balance, 1500 is
		// not a multiple of 1000, and 3000000000 is beyond the int range.
		String[][] cases = {{"", "请输入要兑换的易币数量"}, {"3000", "易币不足"}, {"1500", "请输入1000或者1000的倍数"},
				{"0", "请输入1000或者1000的倍数"}, {"3000000000", "请输入1000或者1000的倍数"}};
		for (String[] c : cases) {
			// Resetting the toasts means a case that shows no toast cannot pass on the previous
			// case's toast.
			ShadowToast.reset();
			type(exchange, R.id.edt_yibi_count, c[0]);
			click(exchange, R.id.tv_submit);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		// None of the cases reached the server: the user still has 2000 coins.
		assertEquals(2000, coins());
	}

	/** 我的易币's 兑换现金, pressed once the balance has arrived. */
	private static Activity exchangeScreen() throws Exception {
		Activity coins = start(MyYiBiActivity.class);
		// Waits until the server balance has replaced the layout's text before pressing 兑换现金.
		waitShown(coins, R.id.tv_show_money, "" + coins());
		click(coins, R.id.tv_duihuan_money);
		return next(DuiHuanMoneyActivity.class);
	}
}
