/*
 * End-to-end tests of the 钱包 screens against the server whose base comes from the cyvaro.server
 * property: balance and history, withdrawals and their records, buying coins with the wallet
 * balance, the FAQ page, and the input checks on each form. Screens are opened through
 * walletButton, which waits for the server balance before clicking. Amounts shown on screen are
 * compared with the server's own figures, formatted with YUAN.
 */
package com.cyvaro.wallet;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.webkit.WebView;
import android.widget.EditText;

import com.cyvaro.TestSupport;
import com.cyvaro.activity.ApplicationWithdrawalActivity;
import com.cyvaro.activity.BuyYiBiActivity;
import com.cyvaro.activity.LoadHtmlActivity;
import com.cyvaro.activity.MyWalletActivity;
import com.cyvaro.activity.MyYiBiActivity;
import com.cyvaro.activity.PresentRecordActivity;
import com.cyvaro.mb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import static com.cyvaro.TestSupport.click;
import static com.cyvaro.TestSupport.idle;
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
import static com.cyvaro.wallet.WalletSupport.next;
import static com.cyvaro.wallet.WalletSupport.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet (钱包): balance and history, withdrawal to Alipay and its records, buying coins, the FAQ. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/**
	 * Formats yuan the way the screens show them, with a thousands separator and two decimals:
	 * 1234.5 becomes "1,234.50".
	 */
	private static final DecimalFormat YUAN = new DecimalFormat("#,##0.00");

	/** 我的 tab → 钱包: the balance the server keeps, the income rows, the consumption tab. */
	@Test
	public void myTabOpensWalletWithBalanceAndHistory() throws Exception {
		TestSupport.login();
		Activity wallet = fromMyTab(R.id.ll_my_wallet, MyWalletActivity.class);
		// The expected header text, for example "账户余额（元） | ￥50.00 | " when the server holds 50.
		String balance = "账户余额（元） | ￥" + YUAN.format(cash()) + " | ";
		waitFor(() -> text(wallet).contains("新用户奖励") && text(wallet).contains(balance));
		// The logged-in user's history holds a 新用户奖励 income row of +50元 with a full timestamp.
		assertTrue(text(wallet).matches(".*新用户奖励 \\| \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\| \\+50元 .*"));
		click(wallet, R.id.btn_subject_two);
		// The second tab button moves the pager to page index 1.
		assertEquals(1, ((ViewPager) wallet.findViewById(R.id.id_stickynavlayout_viewpager)).getCurrentItem());
	}

	/** 申请提现 of 30 yuan to Alipay; 提现记录 shows it under review. */
	@Test
	public void withdrawThirtyYuanAndSeeTheRecord() throws Exception {
		TestSupport.login();
		Activity form = walletButton(R.id.tv_application_withdrawal, ApplicationWithdrawalActivity.class);
		// The balance is read only after the form has opened, so the 30-yuan drop is measured from
		// here.
		double before = cash();
		fill(form, "张三", "zhangsan@example.com", "13800000001", "30");
		click(form, R.id.tv_withdrawal);
		waitFor(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()));
		// A successful request clears the amount field.
		assertEquals("", ((EditText) form.findViewById(R.id.tv_amount)).getText().toString());
		// The server takes off the 30 yuan as soon as the request is filed; 0.001 allows for
		// double rounding.
		assertEquals(before - 30, cash(), 0.001);
		click(form, R.id.title_next_ll);
		Activity records = next(PresentRecordActivity.class);
		waitForText(records, "审核中");
		// The record row shows today's date, the amount as 30.0, and the status 审核中.
		assertTrue(text(records).contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " | 30.0 | 审核中"));
	}

	/** 购买易币 for 1 yuan: the dialog names 1000 coins, the balance drops, the screen closes. */
	@Test
	public void buyCoinsWithWalletBalance() throws Exception {
		TestSupport.login();
		// The coin count is read before buying, so the rise can be checked as exactly 1000.
		int coins = coins();
		Activity buy = walletButton(R.id.tv_duiba, BuyYiBiActivity.class);
		double cash = cash();
		type(buy, R.id.edt_money, "1");
		click(buy, R.id.tv_submit);
		assertTrue(confirm().contains("扣除账户余额1元购买1000易币，确定购买吗？"));
		waitFor(() -> "成功购买1000易币".equals(ShadowToast.getTextOfLatestToast()));
		// The screen's balance drops by 1 yuan, formatted like the wallet.
		assertTrue(text(buy).contains("当前余额:￥" + YUAN.format(cash - 1)));
		assertEquals(coins + 1000, coins());
		// After about 2 s of idling, the screen has started to close.
		idle(2000);
		assertTrue(buy.isFinishing());
	}

	/** 常见问题 in the title bar of 钱包 and of 易币 opens the 易币 page. */
	@Test
	public void faqOpensCoinPage() throws Exception {
		TestSupport.login();
		// Both screens are started first; the title button on each must open the same page.
		for (Activity a : new Activity[]{start(MyWalletActivity.class), start(MyYiBiActivity.class)}) {
			click(a, R.id.title_next_ll);
			Activity faq = next(LoadHtmlActivity.class);
			assertTrue(text(faq).contains("常见问题"));
			String url = shadowOf((WebView) faq.findViewById(R.id.wv_content)).getLastLoadedUrl();
			// Both open base + app/yprovision.html.
			assertEquals(base() + "app/yprovision.html", url);
			assertTrue(get(url).contains("1元可购买1000易币，1000易币可兑换1元现金"));
		}
	}

	/** Withdrawal: each empty field, whole yuan only, under 30 yuan, over the balance, the server's phone check. */
	@Test
	public void withdrawalLimits() throws Exception {
		TestSupport.login();
		Activity form = walletButton(R.id.tv_application_withdrawal, ApplicationWithdrawalActivity.class);
		EditText amount = (EditText) form.findViewById(R.id.tv_amount);
		// the amount is read as an int: its keyboard takes no decimal point
		assertEquals("305", String.valueOf(((InputFilter) amount.getKeyListener()).filter("30.5", 0, 4, new SpannableStringBuilder(), 0, 0)));
		// Columns are name, Alipay account, phone, amount and expected toast. Each case leaves out
		// or breaks one thing: 29 is under the 30-yuan minimum and 100000 is over the balance.
		String[][] cases = {{"", "a", "13800000001", "30", "姓名不能为空"}, {"张三", "", "13800000001", "30", "支付宝账号不能为空"},
				{"张三", "a", "", "30", "手机号码不能为空"}, {"张三", "a", "13800000001", "", "请输入提现金额"},
				{"张三", "a", "13800000001", "29", "提现金额必须大于或等于30元"}, {"张三", "a", "13800000001", "100000", "余额不足"}};
		for (String[] c : cases) {
			fill(form, c[0], c[1], c[2], c[3]);
			click(form, R.id.tv_withdrawal);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// The phone "123" passes the screen's checks but is refused by the server, so the balance
		// must stay the same.
		double cash = cash();
		fill(form, "张三", "a", "123", "30");
		click(form, R.id.tv_withdrawal);
		// This toast comes from the server's answer, so it is polled for.
		waitFor(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(cash, cash(), 0);
	}

	/** A fresh user has 0 yuan: nothing to withdraw, and the server refuses a purchase of coins. */
	@Test
	public void freshUserCannotWithdrawOrBuy() throws Exception {
		WalletSupport.freshUser();
		Activity form = walletButton(R.id.tv_application_withdrawal, ApplicationWithdrawalActivity.class);
		fill(form, "张三", "a", "13800000001", "30");
		click(form, R.id.tv_withdrawal);
		// With 0 yuan, the request is refused before any other check shows a toast.
		assertEquals("没有可提现金额", ShadowToast.getTextOfLatestToast());
		click(form, R.id.tv_withdrawal_all); // 全部提现 puts the whole balance in the amount
		// 全部提现 fills in "0", the whole balance of a fresh user.
		assertEquals("0", ((EditText) form.findViewById(R.id.tv_amount)).getText().toString());
		Activity buy = start(BuyYiBiActivity.class);
		// Empty input, a decimal and a lone dot are each refused by the buy screen with its own
		// toast.
		for (String[] c : new String[][]{{"", "请输入你要购买易币的金额"}, {"1.5", "请输入整数"}, {".", "请输入整数"}}) {
			type(buy, R.id.edt_money, c[0]);
			click(buy, R.id.tv_submit);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		type(buy, R.id.edt_money, "1");
		click(buy, R.id.tv_submit);
		// The 1-yuan purchase passes the screen's checks and is confirmed; the server then refuses
		// it.
		confirm();
		waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		// A refused purchase adds no coins.
		assertEquals(0, coins());
		assertTrue(text(buy).contains("当前余额:￥0.00"));
	}

	/** A button of 我的钱包, pressed once the balance has arrived. */
	private static Activity walletButton(int id, Class<? extends Activity> cls) throws Exception {
		Activity wallet = start(MyWalletActivity.class);
		// Waits for "￥" plus the server balance in YUAN format, so the click lands after the
		// balance has loaded.
		waitShown(wallet, R.id.tv_wallet_count, "￥" + YUAN.format(cash()));
		click(wallet, id);
		return next(cls);
	}

	/**
	 * Types into all four withdrawal fields; an empty string leaves that field blank for the next
	 * click.
	 */
	private static void fill(Activity a, String name, String alipay, String phone, String amount) {
		type(a, R.id.tv_name, name);
		type(a, R.id.tv_alipay_account, alipay);
		type(a, R.id.tv_phone, phone);
		type(a, R.id.tv_amount, amount);
	}
}
