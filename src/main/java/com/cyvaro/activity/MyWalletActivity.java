/*
 * Shows the user's wallet balance above a two-tab pager holding a detail fragment and a
 * consumption-history fragment. Each onResume checks for a stored token. Without one it opens
 * login and finishes; with one it requests the balance. A successful balance reply triggers the
 * login-URL request, and both replies return through onRecvData, told apart by their type tag. The
 * radio group, the sliding indicator image and the pager are kept in step: a swipe checks a radio
 * button, and a check moves the indicator and selects the page.
 */
package com.cyvaro.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvaro.BaseActivity;
import com.cyvaro.bean.UserBean;
import com.cyvaro.fragment.MyWalletConsumptionHistory;
import com.cyvaro.fragment.MyWalletDetailFragment;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DeviceManager;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.ControlScrollViewPager;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.StatusBarUtil;
import com.cyvaro.views.TitleManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的钱包
 */
@SuppressWarnings("deprecation")
public class MyWalletActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Type tags passed to request and compared in onRecvData to tell which reply arrived.
     */
    private final static String GETTOTALBALANCE = "get_total_balance";
    private final static String GETLOGINURL = "get_login_url";

    private CustomTextView mTv_application_withdrawal;
    private CustomTextView mTvShowMoney;

    private HorizontalScrollView mHorizontalScrollView;
    private ControlScrollViewPager mContentPager;
    private RadioButton mRadioButton1;
    private RadioButton mRadioButton2;
    private ImageView mImageView;
    private RadioGroup mRadioGroup;
    private FragmentPagerAdapter mAdapter;
    /**
     * Holds either 0 or half the screen width, the indicator's x offset for tab one or tab two.
     */
    private float mCurrentCheckedRadioLeft;// 当前被选中的RadioButton距离左侧的距离

    private List<Fragment> mTabs = new ArrayList<Fragment>();
    private Fragment oneFragment;
    private Fragment twoFragment;

    private String mToken;

    private UserBean mUserInfo;

    /**
     * The last balance received. It stays 0.0 until the first successful reply and is passed as
     * the "money" extra to the withdrawal and buy screens.
     */
    double money = 0.0;

    private String loginUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏颜色
        StatusBarUtil.setColor(MyWalletActivity.this, getResources().getColor(R.color.common), 0);

        findViews();
        init();
        setListener();
    }

    @Override
    public void onRecvData(String type, JSONObject response) {

        // A failed reply of either type only shows its Message as a toast and leaves money and
        // loginUrl unchanged.
        if (response.optBoolean("Success")) {
            if (type.equals(GETTOTALBALANCE)) {
                money = response.optDouble("Object");
                // The pattern groups thousands and keeps two decimals, so 1234.5 shows as
                // "1,234.50" and 0 as "0.00".
                mTvShowMoney.setText("￥" + new DecimalFormat("#,##0.00").format(money));
                // The login URL is requested only after a successful balance reply, so every
                // resume with a token can fire both requests in that order.
                sendGetLoginUrl();
            }else if (type.equals(GETLOGINURL)){
                LogUtil.i("ttt","login url received");
                loginUrl = response.optString("Object");
            }
        }else{
            ToastUtil.show(this,response.optString("Message"));
        }

    }

    public void findViews() {
        mTv_application_withdrawal = (CustomTextView) findViewById(R.id.tv_application_withdrawal);
        mTvShowMoney = (CustomTextView) findViewById(R.id.tv_wallet_count);

        findViewById(R.id.tv_duiba).setOnClickListener(this);

        mContentPager = (ControlScrollViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        mRadioGroup = (RadioGroup) findViewById(R.id.exam_radioGroup);
        mRadioButton1 = (RadioButton) findViewById(R.id.btn_subject_one);
        mRadioButton2 = (RadioButton) findViewById(R.id.btn_subject_two);
        mImageView = (ImageView) findViewById(R.id.img1);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.id_stickynavlayout_indicator); // 水平滚动的组合

        mContentPager.setOffscreenPageLimit(2); // 预加载上下左右两个页面
        mContentPager.setOnPageChangeListener(this);
    }

    public void init() {

        TitleManager.showTitle(this, "我的钱包", R.drawable.nav_backarrow, "返回",
                null, 0, "常见问题", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyWalletActivity.this,LoadHtmlActivity.class);
                        intent.putExtra("title","常见问题");
                        startActivity(intent);
                    }
                });


        // 设置按钮的宽度根据不同设备
        ViewGroup.LayoutParams para = mImageView.getLayoutParams();
        // The indicator covers one of the two tabs, half the screen. This matches the half-width
        // offset that onCheckedChanged moves it by.
        para.width = DeviceManager.getScreenWidth(this) / 2;
        mImageView.setLayoutParams(para);

        // Clearing first and reusing existing fragments keeps mTabs at exactly two entries if init
        // runs again.
        mTabs.clear();

        if (oneFragment == null) {
            oneFragment = new MyWalletDetailFragment();
        }
        if (twoFragment == null) {
            twoFragment = new MyWalletConsumptionHistory();
        }

        mTabs.add(oneFragment);
        mTabs.add(twoFragment);

        // Page index follows mTabs order: 0 is the detail fragment and 1 is the history fragment.
        // onPageSelected and onCheckedChanged both rely on this order.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mTabs.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mTabs.get(position);
            }
        };

        mContentPager.setAdapter(mAdapter);
        // Only the first tab's colour is set here, so the layout must start with the first radio
        // button checked to match.
        mRadioButton1.setTextColor(getButtonColor(R.color.common));
    }

    public void setListener() {
        mTv_application_withdrawal.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_application_withdrawal:
                Intent intent2 = new Intent(MyWalletActivity.this, ApplicationWithdrawalActivity.class);
                intent2.putExtra("money", money);
                startActivity(intent2);
                break;
            case R.id.tv_duiba: //兑吧
                Intent intent = new Intent(MyWalletActivity.this, BuyYiBiActivity.class);
                intent.putExtra("money",money);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshUserInfo();
    }

    private void refreshUserInfo() {
        // The token is re-read on every resume, so logging out elsewhere sends the user to login
        // the next time this screen is shown.
        mToken = (String) SPUtils.get(MyWalletActivity.this, "token", "");

        // A null or empty token opens LoginActivity and finishes this screen, so no request is
        // sent.
        if (mToken != null && !mToken.equals("")) {
            mUserInfo = (UserBean) SPUtils.readObject(MyWalletActivity.this, "user_info");
            sendGetTotalBalanceRequest();
        } else {
            startActivity(new Intent(MyWalletActivity.this, LoginActivity.class));
            finish();
        }

    }

    /* 获得我的钱包金额*/
    private void sendGetTotalBalanceRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", mToken);

        request(Constant.BASE_URL_NEWS_IP + "api/Wallet/GetAmount", params, GETTOTALBALANCE, true);
    }

    /*兑吧获取登陆地址*/
    private void sendGetLoginUrl(){
        HashMap<String,String> params = new HashMap<>();
        // With no stored user info the login-URL request is skipped, and loginUrl keeps its
        // previous value or stays null.
        if (mUserInfo == null) {
            return;
        }
        params.put("user_id",mUserInfo.getId()+"");

        request(Constant.BASE_URL_NEWS_IP + "api/Duiba/GetLoginUrl", params, GETLOGINURL, true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Checking a radio button here fires onCheckedChanged, which moves the indicator and sets
        // the pager to the page it is already on. Positions other than 0 and 1 are ignored.
        switch (position) {
            case 0:
                mRadioButton1.setChecked(true);
                break;
            case 1:
                mRadioButton2.setChecked(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        AnimationSet animationSet = new AnimationSet(true);
        switch (checkedId) {
            case R.id.btn_subject_one:
                // The animation runs from the previous offset, still held in
                // mCurrentCheckedRadioLeft, because the field is updated only after the switch. On
                // a 1080-pixel screen it slides from 540 to 0. Fill-after keeps the image where
                // the animation ends.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        mCurrentCheckedRadioLeft, 0, 0f, 0f);
                animationSet.addAnimation(translateAnimation);
                animationSet.setFillBefore(false);
                animationSet.setFillAfter(true);
                animationSet.setDuration(100);
                mImageView.startAnimation(animationSet);
                mContentPager.setCurrentItem(0, true);
                mRadioButton1.setTextColor(getButtonColor(R.color.common));
                mRadioButton2.setTextColor(getButtonColor(R.color.black));
                break;
            case R.id.btn_subject_two:
                // The target is half the screen width, so on a 1080-pixel screen the indicator
                // slides from 0 to 540 under the second tab.
                TranslateAnimation translateAnimation1 = new TranslateAnimation(
                        mCurrentCheckedRadioLeft, DeviceManager.getScreenWidth(this) / 2, 0f, 0f);
                animationSet.addAnimation(translateAnimation1);
                animationSet.setFillBefore(false);
                animationSet.setFillAfter(true);
                animationSet.setDuration(100);
                mRadioButton1.setTextColor(getButtonColor(R.color.black));
                mRadioButton2.setTextColor(getButtonColor(R.color.common));
                mImageView.startAnimation(animationSet);
                mContentPager.setCurrentItem(1,true);
                break;

        }

        // The scroll target is the indicator's left edge minus half the screen width, giving 540 −
        // 540 = 0 for tab two and 0 − 540 = −540 for tab one on a 1080-pixel screen.
        mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
        mHorizontalScrollView.smoothScrollTo(
                (int) mCurrentCheckedRadioLeft - DeviceManager.getScreenWidth(this) / 2, 0);
    }

    /**
     * 获取颜色
     */
    private ColorStateList getButtonColor(int id) {
        // Resources.getColorStateList(int) is deprecated, and its use is covered by the
        // class-level deprecation suppression.
        return getResources().getColorStateList(id);
    }

    /**
     * Returns 0 when tab one is checked, half the screen width when only tab two is checked, and 0
     * when neither is checked.
     */
    private float getCurrentCheckedRadioLeft() {
        if (mRadioButton1.isChecked()) {
            return 0;
        } else if (!mRadioButton1.isChecked() && mRadioButton2.isChecked()) {
            return DeviceManager.getScreenWidth(this) / 2;
        }
        return 0;

    }

}
