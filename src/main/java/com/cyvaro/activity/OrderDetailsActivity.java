/*
 * Shows one order fetched from the server and lets the user pay for it, cancel it or request a
 * refund, depending on its status. initData reads the order id and an origin flag from the
 * launching intent. Each onResume calls refreshUserInfo, which either requests the order detail
 * with the stored token or sends the user to LoginActivity. onRecvData parses a successful detail
 * response into mOrderDetail, and resetData redraws the screen from it. The cancel and refund
 * buttons post a status update, and a successful update triggers a fresh detail fetch so the new
 * status is drawn.
 */
package com.cyvaro.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.TitleManager;
import com.cyvaro.views.selector_time.TextUtil;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 描述: 订单详情
 *
 */
public class OrderDetailsActivity extends BaseActivity {

    /**
     * Request type tag passed to request() and matched again in onRecvData, so the order-detail
     * response can be told apart from the status-update responses.
     */
    private static final String ORDERDETAIL = "order_detail";
    private static final String UPDATEORDERSTATUS = "update_order_status";
    private ImageView mIvState;
    private CustomTextView mTvStateMsg;
    private ImageView mIvShop;
    private CustomTextView mTvTitle;
    private CustomTextView mTvNewPrice;
    private CustomTextView mTvOldPrice;
    private CustomTextView mTvRealPrice;
    private CustomTextView mTvOrderNo;
    private CustomTextView mTvOrderTime;
    private CustomTextView mTvCheckNoForUsed;
    private CustomTextView mTvRefundTime;
    private CustomTextView mTvApplyRefundTime;
    private CustomTextView mTvApplyRefundTime1;
    private CustomTextView mTvPayTimeForused;
    private TextView mTvSchoolName;
    private TextView mTvCompleteTime;
    private TextView mTvPayTimeSuccessFul;
    private TextView mTvCheckNoSuccessFul;
    private CustomTextView mTvNotice;
    private LinearLayout mLlForUsed;
    private LinearLayout mLlSuccess;
    private LinearLayout mLlForRefundWait;
    private LinearLayout mLlForRefund;
    private LinearLayout mLlBottomForPayment;
    private LinearLayout mLlBottomForUsed;
    private LinearLayout mLlBottom;
    private LinearLayout mLlClose;
    /**
     * Filled from the "orderId" intent extra in initData and sent as order_id on every detail
     * fetch.
     */
    private String mOrderId; //订单id
    /**
     * Last order parsed in onRecvData; the pay, cancel and refund handlers read its id and amount
     * from here.
     */
    private OrderBean mOrderDetail;
    /**
     * Reloaded from SPUtils on each refreshUserInfo call and sent with both the detail and the
     * status-update requests.
     */
    private String token;

    /**
     * Set from the "isFromPayResult" extra; picks whether going back broadcasts and opens
     * MainActivity or simply finishes this screen.
     */
    private boolean isFromPayResult = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_details;
    }


    @Override
    public void onRecvData(String type, JSONObject response) {
        // Only a true "Success" flag leads to the data branches; any other response, of any type,
        // just toasts the server's "Message".
        if (response.optBoolean("Success")) {
            if (type.equals(ORDERDETAIL)) {
                LogUtil.i("sss", response.toString());
                String object = response.optString("Object");
                // "Object" carries the order as a JSON string, which Gson maps onto OrderBean
                // before the views are refreshed.
                mOrderDetail = new Gson().fromJson(object, new TypeToken<OrderBean>() {
                }.getType());
                resetData(mOrderDetail);
            } else if (type.equals("cancel_order")) {
                // A successful cancel or refund does not edit the view directly; refetching the
                // order lets resetData redraw it with the status the server now holds.
                refreshUserInfo();
            } else if (type.equals("refund_order")) {
                refreshUserInfo();
            }
        } else {
            ToastUtil.show(OrderDetailsActivity.this, response.optString("Message"));
        }
    }

    private void resetData(OrderBean orderDetail) {
        // Status codes 1 to 6 each pick a state label, an icon and which panels and bottom buttons
        // show; any other code skips the switch, but the shared fields below are still filled.
        switch (orderDetail.getStatus()) {
            case 1:
                //待付款
                mTvStateMsg.setText("待付款");
                mIvState.setImageResource(R.drawable.ic_daifukuan);
                mLlBottom.setVisibility(View.VISIBLE);
                mLlBottomForPayment.setVisibility(View.VISIBLE);
                mLlBottomForUsed.setVisibility(View.GONE);

                break;
            case 2:
                mTvStateMsg.setText("已支付");
                mIvState.setImageResource(R.drawable.ic_daishiyong);
                mLlForUsed.setVisibility(View.VISIBLE);
                mLlBottom.setVisibility(View.VISIBLE);
                mLlBottomForUsed.setVisibility(View.VISIBLE);
                mLlBottomForPayment.setVisibility(View.GONE);
                mTvNotice.setText(orderDetail.getOrder_notice());
                mTvCheckNoForUsed.setText(orderDetail.getCheck_no());
                // Payment time is the only timestamp here guarded against being empty; an empty
                // value clears the field.
                if (!TextUtil.isEmpty(orderDetail.getPayment_time())) {
                    // Server times put a "T" between date and time. It becomes a space, and
                    // everything from the last "." is cut, so "yyyy-MM-ddTHH:mm:ss.fff" shows as
                    // "yyyy-MM-dd HH:mm:ss". A value with no "." is shown whole.
                    String s = orderDetail.getPayment_time().replace("T", " ");
                    if (s.contains(".")) {
                        mTvPayTimeForused.setText(s.substring(0, s.lastIndexOf(".")));
                    } else {
                        mTvPayTimeForused.setText(s);
                    }
                } else  {
                    mTvPayTimeForused.setText("");
                }

                break;

            case 3://退款中
                mTvStateMsg.setText("退款中");
                mIvState.setImageResource(R.drawable.ic_yituikuan);
                mLlForRefundWait.setVisibility(View.VISIBLE);
                // Same trimming as the payment time, for the moment the refund was requested; the
                // bottom action bar is hidden while the refund is pending.
                String applyRefundTime = orderDetail.getApply_refund_time().replace("T", " ");
                if (applyRefundTime.contains(".")) {
                    mTvApplyRefundTime1.setText(applyRefundTime.substring(0, applyRefundTime.lastIndexOf(".")));
                } else {
                    mTvApplyRefundTime1.setText(applyRefundTime);
                }
                mLlForUsed.setVisibility(View.GONE);
                mLlBottom.setVisibility(View.GONE);
                break;
            case 4://已退款
                mTvStateMsg.setText("已退款");
                mIvState.setImageResource(R.drawable.ic_yituikuan);
                mLlForRefund.setVisibility(View.VISIBLE);
                // A completed refund shows two times: when the refund finished, and when it was
                // requested.
                String refundTime = orderDetail.getRefund_time().replace("T", " ");
                if (refundTime.contains(".")) {
                    mTvRefundTime.setText(refundTime.substring(0, refundTime.lastIndexOf(".")));
                } else {
                    mTvRefundTime.setText(refundTime);
                }
                String applyRefundTime1 = orderDetail.getApply_refund_time().replace("T", " ");
                if (applyRefundTime1.contains(".")) {
                    mTvApplyRefundTime.setText(applyRefundTime1.substring(0, applyRefundTime1.lastIndexOf(".")));
                } else {
                    mTvApplyRefundTime.setText(applyRefundTime1);
                }

                mLlForUsed.setVisibility(View.GONE);
                mLlBottom.setVisibility(View.GONE);
                break;
            case 5://交易关闭
                mTvStateMsg.setText("交易关闭");
                mIvState.setImageResource(R.drawable.ic_jiaoyiguanbi);
                mLlBottom.setVisibility(View.GONE);
                mLlBottomForPayment.setVisibility(View.GONE);
                break;
            case 6://交易成功
                mTvStateMsg.setText("交易成功");
                mIvState.setImageResource(R.drawable.ic_jiaoyichenggong);
                mLlSuccess.setVisibility(View.VISIBLE);
                mTvSchoolName.setText(orderDetail.getSchool_name());

                // A finished trade shows its completion time, check number and payment time, each
                // trimmed the same way.
                String completeTiem = orderDetail.getComplete_time().replace("T", " ");
                if (completeTiem.contains(".")) {
                    mTvCompleteTime.setText(completeTiem.substring(0, completeTiem.lastIndexOf(".")));
                } else {
                    mTvCompleteTime.setText(completeTiem);
                }
                mTvCheckNoSuccessFul.setText(orderDetail.getCheck_no());

                String payTime = orderDetail.getPayment_time().replace("T", " ");
                if (payTime.contains(".")) {
                    mTvPayTimeSuccessFul.setText(payTime.substring(0, payTime.lastIndexOf(".")));
                } else {
                    mTvPayTimeSuccessFul.setText(payTime);
                }


                break;
        }
        // Picture, title, prices, order number and order time are filled for every status, after
        // the status-specific part.
        ImageManager.getInstance().displayImage(orderDetail.getImg_url(), mIvShop, ImageManager.getUserHeadOptions());
        mTvTitle.setText(orderDetail.getTitle());
        // "0.00" always prints two decimals and at least one integer digit. For example, 12.5 gives
        // "12.50" and 0.5 gives "0.50".
        DecimalFormat df = new DecimalFormat("0.00");
        mTvNewPrice.setText("\uffe5" + df.format(orderDetail.getReal_amount()));
        mTvOldPrice.setText("\uffe5" + df.format(orderDetail.getPayable_amount()));
        mTvRealPrice.setText("\uffe5" + df.format(orderDetail.getReal_amount()));
        // ORing the strike-through flag into the current flags keeps the other paint flags.
        // Running resetData again on a later refetch changes nothing, because the OR is
        // idempotent.
        mTvOldPrice.getPaint().setFlags(mTvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        mTvOrderNo.setText(orderDetail.getOrder_no());
        String s = orderDetail.getAdd_time().replace("T", " ");
        if (s.contains(".")) {
            mTvOrderTime.setText(s.substring(0, s.lastIndexOf(".")));
        } else {
            mTvOrderTime.setText(s);
        }
    }

    /**
     * 初始化界面
     */
    @Override
    public void initView() {
        // Looks up every view resetData writes to. The panels are only toggled later, once the
        // order status is known.
        mIvState = (ImageView) findViewById(R.id.iv_state);
        mTvStateMsg = (CustomTextView) findViewById(R.id.tv_state_msg);
        mIvShop = (ImageView) findViewById(R.id.iv_shop);
        mTvTitle = (CustomTextView) findViewById(R.id.tv_title);
        mTvNewPrice = (CustomTextView) findViewById(R.id.tv_new_price);
        mTvOldPrice = (CustomTextView) findViewById(R.id.tv_old_price);
        mTvRealPrice = (CustomTextView) findViewById(R.id.tv_real_pay_price);
        mTvOrderNo = (CustomTextView) findViewById(R.id.tv_order_no);
        mTvOrderTime = (CustomTextView) findViewById(R.id.tv_order_time);
        mTvNotice = (CustomTextView) findViewById(R.id.tv_order_notice);
        mTvRefundTime = (CustomTextView) findViewById(R.id.tv_refund_time_for_refund);
        mTvApplyRefundTime = (CustomTextView) findViewById(R.id.tv_apply_refund_time_for_refund);
        mTvApplyRefundTime1 = (CustomTextView) findViewById(R.id.tv_apply_refund_time_for_refundwait);

        mTvPayTimeForused = (CustomTextView) findViewById(R.id.tv_pay_time_forused);
        mTvCheckNoForUsed = (CustomTextView) findViewById(R.id.tv_check_no_forused);

        mLlForUsed = (LinearLayout) findViewById(R.id.ll_for_used);
        mLlForRefundWait = (LinearLayout) findViewById(R.id.ll_refund_wait);
        mLlForRefund = (LinearLayout) findViewById(R.id.ll_refund);
        mLlSuccess = (LinearLayout) findViewById(R.id.ll_successful);

        mLlBottomForPayment = (LinearLayout) findViewById(R.id.ll_bottom_for_payment);
        mLlBottomForUsed = (LinearLayout) findViewById(R.id.ll_bottom_for_used);
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        //data
        mTvCompleteTime = (TextView) findViewById(R.id.tv_complete_time);
        mTvSchoolName = (TextView) findViewById(R.id.tv_school_name);
        mTvPayTimeSuccessFul = (TextView) findViewById(R.id.tv_pay_time_forsuccessful);
        mTvCheckNoSuccessFul = (TextView) findViewById(R.id.tv_check_no_forsuccessful);

        //click
        findViewById(R.id.tv_pay).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_refund).setOnClickListener(this);

    }


    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // The title bar's back action uses the same branch as the hardware back key in onKeyDown,
        // so both ways of leaving behave alike.
        TitleManager.showTitle(this, "订单详情", R.drawable.nav_backarrow, "返回",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isFromPayResult) {
                            Intent intent1 = new Intent();
                            // The broadcast with action "com.xcy.unzip.finish" and is_mine set to
                            // true goes out before MainActivity is started.
                            intent1.setAction("com.xcy.unzip.finish");
                            intent1.putExtra("is_mine", true);
                            sendBroadcast(intent1);
                            startActivity(new Intent(OrderDetailsActivity.this, MainActivity.class));
                        } else {
                            finish();
                        }

                    }
                }, 0, null, null);


        mOrderId = getIntent().getStringExtra("orderId");
        // Defaults to false, so a launch without the extra makes back simply finish the screen.
        isFromPayResult = getIntent().getBooleanExtra("isFromPayResult", false);


    }

    /**
     * 初始化监听
     */
    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //支付
            case R.id.tv_pay:
                //跳转到支付界面
                Intent intent = new Intent(OrderDetailsActivity.this, PayActivity.class);
                // Id and amount are turned into strings by appending "" before being passed to
                // PayActivity as extras.
                intent.putExtra("order_id", mOrderDetail.getId() + "");
                intent.putExtra("amount", mOrderDetail.getReal_amount() + "");
                startActivity(intent);
                break;
            //取消
            case R.id.tv_cancel:
                //dialog
                DialogUtil.getCommDialog(this, "取消订单", "你确定要取消此订单吗？", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status "5" is the code resetData shows as a closed trade; "cancel_order"
                        // is the type onRecvData uses to recognise the reply.
                        sendCancelOrderRequest(mOrderDetail.getId() + "", "cancel_order", "5");
                    }
                }, null).show();
                break;
            case R.id.tv_refund:
                DialogUtil.getCommDialog(this, "申请退款", "是确定要申请退款吗？", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status "3" is the code resetData shows as refund in progress;
                        // "refund_order" routes the reply in onRecvData.
                        sendCancelOrderRequest(mOrderDetail.getId() + "", "refund_order", "3");
                    }
                }, null).show();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        // Refetching on every resume means that coming back from PayActivity or LoginActivity
        // shows the order's current status.
        super.onResume();
        //获取信息

        refreshUserInfo();
    }

    /**
     * 获取信息
     */
    private void refreshUserInfo() {
        //读取token
        token = (String) SPUtils.get(this, "token", "");
        // A missing or empty token opens LoginActivity and finishes this screen, so no request is
        // sent without a token.
        if (token != null && !token.equals("")) {
            //获取订单详情
            sendGetOrderDetailRequest();

        } else {
            //登录
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * 获取订单详情
     */
    private void sendGetOrderDetailRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("order_id", mOrderId);
        // The response comes back through onRecvData tagged with ORDERDETAIL.
        request(Constant.BASE_URL_NEWS_IP + "api/Goods/GetOrderDetail", params, ORDERDETAIL, true);
    }

    private void sendCancelOrderRequest(String orderId, String type, String stuats) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("order_id", orderId);
        // "stuats" is the key the request uses for the new status code, sent as a string.
        params.put("stuats", stuats);
        // The type given here, "cancel_order" or "refund_order", is passed back to onRecvData to
        // pick the follow-up step.
        post(Constant.BASE_URL_NEWS_IP + "api/Goods/UpdateOrderStatus", params, FLAG_DEFAULT, type, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        // Only the first back press, with a repeat count of 0, runs the navigation. Auto-repeats
        // while the key is held still return true and do nothing, and all other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isFromPayResult) {
                Intent intent1 = new Intent();
                intent1.setAction("com.xcy.unzip.finish");
                intent1.putExtra("is_mine", true);
                sendBroadcast(intent1);
                startActivity(new Intent(OrderDetailsActivity.this, MainActivity.class));
            } else {
                finish();
            }

        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
