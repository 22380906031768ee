/*
 * Exercises the group-buy order flow against the test server. An order is created either through
 * the deal and confirm screens or directly by HTTP with order, then sent to WeChat Pay and moved
 * through the unpaid, paid, refund-requested and closed states. After acting on the UI, each test
 * reads the stored order with serverOrder, so the checks cover both what the screens show and what
 * the server kept. The status numbers seen here are 1 after ordering, 2 once set paid, 3 after a
 * refund request and 5 after cancelling.
 */
package com.cyvaro.groupbuy;

import com.cyvaro.BaseApplication;
import com.cyvaro.activity.ConfirmOrderActivity;
import com.cyvaro.activity.GroupBuyDetailActivity;
import com.cyvaro.activity.MainActivity;
import com.cyvaro.activity.OrderDetailsActivity;
import com.cyvaro.activity.OrderListActivity;
import com.cyvaro.activity.PayActivity;
import com.cyvaro.fragment.MyFragment;
import com.cyvaro.mb.R;
import com.cyvaro.mb.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.cyvaro.TestSupport.*;
import static com.cyvaro.groupbuy.GroupBuyTest.*;
import static org.junit.Assert.*;

/** A paid deal ordered and sent to WeChat Pay (left unpaid), the orders by status. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	/** The logged-in user's order on the server. */
	static JSONObject serverOrder(int id) throws Exception {
		// The token belongs to the user logged in last; the response's Object holds the order
		// fields read here, such as status, order_no and check_no.
		return http("news/api/Goods/GetOrderDetail?token=" + token() + "&order_id=" + id).getJSONObject("Object");
	}

	/** An order of the paid deal 鹏程驾校C1团购 made by HTTP for the logged-in user; its id. */
	static int order() throws Exception {
		// Lets a test start from an existing unpaid order without going through the deal screens;
		// Object.id in the response is the new order's id.
		return http("news/api/Goods/Add?article_id=20&mobile=13912340000&token=" + token()).getJSONObject("Object").getInt("id");
	}

	@Test
	public void orderLeftUnpaidThenCancelled() throws Exception {
		String mobile = freshUser();
		click(deal("鹏程驾校C1团购"), R.id.btn_apply);
		ConfirmOrderActivity c = opened(ConfirmOrderActivity.class);
		assertTrue(text(c).contains("手机号码： | " + mobile + " | 合计： | ￥3980"));
		click(c, R.id.tv_sure_order);
		PayActivity p = opened(PayActivity.class);
		assertTrue(text(p).contains("确认支付￥3980"));
		click(p, R.id.appay_btn);
		// PayActivity carries the order id as a string extra, so it is parsed before querying the
		// server.
		int id = Integer.parseInt(p.getIntent().getStringExtra("order_id"));
		JSONObject o = serverOrder(id);
		// The pay request arrives after the click returns, so the test polls until the last WeChat
		// request is a PayReq whose prepay id is the server's order_no prefixed with "wx".
		waitFor(() -> WXAPIFactory.lastRequest instanceof PayReq
				&& ((PayReq) WXAPIFactory.lastRequest).prepayId.equals("wx" + o.optString("order_no")));
		// Once payment starts, BaseApplication.orderId must hold the same id as a string.
		assertEquals(String.valueOf(id), BaseApplication.orderId);
		assertEquals(1, serverOrder(id).getInt("status")); // the stand-in leaves it unpaid
		// WeChat's answer comes to WXPayEntryActivity: not paid, then the order's detail, whose back leads home
		start(WXPayEntryActivity.class, started(WXPayEntryActivity.class));
		waitForToast("支付未完成");
		OrderDetailsActivity d = opened(OrderDetailsActivity.class);
		waitForText(d, "待付款");
		click(d, R.id.title_back_ll);
		// started confirms that the detail's back button launched MainActivity.
		started(MainActivity.class);
		// The pay screen is still open underneath; backing out of it raises a leave dialog whose
		// cancel button is the one that leaves and opens the order list.
		click(p, R.id.title_back_ll);
		dialogButton(R.id.btn_dialog_cancel); // 确定离开
		OrderListActivity list = opened(OrderListActivity.class);
		// The text helpers join visible texts with " | ", so this requires status, title and price
		// to appear in that order.
		waitForText(list, "待付款 | 鹏程驾校C1团购 | ￥3980.00");
		click(list, R.id.tv_cancel_order);
		dialogButton(R.id.btn_dialog_ok);
		waitForText(list, "交易关闭 | 鹏程驾校C1团购");
		assertEquals(5, serverOrder(id).getInt("status"));
	}

	@Test
	public void boughtTwiceLeadsToOrdersAndPay() throws Exception {
		freshUser();
		order();
		GroupBuyDetailActivity d = deal("鹏程驾校C1团购");
		click(d, R.id.btn_apply);
		// A second order of the same deal while one exists is refused, and the app shows the
		// refusal in a dialog instead of opening the confirm screen.
		waitFor(() -> allText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("你已有订单记录,请勿重复提交"));
		dialogButton(R.id.btn_dialog_ok); // 查看订单
		OrderListActivity list = opened(OrderListActivity.class);
		waitForText(list, "待付款");
		click(list, R.id.tv_pay);
		// Paying from the list opens PayActivity with the amount shown to one decimal place.
		assertTrue(text(opened(PayActivity.class)).contains("确认支付￥3980.0"));
	}

	@Test
	public void paidOrderDetailAndRefund() throws Exception {
		freshUser();
		int id = order();
		// server calls into the test server to set the stored status directly; it returns true
		// when that worked.
		assertTrue((Boolean) server("setOrderStatus", id, 2)); // WeChat reports it paid
		tab(R.id.menu_my, MyFragment.class).findViewById(R.id.rl_my_order).performClick();
		OrderListActivity list = opened(OrderListActivity.class);
		waitForText(list, "已支付 | 鹏程驾校C1团购");
		// tapRow clicks the row of the list whose text contains the title.
		tapRow(list, R.id.lv_items_info, "鹏程驾校C1团购");
		OrderDetailsActivity d = opened(OrderDetailsActivity.class);
		waitForText(d, "已支付");
		// check_no is the verification code stored for a paid order, and the detail must display
		// it.
		assertTrue(text(d).contains(serverOrder(id).getString("check_no")));
		assertTrue(text(d).contains("请凭验证码到深圳鹏程驾校报名点办理报名手续"));
		click(d, R.id.tv_refund);
		dialogButton(R.id.btn_dialog_ok);
		waitForText(d, "退款中");
		// isShown is false when the bar or any of its ancestors is not visible.
		assertFalse(d.findViewById(R.id.ll_bottom).isShown()); // no pay, cancel or refund
		assertEquals(3, serverOrder(id).getInt("status"));
	}

	@Test
	public void unpaidDetailCancelledThenNotPayable() throws Exception {
		freshUser();
		int id = order();
		OrderListActivity list = start(OrderListActivity.class);
		waitForText(list, "待付款");
		tapRow(list, R.id.lv_items_info, "鹏程驾校C1团购");
		OrderDetailsActivity d = opened(OrderDetailsActivity.class);
		waitForText(d, "待付款");
		click(d, R.id.tv_pay);
		PayActivity p = opened(PayActivity.class);
		// The pay screen p stays open, so the later tap on its pay button acts on an order that
		// has been closed in the meantime.
		click(d, R.id.tv_cancel); // back on the detail, the user cancels instead
		dialogButton(R.id.btn_dialog_ok);
		waitForText(d, "交易关闭");
		assertFalse(d.findViewById(R.id.ll_bottom).isShown());
		// Keeping the last request lets the test prove that the refused payment sent nothing new
		// to WeChat.
		BaseReq before = WXAPIFactory.lastRequest;
		click(p, R.id.appay_btn);
		waitFor(() -> "返回错误订单状态不可支付".equals(ShadowToast.getTextOfLatestToast()));
		assertSame(before, WXAPIFactory.lastRequest);
		assertEquals(5, serverOrder(id).getInt("status"));
	}
}
