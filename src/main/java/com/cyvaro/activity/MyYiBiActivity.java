/*
 * Shows the user's coin balance on two swipeable tabs (a detail fragment and a consumption-history
 * fragment) and links to a coin exchange screen and a coin store. A radio group and the view pager
 * keep each other in step: selecting a page checks its radio button, and a radio change slides the
 * half-width indicator image and sets the page. On every resume the stored token is checked;
 * without one the screen opens login and finishes, otherwise it loads the stored user info and
 * requests the balance. A successful balance reply triggers a second request for the store login
 * URL, which the store icon later hands to CreditActivity.
 */
package com.cyvaro.activity;

import android.app.AlertDialog;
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
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvaro.BaseActivity;
import com.cyvaro.bean.UserBean;
import com.cyvaro.fragment.MyYiBiConsumptionHistory;
import com.cyvaro.fragment.MyYiBiDetailFragment;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DeviceManager;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.CircleImageView;
import com.cyvaro.views.ControlScrollViewPager;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/***
 * 
 * @info 我的易币页面
 *
 */
public class MyYiBiActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener{

    /**
     * Request tags passed to request() and compared in onRecvData to tell the two replies apart.
     */
    private static final String GETTOTALBALANCE = "get_total_balance";
    private static final String GETLOGINURL = "get_login_url";
    private FragmentPagerAdapter mAdapter;
    private ControlScrollViewPager mContentPager;
    private HorizontalScrollView mHorizontalScrollView;
    /**
     * 当前checkout离屏幕左侧的距离
     */
    private float mCurrentCheckedRadioLeft;
    /**
     * Backing list for the pager adapter, which reads its size and items on each call rather than
     * copying them.
     */
    private List<Fragment> mTabs = new ArrayList<Fragment>();
    private RadioGroup mRadioGroup;
    private RadioButton mRadioButton1;
    private RadioButton mRadioButton2;
    private ImageView mImageView;
    private CustomTextView tv_show_msg;
    private CustomTextView tv_show_money;
    private MyYiBiDetailFragment oneFragment;
    private MyYiBiConsumptionHistory twoFragment;
    private boolean isLogin;
    private LinearLayout ll_my_top;
    private CircleImageView iv_user_head;
    private UserBean mUserInfo;
    /**
     * Balance text exactly as the server returned it; null until the first successful balance
     * reply, and forwarded as-is to the exchange screen.
     */
    private String mYibi;
    private String  token;
    /** 易币商城*/
    private ImageView mIvShoping;
    /**
     * Stays null until a GETLOGINURL reply succeeds; the store click passes whatever value it
     * holds at that moment.
     */
    String loginUrl = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_yibi;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: init reads mImageView found here, and setListener attaches the adapter
        // that init creates.
        findViews();
        init();
        setListener();
    }

    @Override
    public void onRecvData(String type, JSONObject response) {
        // A false Success shows the server's Message for either request type.
        if (response.optBoolean("Success")) {
            if(type.equals(GETTOTALBALANCE)){
                mYibi = response.optString("Object");
                tv_show_money.setText(mYibi);
                // The login URL is only requested after the balance succeeds, so a failed balance
                // call leaves loginUrl null.
                sendGetLoginUrl();
            }else if(type.equals(GETLOGINURL)){
                LogUtil.i("ttt", response.toString());
                loginUrl = response.optString("Object");
            }
        }else {
            ToastUtil.show(this, response.optString("Message"));
        }
    }
    public void findViews() {
        mContentPager = (ControlScrollViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        mRadioGroup =  (RadioGroup) findViewById(R.id.exam_radioGroup);
        mRadioButton1 = (RadioButton) findViewById(R.id.btn_subject_one);
        mRadioButton2 = (RadioButton) findViewById(R.id.btn_subject_two);
        mImageView = (ImageView) findViewById(R.id.img1);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.id_stickynavlayout_indicator);
        // A limit of 2 keeps both tab fragments alive while switching.
        mContentPager.setOffscreenPageLimit(2);
        mContentPager.setOnPageChangeListener(this);
        tv_show_msg = (CustomTextView) findViewById(R.id.tv_show_msg);
        tv_show_money = (CustomTextView) findViewById(R.id.tv_show_money);
        iv_user_head = (CircleImageView) findViewById(R.id.iv_user_head);
        ll_my_top = (LinearLayout) findViewById(R.id.ll_my_top);
        TitleManager.showTitle(this, "我的易币", R.drawable.nav_backarrow, "返回",null,0, "常见问题", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyYiBiActivity.this,LoadHtmlActivity.class);
                intent.putExtra("title","常见问题");
                startActivity(intent);
            }
        });
        mIvShoping = (ImageView) findViewById(R.id.iv_shoping);
        // Routed to this activity's onClick, which switches on the view id.
        findViewById(R.id.tv_duihuan_money).setOnClickListener(this);
    }
    public void init() {
        ViewGroup.LayoutParams para = mImageView.getLayoutParams();
        int width = DeviceManager.getScreenWidth(this);
        // One indicator width per tab, e.g. a 1080 px screen gives 540.
        para.width = width / 2;
        mImageView.setLayoutParams(para);
        mTabs.clear();

        // Null checks reuse existing fragments if init runs again; mTabs was cleared just above,
        // so each fragment is added exactly once.
        if (oneFragment == null) {
            oneFragment = new MyYiBiDetailFragment();
        }
        if (twoFragment == null) {
            twoFragment = new MyYiBiConsumptionHistory();
        }

        mTabs.add(oneFragment);
        mTabs.add(twoFragment);
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mTabs.size();
            }
            @Override
            public Fragment getItem(int arg0) {
                return mTabs.get(arg0);
            }
        };
        // Only the text colour is set here; the indicator starts at offset 0, under the first tab.
        mRadioButton1.setTextColor(getButtonColor(R.color.common));
    }
    public void setListener() {
        mRadioGroup.setOnCheckedChangeListener(this);
        mContentPager.setAdapter(mAdapter);
        mIvShoping.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_duihuan_money:
            Intent intent = new Intent(this,DuiHuanMoneyActivity.class);
            // May be null if the balance reply has not arrived yet.
            intent.putExtra("yibi", mYibi);
            startActivity(intent);
            break;
        case R.id.iv_shoping:   //易币商城
            Intent intent2 = new Intent();
            intent2.setClass(this,CreditActivity.class);
            intent2.putExtra("navColor", "#0acbc1");
            intent2.putExtra("titleColor", "#ffffff");
            intent2.putExtra("url", loginUrl);
            startActivity(intent2);
            // Static listener assigned after the activity is started, replacing any earlier one;
            // every callback only shows a dialog with the data it received, and the dialog buttons
            // have no actions.
            CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
                @Override
                public void onShareClick(WebView mWebView, String shareUrl,
                        String shareThumbnail, String shareTitle, String shareSubtitle) {
                    new AlertDialog.Builder(mWebView.getContext()).setTitle("分享信息")
                    .setItems(new String[] { "标题：" + shareTitle,
                            "副标题：" + shareSubtitle,
                            "缩略图地址：" + shareThumbnail,
                            "链接：" + shareUrl }, null)
                            .setNegativeButton("确定", null).show();
                }
                @Override
                public void onLoginClick(WebView mWebView, String credits) {
                    new AlertDialog.Builder(mWebView.getContext()).setTitle("跳转登录")
                    .setMessage("跳转到登录页面？")
                    .setPositiveButton("是", null)
                    .setNegativeButton("否", null).show();
                }

                @Override
                public void onCopyCode(WebView mWebView, String code) {
                    new AlertDialog.Builder(mWebView.getContext()).setTitle("复制券码")
                    .setMessage("已复制，券码为：" + code)
                    .setPositiveButton("是", null)
                    .setNegativeButton("否", null).show();
                }

                // Local refresh is ignored.
                @Override
                public void onLocalRefresh(WebView mWebView, String credits) {

                }


            };
            break;

        default:
            break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    /*
     * 刷新用户信息
     */
    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, the token check and balance request repeat each time
        // the screen returns to the foreground.
        refreshUserInfo();
    }
    @Override
    public void onPageSelected(int position) {
        // Only pages 0 and 1 exist; checking a radio button fires onCheckedChanged, which calls
        // setCurrentItem on the page that is already current.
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
        // The indicator view is never moved itself; the animation runs from the last stored offset
        // to the target, and fillAfter keeps it drawn at the end position.
        AnimationSet _AnimationSet = new AnimationSet(true);
        switch (checkedId) {
        case R.id.btn_subject_one:
            // For example, moving back from tab two on a 1080 px screen translates from 540 to 0.
            TranslateAnimation _TranslateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, 0, 0f, 0f);
            _AnimationSet.addAnimation(_TranslateAnimation);
            _AnimationSet.setFillBefore(false);
            _AnimationSet.setFillAfter(true);
            _AnimationSet.setDuration(100);
            mImageView.startAnimation(_AnimationSet);
            mContentPager.setCurrentItem(0, true);
            mRadioButton1.setTextColor(getButtonColor(R.color.common));
            mRadioButton2.setTextColor(getButtonColor(R.color.black));
            break;
        case R.id.btn_subject_two:
            // Target is half the screen width, e.g. 540 on a 1080 px screen.
            TranslateAnimation animation2 = new TranslateAnimation(mCurrentCheckedRadioLeft,  DeviceManager.getScreenWidth(this) / 2, 0f, 0f);
            _AnimationSet.addAnimation(animation2);
            _AnimationSet.setFillBefore(false);
            _AnimationSet.setFillAfter(true);
            _AnimationSet.setDuration(100);
            mRadioButton1.setTextColor(getButtonColor(R.color.black));
            mRadioButton2.setTextColor(getButtonColor(R.color.common));
            mImageView.startAnimation(_AnimationSet);
            mContentPager.setCurrentItem(1,true);
            break;

        default:
            break;
        }
        // Stored as the start point of the next indicator animation.
        mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
        // Aims to centre the selected tab: on a 1080 px screen tab two gives 540 - 540 = 0, and
        // tab one gives -540, which HorizontalScrollView clamps to 0.
        mHorizontalScrollView.smoothScrollTo((int)mCurrentCheckedRadioLeft - DeviceManager.getScreenWidth(this) / 2, 0);
    }

    private void refreshUserInfo() {
        token = (String)SPUtils.get(this, "token", "");
        LogUtil.i("token",token);
        // A missing or empty token sends the user to login and closes this screen without
        // requesting the balance.
        if (token==null||token.equals("")) {
            startActivity(new Intent(this,LoginActivity.class));
            finish();
        }else {
            // May be null, in which case sendGetLoginUrl returns without a request.
            mUserInfo = (UserBean) SPUtils.readObject(this,"user_info");
            sendGetTotalBalanceRequest();
        }
    }
    private ColorStateList getButtonColor(int res){
        return getResources().getColorStateList(res);
    }
    /**
     * Mirrors the indicator offsets used in onCheckedChanged: 0 for tab one, half the screen width
     * for tab two, and 0 if neither is checked.
     */
    private float getCurrentCheckedRadioLeft() {
        if (mRadioButton1.isChecked()) {
            return 0;
        } else if (mRadioButton2.isChecked()) {
            return DeviceManager.getScreenWidth(this) / 2;
        }
        return 0;
    }
    //获取易币余额
    private void sendGetTotalBalanceRequest(){
        HashMap<String, String> params = new HashMap<String, String>();
        // Token as read in refreshUserInfo, which runs before this request.
        params.put("token", token);
        request(Constant.BASE_URL_NEWS_IP + "api/Coin/GetTotalBalance", params, GETTOTALBALANCE, true);
    }
    //获取易币商城登录地址
    private void sendGetLoginUrl(){
        HashMap<String, String> params = new HashMap<String, String>();
        // Without stored user info no request is sent and loginUrl stays null.
        if (mUserInfo == null) {
            return;
        }
        params.put("user_id", ""+mUserInfo.getId());
        request(Constant.BASE_URL_NEWS_IP + "api/Duiba/GetLoginUrl", params, GETLOGINURL, true);
    }
}
