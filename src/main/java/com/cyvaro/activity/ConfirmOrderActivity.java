/*
 * Confirms the purchase of one goods item passed as JSON in the "group_buy_bean" extra. initData
 * parses it into a GoodBean, shows its image, title and price, and fills the phone field from the
 * stored user_info when a mobile number is saved. Tapping tv_sure_order checks for a saved token,
 * and without one opens the login screen and closes this one. With a token it checks that the
 * phone entry is 11 characters and posts the item id, token and mobile number to Goods/Add. On
 * success, onRecvData opens PayActivity with the returned order id.
 */
package com.cyvaro.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyvaro.BaseActivity;
import com.cyvaro.bean.GoodBean;
import com.cyvaro.bean.UserBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.ImageManager;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.TitleManager;
import com.cyvaro.views.selector_time.TextUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ConfirmOrderActivity extends BaseActivity {
    /**
     * Tag passed with the add request and matched in onRecvData before starting payment.
     */
    private static final String GOODSADD = "goods_add";
    private TextView mTvTitle;
    private TextView mTvPrice;
    private ImageView mIvShop;
    private UserBean mUserInfo;
    private EditText mEtPhone;
    /**
     * Parsed once in initData; the add request reads it for the item id and the pay step reads it
     * for the amount.
     */
    private GoodBean bean;
    private String group_buy_bean;
    private CustomTextView mTvTotalMoney;
    /**
     * Set by refreshUserInfo just before postGoodsAddRequest reads it.
     */
    private String token;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_order;
    }


    @Override
    public void onRecvData(String t, JSONObject jsonObject) {
        // A response without Success shows its Message as a toast, whatever its tag.
        if (jsonObject.optBoolean("Success")) {
            if (t.equals(GOODSADD)) {
                Intent intent = new Intent(this, PayActivity.class);
                // The order id is read from the response's "Object"; the amount passed on is the
                // item's sell_price, not a value from the response.
                intent.putExtra("order_id", jsonObject.optJSONObject("Object").optString("id"));
                intent.putExtra("amount", bean.sell_price);
                startActivity(intent);
            }
        } else {
            ToastUtil.show(this, jsonObject.optString("Message"));
        }
    }

    @Override
    public void initView() {
        findViewById(R.id.tv_sure_order).setOnClickListener(this);
        mTvTotalMoney = (CustomTextView) findViewById(R.id.tv_total_money);
        mIvShop = (ImageView) findViewById(R.id.iv_shop);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvPrice = (TextView) findViewById(R.id.tv_new_price);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
    }

    @Override
    public void initData() {
        TitleManager.showTitle(this, "确认订单", R.drawable.nav_backarrow, "返回", null, 0, null, null);
        group_buy_bean = getIntent().getStringExtra("group_buy_bean");
        // Every later step relies on this parse of the extra producing a bean.
        bean = new Gson().fromJson(group_buy_bean, GoodBean.class);
        ImageManager.getInstance().displayImage(bean.img_url, mIvShop, ImageManager.getUserHeadOptions());
        mTvTitle.setText(bean.title);
        mTvPrice.setText(bean.sell_price);
        mUserInfo = (UserBean) SPUtils.readObject(this, "user_info");
        // The phone is prefilled only when a stored user has a non-empty mobile number, and the
        // field stays editable.
        if (mUserInfo != null && !TextUtil.isEmpty(mUserInfo.getMobile())) {
            mEtPhone.setText(mUserInfo.getMobile());
        }
        // The total is the item's sell_price with a currency sign in front, because the order
        // always covers one item.
        mTvTotalMoney.setText("￥" + bean.sell_price);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure_order:
                refreshUserInfo();
                break;
            default:
                break;
        }
    }

    private void postGoodsAddRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("article_id", bean.id + "");
        params.put("token", token);
        params.put("mobile", mEtPhone.getText().toString());
        post(Constant.BASE_URL_NEWS_IP + "api/Goods/Add", params, FLAG_DEFAULT, GOODSADD, true);
    }

    /**
     * Checks for login before validating the phone, so a signed-out user is sent to log in even
     * when the phone field is empty.
     */
    private void refreshUserInfo() {
        token = (String) SPUtils.get(this, "token", "");
        if (token != null && !token.equals("")) {
            mUserInfo = (UserBean) SPUtils.readObject(this, "user_info");
            if (TextUtil.isEmpty(mEtPhone.getText().toString())) {
                ToastUtil.show(this, "请输入手机号");
            } else if (mEtPhone.getText().toString().length() != 11) {
                ToastUtil.show(this, "请输入正确的手机号");
            } else {
                postGoodsAddRequest();
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            // This screen closes after the login screen opens, so the user has to start the
            // purchase again after signing in.
            this.finish();
        }
    }
}
