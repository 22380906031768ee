/*
 * Shows one group-buy item whose JSON arrives in the "group_buy_bean" intent extra, and lets the
 * user either buy it or sign up for it. onCreate runs findViews, init and setListener in that
 * order: findViews binds the views and builds the sign-up dialog, init parses the bean, fills the
 * views, checks expiry and requests the registered-user list, and setListener wires the main
 * button. Each server call passes a type key, and onRecvData uses that key to route the reply. For
 * paid items the button asks the server whether an order already exists; for others it opens the
 * sign-up dialog, whose submit posts the registration.
 */
package com.cyvaro.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollator.sns.tencent.SnsQQ;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.cyvaro.BaseActivity;
import com.cyvaro.BaseApplication;
import com.cyvaro.adapter.RegisteredInfoAdapter;
import com.cyvaro.bean.GoodBean;
import com.cyvaro.bean.GoodUser;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DateUtils;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.ImageManager;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.StringUtils;
import com.cyvaro.utils.ThirdShareUtil;
import com.cyvaro.utils.TimeUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.CustomEditText;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.ListViewForScrollView;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GroupBuyDetailActivity extends BaseActivity {
	private ImageView iv_head;
	private TextView tv_date, tv_title, tv_price, tv_price_old, tv_gooduser;

	private WebView webView;
	CustomTextView btn_apply;
	private Dialog loadDialog;
	/**
	 * Type keys such as this one are passed to request/requestPost and matched with equals in
	 * onRecvData, so each must stay distinct from the others.
	 */
	private String NEWSDETAIL = "NEWSDETAIL";

	private CustomTextView TvWechat, TvFriend, TvQQ, TvSina, mTvStockQuantity, mTvSoldCount;
	private GoodBean bean;

	private CustomEditText mEtUserName_bm;
	private CustomEditText mEtUserPhone_bm;
	private String userStr, phoneStr;// 用户名、手机号

	private Dialog baomingDialog;// 报名对话框
	private View baomingView;

	private static final String TAG = "####";
	private String token;
	private String GOODAPLYRTYPE = "goodaply_type";

	private String GOODUSERTYPE = "gooduser_type";
	/**
	 * Local copy of bean.BmCount; a successful registration increments it so both count labels
	 * update without reloading the bean.
	 */
	private int count;

	private ListViewForScrollView mLvRegisteredInfo;
	private RegisteredInfoAdapter mRegisteredInfoAdapter;
	private List<GoodUser> mGoodUserData;
	private List<GoodUser> mNewGoodUserData;
	/**
	 * Result of end date minus current date in DateUtils.getStringToDate units; a negative value
	 * means expired, and zero still counts as valid.
	 */
	private long isValid;

	private String group_buy_bean;
	private static final String ISBUY = "is_buy";

	/**
	 * Created on the main thread with no explicit Looper, so the adapter refresh runs on that
	 * thread after onRecvData replaces mGoodUserData.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mRegisteredInfoAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_group_buy_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		init();
		setListener();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 联系客服
		case R.id.ll_phone:
			// The call starts only when CALL_PHONE is already granted; otherwise the click does
			// nothing and no permission prompt is shown.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
				startActivity(new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:4000000000")));
			}

			break;
		// 报名
		case R.id.btn_apply:
			// Purchase path: the IsBuy reply, handled in the ISBUY branch of onRecvData, decides
			// whether to open order confirmation.
			if (bean.is_pay == 1) {//购买
				sendIsBuyRequest();
			} else {//报名
				// Expiry is checked again here and the button disabled, in case the page stays
				// open past end_time after init ran.
				if (isValid < 0) {
					btn_apply.setClickable(false);
					btn_apply.setEnabled(false);
					btn_apply.setBackgroundResource(R.drawable.button_disable);
					ToastUtil.show(this, "该团购已过期");
				} else {
					// The token is re-read on every click so that a login done after init is seen;
					// an empty token opens LoginActivity instead of the dialog.
					token = SPUtils.get(this, "token", "").toString();
					if (token == null || token.equals("")) {
						Intent intent = new Intent(this, LoginActivity.class);
						intent.putExtra("flag", true);
						startActivity(intent);

					} else {
						baomingDialog.show();
					}
				}

			}
			break;
		// 微信朋友圈，微信好友，QQ，新浪分享
		case R.id.tv_wechat:
			// The share link is built from bean.id; the share buttons differ only in channel
			// constant and in the final int argument (0 here and for Sina, 1 for tv_friend and
			// iv_share).
			ThirdShareUtil.shareDefualt(this, ThirdShareUtil.WX, 0);
			ThirdShareUtil.share(this, ThirdShareUtil.WX, bean.title, bean.title, bean.img_url, "http://m.shop.example/tuan/tuanDetail.html?mobile=&newsId=" + bean.id, 0);
			break;
		case R.id.tv_friend:
			ThirdShareUtil.share(this, ThirdShareUtil.WX, bean.title, bean.title, bean.img_url, "http://m.shop.example/tuan/tuanDetail.html?mobile=&newsId=" + bean.id, 1);
			break;
		case R.id.tv_qq:
			// QQ share results are only logged; cancel is ignored.
			SnsQQ.getInstance(this).shareToQQ(this, bean.title, bean.title, bean.img_url, "http://m.shop.example/tuan/tuanDetail.html?mobile=&newsId=" + bean.id, new IUiListener() {
				@Override
				public void onError(UiError error) {
					LogUtil.e(TAG, "##分享失败##" + error.errorDetail);
				}

				@Override
				public void onComplete(Object response) {
					LogUtil.e(TAG, "##分享成功##" + response.toString());
				}

				@Override
				public void onCancel() {

				}
			});
			break;
		case R.id.tv_sina:
			ThirdShareUtil.share(this, ThirdShareUtil.WB, bean.title, bean.title, bean.img_url, "http://m.shop.example/tuan/tuanDetail.html?mobile=&newsId=" + bean.id, 0);
			break;
		case R.id.iv_share:
			ThirdShareUtil.share(this, ThirdShareUtil.WX, bean.title, bean.title, bean.img_url, "http://m.shop.example/tuan/tuanDetail.html?mobile=&newsId=" + bean.id, 1);
			break;
		}

	}

	/**
	 * Besides binding views, this ties the loading dialog to the WebView's page start and finish,
	 * and builds the sign-up dialog once so it can be shown many times.
	 */
	public void findViews() {
		TitleManager.showTitle(this, null, "团购详情", R.string.title_back, 0, this);
		loadDialog = DialogUtil.getLoadingDialog(this);
		webView = (WebView) findViewById(R.id.wv_content);
		// JavaScript is enabled for the groupbuy.html page loaded in init.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loadDialog.dismiss();
			}
		});
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price_old = (TextView) findViewById(R.id.tv_price_old);
		tv_gooduser = (TextView) findViewById(R.id.tv_gooduser);

		iv_head = (ImageView) findViewById(R.id.iv_head);
		btn_apply = (CustomTextView) findViewById(R.id.btn_apply);
		// The sign-up view is inflated once, so text typed into its fields stays between openings
		// of the dialog.
		baomingView = View.inflate(this, R.layout.layout_baoming_zixun, null);
		initSignUpView(baomingView);
		baomingDialog = DialogUtil.getCommentDialog(this, baomingView);

		mLvRegisteredInfo = (ListViewForScrollView) findViewById(R.id.lv_group_buy_registered_info);

		this.TvWechat =(CustomTextView) findViewById(R.id.tv_wechat);
		TvWechat.setOnClickListener(this);
		this.TvFriend = (CustomTextView) findViewById(R.id.tv_friend);
		TvFriend.setOnClickListener(this);
		this.TvQQ = (CustomTextView) findViewById(R.id.tv_qq);
		TvQQ.setOnClickListener(this);
		this.TvSina =(CustomTextView) findViewById(R.id.tv_sina);
		TvSina.setOnClickListener(this);
		
		findViewById(R.id.ll_phone).setOnClickListener(this);
		mTvStockQuantity = (CustomTextView) findViewById(R.id.tv_stock_quantity);
		mTvSoldCount = (CustomTextView) findViewById(R.id.tv_sold_count);
	}

	public void init() {
		token = SPUtils.get(GroupBuyDetailActivity.this, "token", "").toString();
		LogUtil.e(TAG, "Token==" + token);
		group_buy_bean = getIntent().getStringExtra("group_buy_bean");
		// Every later step reads fields of this parsed bean, and the raw JSON string is kept in
		// group_buy_bean to forward to ConfirmOrderActivity.
		bean = new Gson().fromJson(group_buy_bean, GoodBean.class);

		if(bean.is_pay ==1){
			mTvSoldCount.setText("已售 " + bean.sold_count);
			btn_apply.setText("立即购买");
		}else{
			mTvSoldCount.setText("已报名 " + bean.BmCount +"人");
			btn_apply.setText("立即报名");
		}
		mTvStockQuantity.setText("库存 " + bean.stock_quantity);

		LogUtil.e(TAG, "##结束日期##" + bean.end_time + "##当前时间##" + DateUtils.getCurrentDate());
		// 核查是否已经过期
		isValid = DateUtils.getStringToDate(bean.end_time) - DateUtils.getStringToDate(DateUtils.getCurrentDate());// 减为负值则失效
		LogUtil.e(TAG, "##是否有效##" + isValid);

		if (isValid < 0) {//过期
			btn_apply.setClickable(false);
			btn_apply.setEnabled(false);
			btn_apply.setBackgroundResource(R.drawable.button_disable);
			btn_apply.setText("已过期");

		}
		webView.loadUrl(Constant.BASE_WEBVIEW_PATH + "groupbuy.html?groupbuyId=" + bean.id);
		ImageLoader.getInstance().displayImage(bean.img_url, iv_head, ImageManager.getGroupBuyOptions());
		tv_date.setText("有效期:" + TimeUtils.getDate(bean.end_time));
		tv_title.setText(bean.title);
		tv_price.setText(bean.sell_price);

		tv_price_old.setText("￥" + bean.market_price);
		// OR-ing the flag adds strike-through while keeping the paint's other flags.
		tv_price_old.getPaint().setFlags(tv_price_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		count = bean.BmCount;
		tv_gooduser.setText("(" + count + "人)");

		// The list and adapter must exist before the request, because the GOODUSERTYPE reply
		// clears and refills this same list object.
		mGoodUserData = new ArrayList<GoodUser>();
		mRegisteredInfoAdapter = new RegisteredInfoAdapter(this, mGoodUserData);
		mLvRegisteredInfo.setAdapter(mRegisteredInfoAdapter);
		sendGoodUsersRquest();

	}

	private void initSignUpView(View view) {
		CustomTextView tvCancel = (CustomTextView) view.findViewById(R.id.tv_cancel);
		CustomTextView tvSubmit = (CustomTextView) view.findViewById(R.id.tv_submit);
		mEtUserName_bm = (CustomEditText) view.findViewById(R.id.edt_sign_user);
		mEtUserPhone_bm = (CustomEditText) view.findViewById(R.id.edt_phone);

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baomingDialog.dismiss();
			}
		});
		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: empty name, empty phone, then phone format; only when all
				// pass is the request sent, and the dialog closes before the reply arrives.
				if (TextUtils.isEmpty(mEtUserName_bm.getText())) {
					ToastUtil.show(GroupBuyDetailActivity.this, "姓名不能为空");
				} else if (TextUtils.isEmpty(mEtUserPhone_bm.getText())) {
					ToastUtil.show(GroupBuyDetailActivity.this, "手机号码不能为空");
				} else if (!StringUtils.isMobileNO(mEtUserPhone_bm.getText().toString())) {
					ToastUtil.show(GroupBuyDetailActivity.this, "请输入正确的手机号码");
				} else {
					sendGoodApplyRquest(mEtUserName_bm.getText().toString(), mEtUserPhone_bm.getText().toString(), token);
					baomingDialog.dismiss();
				}
			}
		});
	}

	private void sendRequestDetail() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("newsId", "" + bean.id);
		request(Constant.BASE_URL_NEWS_IP + "api/News/Detail", params, NEWSDETAIL, true);
	}

	/**
	 * Fetches the first page (index 0) of at most five registered users, with fixed sort
	 * parameters.
	 */
	private void sendGoodUsersRquest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("newsId", "" + bean.id);
		params.put("sortType", "1");
		params.put("Sortdir", "1");
		params.put("PageIndex", "0");
		params.put("PageSize", "5");
		request(Constant.BASE_URL_NEWS_IP + "api/Goods/UserList", params, GOODUSERTYPE, false);
	}

	/**
	 * The token sent is the one read from preferences at this moment.
	 */
	private void sendGoodApplyRquest(String username, String phone, String token) {
		String savedToken = SPUtils.get(GroupBuyDetailActivity.this, "token", "").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", savedToken);
		params.put("user_name", username);
		params.put("mobile", phone);
		params.put("article_id", "" + bean.id);
		requestPost(Constant.BASE_URL_NEWS_IP + "api/Goods/Add", params, GOODAPLYRTYPE, true);
	}

	public void setListener() {
		btn_apply.setOnClickListener(this);
	}

	/**
	 * Each reply carries Success, plus Object for data or Message for an error text; the branch is
	 * chosen by the type key given when the request was sent.
	 */
	@Override
	public void onRecvData(String type, JSONObject response) {
		if (type.equals(NEWSDETAIL)) {
			if (response.optBoolean("Success")) {
				LogUtil.e(TAG, "查询团购详情：" + response);
				response.optString("Object");
			} else {
				LogUtil.e(TAG, "查询新闻详情失败");
			}
		} else if (type.equals(GOODUSERTYPE)) {
			if (response.optBoolean("Success")) {
				LogUtil.e(TAG, "查询团购用户：" + response);
				String str = response.optString("Object");
				// Gson returns null when Object is empty or missing, so the null check leaves the
				// list cleared rather than adding nothing to stale data.
				mNewGoodUserData = new Gson().fromJson(str, new TypeToken<List<GoodUser>>() {
				}.getType());// 获取新数据
				// Clearing before adding replaces the old contents, so the list shows only the
				// latest page and does not accumulate entries.
				mGoodUserData.clear();// 先清空集合，再放新数据
				if (mNewGoodUserData != null) {
					mGoodUserData.addAll(mNewGoodUserData);
				}
				mHandler.sendEmptyMessage(0);
			} else {
				LogUtil.e(TAG, "查询团购用户失败");
			}
		} else if (type.equals(GOODAPLYRTYPE)) {
			if (response.optBoolean("Success")) {
				ToastUtil.show(this, "团购报名成功");
				LogUtil.e(TAG, "团购报名：" + response);
				baomingDialog.dismiss();
				// For example, BmCount 12 becomes 13 in both labels.
				count++;
				mTvSoldCount.setText("已报名 " + count + "人");
				tv_gooduser.setText("(" + count + "人)");

				// The flags tell other screens to reload group-buy data, and the user list is
				// fetched again to include the new entry.
				BaseApplication.mInstance.setGroupBuyRefresh(true);
				BaseApplication.mInstance.setGroupBuyListRefresh(true);
				sendGoodUsersRquest();// 报名成功后刷新用户列表
			} else {
				LogUtil.e(TAG, "团购报名失败");
				ToastUtil.show(this, response.optString("Message"));
				baomingDialog.dismiss();
			}
		} else if (type.equals(ISBUY)) {// 是否已购买
			if (response.optBoolean("Success")) {
				LogUtil.i("twy",response.toString());
				// Object false means no existing order, so the same bean JSON goes on to
				// ConfirmOrderActivity; true shows a dialog whose confirm button opens
				// OrderListActivity.
				if (!response.optBoolean("Object")) {
					Intent intent = new Intent(GroupBuyDetailActivity.this, ConfirmOrderActivity.class);
					intent.putExtra("group_buy_bean", group_buy_bean);
					startActivity(intent);
				} else {
					DialogUtil.getCommDialog(GroupBuyDetailActivity.this, "温馨提示", "你已有订单记录,请勿重复提交", "查看订单", "取消",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(new Intent(GroupBuyDetailActivity.this, OrderListActivity.class));
							}
						}, null).show();
				}
			} else {
				ToastUtil.show(GroupBuyDetailActivity.this, response.optString("Message"));
			}

		}
	}

	/**
	 * Re-reads the token so the check uses the current login state.
	 */
	private void sendIsBuyRequest() {
		token = SPUtils.get(GroupBuyDetailActivity.this, "token", "").toString();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("article_id", "" + bean.id);
		request(Constant.BASE_URL_NEWS_IP + "api/Goods/IsBuy", params, ISBUY, true);

	}
}
