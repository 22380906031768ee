/*
 * Shows the user's profile page (avatar, nickname, current city and selected vehicle type) and
 * sends taps on each row to another activity. onCreateView inflates the layout. onActivityCreated
 * then runs findViews, init and setListener in that order, because the last two use the widget
 * fields that findViews sets. Login state is taken from whether a stored token is non-empty, and
 * it is read again on every onResume, so the header changes after the user comes back from another
 * screen. isLogin is shared between refreshUserInfo and onClick: when it is false, taps on the
 * head, name and settings go to the login screen.
 */
package com.cyvaro.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.cyvaro.BaseApplication;
import com.cyvaro.activity.CarSelectedActivity1;
import com.cyvaro.activity.ChangeCityActivity;
import com.cyvaro.activity.LoadHtmlActivity;
import com.cyvaro.activity.LoginActivity;
import com.cyvaro.activity.MyWalletActivity;
import com.cyvaro.activity.MyYiBiActivity;
import com.cyvaro.activity.OrderListActivity;
import com.cyvaro.activity.RecommendCourteousActivity;
import com.cyvaro.activity.RecommendEarnCashActivity1;
import com.cyvaro.activity.SettingActivity1;
import com.cyvaro.activity.SettingSelfActivity;
import com.cyvaro.bean.CarBean;
import com.cyvaro.bean.LocationBean;
import com.cyvaro.bean.UserBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.ImageManager;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.views.CircleImageView;
import com.cyvaro.views.CustomTextView;

import org.json.JSONObject;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    private CircleImageView mUserHead;
    private CustomTextView mTvShowname;
    /**
     * The name view's text colours as inflated. They are captured before any setTextColor call, so
     * a logged-in refresh can restore them after the logged-out grey was applied.
     */
    private ColorStateList mNameColors;
    private CustomTextView mType;
    private CustomTextView mTvShowcity;
    private UserBean mUserInfo;
    /**
     * Written only by refreshUserInfo. onClick reads whatever value the last init or onResume left
     * here.
     */
    private boolean isLogin;
    private String token;
    private LocationBean location;
    private String locationStr;
    /**
     * Root view from onCreateView. findViews looks up every widget through it, so findViews must
     * not run before onCreateView.
     */
    private View view;
    private RelativeLayout mLocate;
    private RelativeLayout mSetting;
    private RelativeLayout mQbank;
    private RelativeLayout mAboutus;
    private LinearLayout mLl_my_wallet;
    private LinearLayout mLl_my_yibi;
    private RelativeLayout mRl_my_recommended;
    private RelativeLayout mRl_my_invitation_polite;
    private ScrollView mMySv;
    private String TAG = MyFragment.class.getSimpleName();

    private int CITY_REQUEST_CODE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.e("BaseFragment", "我的页面开始");
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        view = inflater.inflate(R.layout.fragment_my, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: init and setListener would hit null widget fields if findViews had
        // not run first.
        findViews();
        init();
        setListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resets the scroll position each time the fragment starts. mMySv is already set, because
        // onActivityCreated runs before onStart.
        mMySv.scrollTo(0, 0);
    }

    /**
     * Left empty because nothing in this fragment calls request, so there is no response to
     * handle.
     */
    @Override
    public void onRecvData(String type, JSONObject response) {

    }

    @Override
    public void findViews() {
        mMySv = (ScrollView) view.findViewById(R.id.my_sv);
        mTvShowname = (CustomTextView) view.findViewById(R.id.tv_show_name);
        // Read here, before refreshUserInfo can change the colour, so this holds the layout's own
        // colours.
        mNameColors = mTvShowname.getTextColors();
        mTvShowcity = (CustomTextView) view.findViewById(R.id.tv_item_city);
        mUserHead = (CircleImageView) view.findViewById(R.id.iv_user_head);
        mLocate = (RelativeLayout) view.findViewById(R.id.rl_my_locate);
        mQbank = (RelativeLayout) view.findViewById(R.id.rl_my_qbank);
        mSetting = (RelativeLayout) view.findViewById(R.id.rl_my_setting);
        mRl_my_recommended = (RelativeLayout) view.findViewById(R.id.rl_my_recommended);
        mRl_my_invitation_polite = (RelativeLayout) view.findViewById(R.id.rl_my_invitation_polite);
        mType = (CustomTextView) view.findViewById(R.id.tv_item_type);
        mLl_my_yibi = (LinearLayout) view.findViewById(R.id.ll_my_yibi);
        mLl_my_wallet = (LinearLayout) view.findViewById(R.id.ll_my_wallet);
        // The order and installment rows are not kept as fields. They get this fragment as their
        // listener here, and setListener wires the rest.
        view.findViewById(R.id.rl_my_order).setOnClickListener(this);
        view.findViewById(R.id.rl_my_installment).setOnClickListener(this);
    }

    @Override
    public void init() {
        // On first display onResume repeats these same refreshes right after this.
        refreshUserInfo();
        showCity();

        // A stored car_selected object gives the type label. When nothing is stored, a fixed
        // default label is shown.
        CarBean bean = (CarBean) SPUtils.readObject(fa,"car_selected");
        if (bean != null){
            mType.setText(bean.getName());
        }else {
            mType.setText("小车");
        }
    }

    private void refreshUserInfo() {
        // The default "" means a missing key counts the same as being logged out.
        token = (String) SPUtils.get(fa, "token", "");
        // Only asterisks or an empty string are logged, so the token value itself never reaches
        // the log.
        LogUtil.e(TAG, "token:" + (token != null && !token.equals("") ? "***" : ""));

        // Only null or "" means logged out. Any other string, even whitespace, counts as logged
        // in.
        if (token == null || token.equals("")) {
            isLogin = false;
        } else {
            isLogin = true;
        }
        // Read whether or not the user is logged in, but used only in the logged-in branch.
        mUserInfo = (UserBean) SPUtils.readObject(fa, "user_info");
        if (isLogin) {
            String nickName = mUserInfo.getNick_name();
            String headpath = mUserInfo.getAvatar();
            LogUtil.e("####", "nickName:" + nickName);
            LogUtil.e("####", "headpath:" + headpath);
            ImageManager.getInstance().displayImage(headpath, mUserHead, ImageManager.getUserHeadOptions());
            mTvShowname.setText(nickName);
            // Needed because the logged-out branch may have made this same view grey. Without it
            // the grey would stay after logging in.
            mTvShowname.setTextColor(mNameColors);
        } else {
            mTvShowname.setText("未登录");
            mTvShowname.setTextColor(Color.parseColor("#d9d9d9"));
            mUserHead.setImageResource(R.drawable.login_btn_default);
        }
    }

    private void showCity() {
        // The location is stored as a JSON string. When it is null, the city text keeps whatever
        // it showed before.
        locationStr = BaseApplication.mInstance.getSpInfo("location");
        if (locationStr != null) {
            // A new Gson is built on each call to parse the stored string into a LocationBean.
            location = new Gson().fromJson(locationStr, LocationBean.class);
            String city = location.getName();
            mTvShowcity.setText(city);
        }
    }

    @Override
    public void setListener() {
        mUserHead.setOnClickListener(this);
        mLocate.setOnClickListener(this);
        mQbank.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mTvShowname.setOnClickListener(this);
        mRl_my_recommended.setOnClickListener(this);
        mLl_my_yibi.setOnClickListener(this);
        mLl_my_wallet.setOnClickListener(this);
        mRl_my_invitation_polite.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every clickable row shares this one listener, and the case is chosen by view id. Ids
        // that match no case fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.iv_user_head:
                if (!isLogin) {
                    startActivity(new Intent(fa, LoginActivity.class));
                } else {
                    startActivity(new Intent(fa, SettingSelfActivity.class));
                }
                break;
            // A tap on the name acts only when logged out. When logged in it does nothing.
            case R.id.tv_show_name:
                if (!isLogin) {
                    startActivity(new Intent(fa, LoginActivity.class));
                }
                break;
            case R.id.ll_my_yibi:
                startActivity(new Intent(fa, MyYiBiActivity.class));
                break;
            case R.id.ll_my_wallet:
                startActivity(new Intent(fa, MyWalletActivity.class));
                break;
            case R.id.rl_my_order:
                startActivity(new Intent(fa, OrderListActivity.class));
                break;
            case R.id.rl_my_installment:
                // Opens the same web page activity with a fixed title extra. It uses getContext()
                // as the Context, where the other cases use fa.
                Intent intent1 = new Intent(getContext(), LoadHtmlActivity.class);
                intent1.putExtra("title","分期订单");
                startActivity(intent1);
                break;
            case R.id.rl_my_recommended:
                startActivity(new Intent(fa, RecommendEarnCashActivity1.class));
                break;
            case R.id.rl_my_invitation_polite:
                startActivity(new Intent(fa, RecommendCourteousActivity.class));
                break;
            case R.id.rl_my_locate:
                startActivity(new Intent(fa, ChangeCityActivity.class));
                break;
            case R.id.rl_my_qbank:
                Intent intent = new Intent(fa, CarSelectedActivity1.class);
                // Passes mode 1 to the car selection screen. What the value means is decided by
                // that activity.
                intent.putExtra("mode",1);
                startActivity(intent);
                break;
            // Settings, like the head tap, sends the user to the login screen while isLogin is
            // false.
            case R.id.rl_my_setting:
                if (!isLogin) {
                    startActivity(new Intent(fa, LoginActivity.class));
                } else {
                    startActivity(new Intent(fa, SettingActivity1.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.e(TAG,"执行onResume");

        // Same label logic as init. Because it runs on every resume, a car_selected value stored
        // while another screen was in front appears on return.
        CarBean bean = (CarBean) SPUtils.readObject(fa,"car_selected");
        if (bean != null){
            mType.setText(bean.getName());
        } else {
            mType.setText("小车");
        }
        refreshUserInfo();
        showCity();
    }

    /**
     * Public entry for the host to scroll the page to the top. The null check covers calls made
     * before findViews has run.
     */
    public void scroll2Top(){
        if (mMySv == null){
            return;
        }
        mMySv.scrollTo(0,0);
    }
}
