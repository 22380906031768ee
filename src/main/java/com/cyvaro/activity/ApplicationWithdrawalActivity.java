/*
 * Lets a signed-in user ask to withdraw wallet money to an Alipay account by entering a name,
 * account, phone number and whole-yuan amount. The balance comes from the launching intent, is
 * shown formatted, and caps what validation accepts. Each resume re-reads the stored token and
 * sends the user to login when it is empty. Both withdraw buttons validate the form into fields
 * and then post it, and server replies come back through onRecvData, told apart by request code.
 */
package com.cyvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cyvaro.BaseActivity;
import com.cyvaro.bean.UserBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.CustomEditText;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.TitleManager;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class ApplicationWithdrawalActivity extends BaseActivity {

    private CustomEditText mEtName;
    private CustomEditText mEtAliPayAccount;
    private CustomEditText mEtPhone;
    private CustomEditText mEtAmount;
    private CustomTextView mTvCashBalance;
    private CustomTextView mTvWithDrawal;
    private CustomTextView mTvWithdrawalAll;
    private UserBean mUserInfo;
    /**
     * Request codes handed to post and request and compared in onRecvData to tell which reply
     * arrived.
     */
    private static final String GETCASHBALANCE = "get_cash_balance";
    private static final String ADDCASH = "add_cash";
    /**
     * Form values copied by checkWithdrawal and read by sendAddCashRequest, so a validation pass
     * must come before each send.
     */
    String name;
    String alipay_account;
    String phone;
    String amount;
    private String mToken;
    int cashBalance;


    /**
     * Withdrawable balance from the intent; it is the upper limit in checkWithdrawal and the
     * source of the withdraw-all amount.
     */
    private double mMoney;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_application_withdrawal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The intent must carry extras; an absent "money" key reads as 0.0, which checkWithdrawal
        // then rejects as nothing to withdraw.
        mMoney = intent.getExtras().getDouble("money");
        // Views must be bound before init and setListener touch them.
        findViews();
        init();
        setListener();
    }

    @Override
    public void onRecvData(String code, final JSONObject object) {
        // A failed reply of either kind shows the server's Message instead.
        if (object.optBoolean("Success")) {
            if (code.equals(ADDCASH)) {
                ToastUtil.show(ApplicationWithdrawalActivity.this, "提现申请已提交");
                // Clearing the form after success means a repeated tap fails validation instead of
                // submitting the same request again.
                mEtName.setText("");
                mEtAliPayAccount.setText("");
                mEtPhone.setText("");
                mEtAmount.setText("");
            } else if (code.equals(GETCASHBALANCE)) {
                cashBalance = object.optInt("Object");
                mTvCashBalance.setText("可提现：￥" + cashBalance);
            }
        } else {
            ToastUtil.show(ApplicationWithdrawalActivity.this, object.optString("Message"));
        }
    }

    public void findViews() {
        mTvWithDrawal = (CustomTextView) findViewById(R.id.tv_withdrawal);
        mEtName = (CustomEditText) findViewById(R.id.tv_name);
        mEtAliPayAccount = (CustomEditText) findViewById(R.id.tv_alipay_account);
        mEtPhone = (CustomEditText) findViewById(R.id.tv_phone);
        mEtAmount = (CustomEditText) findViewById(R.id.tv_amount);
        mTvCashBalance = (CustomTextView) findViewById(R.id.tv_cash_balance);
        mTvWithdrawalAll = (CustomTextView) findViewById(R.id.tv_withdrawal_all);
    }

    public void init() {
        TitleManager.showTitle(this, "申请提现", R.drawable.nav_backarrow, "返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, 0, "提现记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ApplicationWithdrawalActivity.this, PresentRecordActivity.class));
            }
        });

        // The pattern groups thousands and keeps two decimals, so 1234.5 shows as "1,234.50" and 0
        // as "0.00".
        mTvCashBalance.setText("余额：￥" + new DecimalFormat("#,##0.00").format(mMoney));
    }

    public void setListener() {
        mTvWithDrawal.setOnClickListener(this);
        mTvWithdrawalAll.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    /**
     * Runs on every resume, so mToken is set before any click can trigger a send; an empty token
     * opens login and closes this screen.
     */
    private void refreshUserInfo() {
        mToken = (String) SPUtils.get(this, "token", "");
        if (mToken == null || mToken.equals("")) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            mUserInfo = (UserBean) SPUtils.readObject(this, "user_info");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_withdrawal_all:
                // The cast drops the fraction, so a balance of 45.99 fills in "45", which then
                // goes through the same checks as typed input.
                mEtAmount.setText(String.valueOf((int) mMoney));
                if (checkWithdrawal()) {
                    sendAddCashRequest();
                }
                break;
            case R.id.tv_withdrawal:
                if (checkWithdrawal()) {
                    if (TextUtils.isEmpty(amount)) {
                        ToastUtil.show(ApplicationWithdrawalActivity.this, "提现金额不能为空");
                        break;
                    } else {
                        sendAddCashRequest();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and the first failure shows its own toast and returns false. An amount
     * of "12.5" fails parseInt and asks for an amount again, "29" breaks the 30-yuan minimum, and
     * "50" against a balance of 40.5 is refused as insufficient.
     */
    private boolean checkWithdrawal() {
        boolean isValid = false;
        name = mEtName.getText().toString();
        alipay_account = mEtAliPayAccount.getText().toString();
        phone = mEtPhone.getText().toString();
        amount = mEtAmount.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(ApplicationWithdrawalActivity.this, "姓名不能为空");
        } else if (TextUtils.isEmpty(alipay_account)) {
            ToastUtil.show(ApplicationWithdrawalActivity.this, "支付宝账号不能为空");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(ApplicationWithdrawalActivity.this, "手机号码不能为空");
        } else if (TextUtils.isEmpty(mEtAmount.getText().toString())) {
            ToastUtil.show(ApplicationWithdrawalActivity.this, "请输入提现金额");
        } else {
            int money;
            try {
                money = Integer.parseInt(mEtAmount.getText().toString());
            } catch (NumberFormatException e) {
                ToastUtil.show(ApplicationWithdrawalActivity.this, "请输入提现金额");
                return false;
            }
            // The minimum is tested before the balance, so with a balance of 0 and an amount of 20
            // the user sees the minimum message.
            if (money < 30) {
                ToastUtil.show(ApplicationWithdrawalActivity.this, "提现金额必须大于或等于30元");
            } else if (mMoney <= 0) {
                ToastUtil.show(ApplicationWithdrawalActivity.this, "没有可提现金额");
            } else if (money > mMoney) {
                ToastUtil.show(ApplicationWithdrawalActivity.this, "余额不足");
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Sends the values saved by the last checkWithdrawal with the token from refreshUserInfo; the
     * reply is handled in onRecvData under ADDCASH.
     */
    private void sendAddCashRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", mToken);
        params.put("name", name);
        params.put("alipay_account", alipay_account);
        params.put("phone", phone);
        params.put("amount", amount);
        post(Constant.BASE_URL_NEWS_IP + "api/Wallet/AddCash", params, FLAG_DEFAULT, ADDCASH, true);
    }

    /**
     * Needs mUserInfo, which refreshUserInfo loads; the reply sets cashBalance and rewrites the
     * balance label under GETCASHBALANCE.
     */
    private void sendGetCashBalanceRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", mUserInfo.getId() + "");
        request(Constant.BASE_URL_NEWS_IP + "api/Wallet/GetCashBalance", params, GETCASHBALANCE, true);
    }
}
