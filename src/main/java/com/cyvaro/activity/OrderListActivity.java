/*
 * Shows the signed-in user's orders in a pull-to-refresh list and reloads them from the server on
 * every resume and every pull-down. initView binds the list, and initData builds the row adapter
 * over mList, the shared list that onRecvData refills and onItemClick reads by position. Each row
 * turns status codes 1 to 6 into a label and colour, and only status 1 shows pay and cancel
 * actions. Cancelling posts a status update, and its successful reply triggers a new list fetch.
 * Back from the title bar or the back key either finishes or, when opened after payment,
 * broadcasts and opens MainActivity.
 */
package com.cyvaro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvaro.BaseActivity;
import com.cyvaro.bean.OrderBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.ImageManager;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.view.pullrefresh.PullToRefreshBase;
import com.cyvaro.view.pullrefresh.PullToRefreshListView;
import com.cyvaro.views.BaseListView;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.TitleManager;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<BaseListView> {
	private PullToRefreshListView mPullRefresh;
	private ListView mLv;
	private CommonAdapter<OrderBean> mCommonAdapter;
	/**
	 * Comes from the "isFromPayResult" intent extra and decides which of the two back behaviours
	 * runs.
	 */
	private boolean isFromPayResult;
	/**
	 * Read from SPUtils in refreshUserInfo before each fetch; the cancel request reuses the value
	 * last read.
	 */
	private String token;
	/**
	 * Backing list of mCommonAdapter, changed in place with clear and addAll so the adapter keeps
	 * the same reference.
	 */
	private List<OrderBean> mList;
	/**
	 * Tags passed with each request and compared in onRecvData to tell the two kinds of reply
	 * apart.
	 */
	private final static String ORDERLIST = "order_list";
	private final static String UPDATEORDERSTATUS = "updata_order_status";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_list;
	}

	@Override
	public void initListener() {
		mLv.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		mPullRefresh = initPullRefresh(R.id.lv_items_info, this);
		// initListener dereferences mLv, so it must run after this assignment.
		mLv = getListView(mPullRefresh);

	}

	@Override
	public void initData() {
		// Defaults to false when the extra is absent, so back then just finishes.
		isFromPayResult = getIntent().getBooleanExtra("isFromPayResult", false);
		TitleManager.showTitle(this, "团购订单", R.drawable.nav_backarrow, "返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFromPayResult) {
					Intent intent = new Intent();
					// This branch sends the broadcast with is_mine true and starts MainActivity,
					// but does not finish this activity.
					intent.setAction("com.xcy.unzip.finish");
					intent.putExtra("is_mine", true);
					sendBroadcast(intent);
					startActivity(new Intent(OrderListActivity.this, MainActivity.class));
				} else {
					finish();
				}
			}
		}, 0, null, null);
		mList = new ArrayList<OrderBean>();
		mCommonAdapter = new CommonAdapter<OrderBean>(this, R.layout.item_order_list, mList) {
			@Override
			public void convert(ViewHolder holder, final OrderBean order) {
				holder.setText(R.id.tv_title, order.getTitle());
				//设置两位小数
				DecimalFormat df = new DecimalFormat("0.00"); 
				// For example, a real amount of 12.5 shows as ￥12.50; the payable amount below
				// uses the same format.
				holder.setText(R.id.tv_new_price, "￥" + df.format(order.getReal_amount()));
				TextView tvOldPrice = holder.getView(R.id.tv_old_price);
				tvOldPrice.setText("￥" + df.format(order.getPayable_amount()));
				// OR-ing keeps the paint's other flags and adds strike-through, marking the
				// payable amount as the old price.
				tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				ImageView ivShop = holder.getView(R.id.iv_shop);
				ImageManager.getInstance().displayImage(order.getImg_url(), ivShop, ImageManager.getUserHeadOptions());
				final CustomTextView tvState = holder.getView(R.id.tv_state);
				LinearLayout llPay = holder.getView(R.id.ll_pay);
				// A value shaped like "yyyy-MM-ddTHH:mm:ss.fff" becomes "yyyy-MM-dd HH:mm:ss";
				// everything from the last dot on is cut, and values without a dot are shown after
				// the T replacement only.
				String addTime=order.getAdd_time().replace("T", " ");
				if(addTime.contains(".")){
					holder.setText(R.id.tv_order_time, addTime.substring(0, addTime.lastIndexOf(".")));
				}else{
					holder.setText(R.id.tv_order_time, addTime);
				}
				// Only code 1 makes llPay visible; codes 2 to 6 hide it, and any other code leaves
				// the recycled row's previous label, colour and visibility untouched.
				switch (order.getStatus()) {
				case 1:
					tvState.setText("待付款");
					tvState.setTextColor(Color.parseColor("#ff7467"));
					llPay.setVisibility(View.VISIBLE);
					TextView tvPay = holder.getView(R.id.tv_pay);
					tvPay.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 去支付
							Intent intent = new Intent(OrderListActivity.this, PayActivity.class);
							// Both extras are sent as strings because PayActivity reads them with
							// getStringExtra.
							intent.putExtra("order_id", "" + order.getId());
							intent.putExtra("amount", "" + order.getReal_amount());
							startActivity(intent);
						}
					});
					TextView tvCancel = holder.getView(R.id.tv_cancel_order);
					tvCancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//取消订单
							DialogUtil.getCommDialog(OrderListActivity.this, "取消订单",
									"你确定要取消此订单吗？", "确定", "取消", new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											// Runs only from the confirm button of the dialog; the
											// other button gets a null listener.
											sendCancelOrderRequest("" + order.getId());
											
										}
									}, null).show();
						}
					});
					break;
				case 2:
					tvState.setText("已支付");
					tvState.setTextColor(Color.parseColor("#666666"));
					llPay.setVisibility(View.GONE);
					break;
				case 3:
					tvState.setText("退款中");
					tvState.setTextColor(Color.parseColor("#666666"));
					llPay.setVisibility(View.GONE);
					break;
				case 4:
					tvState.setText("已退款");
					tvState.setTextColor(Color.parseColor("#666666"));
					llPay.setVisibility(View.GONE);
					break;
				case 5:
					tvState.setText("交易关闭");
					tvState.setTextColor(Color.parseColor("#666666"));
					llPay.setVisibility(View.GONE);
					break;
				case 6:
					tvState.setText("交易成功");
					tvState.setTextColor(Color.parseColor("#4abf60"));
					llPay.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}

		};
		mLv.setAdapter(mCommonAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here, not only in initData, also refreshes the list when the user comes back
		// from the pay or details screen.
		refreshUserInfo();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat count check keeps a held back key from firing again; returning true consumes
		// the event in both branches.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isFromPayResult) {
				Intent intent = new Intent();
				intent.setAction("com.xcy.unzip.finish");
				intent.putExtra("is_mine", true);
				sendBroadcast(intent);
				startActivity(new Intent(OrderListActivity.this, MainActivity.class));
			} else {
				finish();
			}
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	private void refreshUserInfo() {
		token = (String) SPUtils.get(this, "token", "");
		// A missing or empty token sends the user to login and closes this screen without any
		// request.
		if (token == null || token.equals("")) {
			startActivity(new Intent(OrderListActivity.this, LoginActivity.class));
			finish();
		} else {
			sendGetOrderList();
		}
	}

	private void sendGetOrderList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// The reply comes back through onRecvData under the ORDERLIST tag.
		request(Constant.BASE_URL_NEWS_IP + "api/Goods/GetOrderList",params, ORDERLIST, true);
	}

	@Override
	public void onRecvData(String type, JSONObject o) {
		// Any unsuccessful reply, whatever its tag, stops the pull-down indicator and shows the
		// server's Message.
		if (o.optBoolean("Success")) {
			if (type.equals(ORDERLIST)) {
				LogUtil.i("orderlist", o.toString());
				String objectString = o.optString("Object");
				Gson gson = new Gson();
				// The "Object" field holds a JSON array text that is parsed into a list of
				// OrderBean.
				List<OrderBean> list = gson.fromJson(objectString, new TypeToken<List<OrderBean>>() {
				}.getType());
				// If the list is null or empty, the empty view is shown and mList keeps its old
				// items behind the hidden list.
				if (null != list && list.size() > 0) {
					mList.clear();
					mList.addAll(list);
					mPullRefresh.setVisibility(View.VISIBLE);
					findViewById(R.id.ll_emptyview_order).setVisibility(View.GONE);
					mCommonAdapter.notifyDataSetChanged();
					mPullRefresh.onPullDownRefreshComplete();
					mPullRefresh.setLastUpdatedLabel(new Date().toLocaleString());
					// 上拉刷新复位
					mPullRefresh.onPullUpRefreshComplete();
					// The whole list arrives in one response, so load-more is switched off after
					// each fill.
					mPullRefresh.setHasMoreData(false);
					mPullRefresh.setPullLoadEnabled(false);
				} else {
					// 设置为空视图
					mPullRefresh.onPullDownRefreshComplete();
					mPullRefresh.setVisibility(View.GONE);
					findViewById(R.id.ll_emptyview_order).setVisibility(View.VISIBLE);
				}
			}
			else if(type.equals(UPDATEORDERSTATUS)){
				// A successful status change triggers a new fetch, so the cancelled order shows
				// its new status.
				sendGetOrderList();
			}
		} else {
			mPullRefresh.onPullDownRefreshComplete();
			ToastUtil.show(OrderListActivity.this, o.optString("Message"));
		}
	}

	private void sendCancelOrderRequest(String order_id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("order_id", order_id);
		// 5 is the code that the row adapter handles in its case 5.
		params.put("stuats", "5");
		// The reply is handled in onRecvData under the UPDATEORDERSTATUS tag.
		post(Constant.BASE_URL_NEWS_IP + "api/Goods/UpdateOrderStatus", params, FLAG_DEFAULT, UPDATEORDERSTATUS, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used directly as an index into mList, the same list the adapter displays.
		OrderBean orderBean = mList.get(position);
		// 进入订单详情页
		Intent intent = new Intent(OrderListActivity.this, OrderDetailsActivity.class);
		intent.putExtra("orderId", "" + orderBean.getId());
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {
		sendGetOrderList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
		// 不加载更多
		mPullRefresh.setHasMoreData(false);
		// Pull-up only resets itself, because all orders come from the pull-down fetch.
		mPullRefresh.setPullLoadEnabled(false);

	}

}
