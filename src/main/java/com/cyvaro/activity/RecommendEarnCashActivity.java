/*
 * Lets a logged-in user recommend a friend for driving lessons by entering a name and phone,
 * picking a province and then a city from two spinners, and posting the result. Requests are
 * tagged with a type string, and onRecvData matches that tag on the reply. A province reply
 * refills the province name list, and choosing a province requests its cities. A city reply
 * refills the city name list and resets the city choice through mHandler. Each name list has a
 * prompt at position 0, so spinner position p maps to bean index p - 1. onResume reloads the
 * stored user or sends the user to login. The share button opens a bottom sheet whose entries come
 * back through onClick.
 */
package com.cyvaro.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.sollator.sns.tencent.SnsQQ;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.cyvaro.BaseActivity;
import com.cyvaro.bean.CityBean;
import com.cyvaro.bean.GetProvinceBean;
import com.cyvaro.bean.UserBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.SpanUtils;
import com.cyvaro.utils.ThirdShareUtil;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.CustomButton;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Spinner adapters, parsed region beans and the chosen cityId are shared between the network
 * callbacks, the spinner listeners and the submit handler.
 */
public class RecommendEarnCashActivity extends BaseActivity {
    /**
     * Tags passed to request/post and compared in onRecvData to tell the replies apart.
     */
    private static final String GetProvinces = "GetProvinces";
    private static final String GetCitys = "GetCitys";
    private static final String INVITE = "invite";
    private Spinner mSpProvince, mSpCity;
    private ArrayAdapter<String> mProvinceAdapter;
    private ArrayAdapter<String> mCityAdapter;
    private List<String> mListProvinceName;
    private List<String> mListCityName;
    /**
     * Starts empty and is replaced wholesale by each province reply; spinner positions index into
     * it shifted by one because of the prompt entry.
     */
    private List<GetProvinceBean> listGetProvinceDatas = new ArrayList<GetProvinceBean>();
    private List<CityBean> listGetCitysDatas = new ArrayList<CityBean>();
    /**
     * Null means no real city is chosen; submit refuses to post while it is null or empty.
     */
    private String cityId;

    protected int getLayoutId() {
        return R.layout.activity_recommend_earn_cash;
    }

    private EditText mEdtInviteName, mEdtInvitePhone;
    private String name, phone, createby;
    private CustomButton mBtnInviteSubmit;
    private CustomTextView mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        init();
        setListener();
    }

    /**
     * Any reply whose Success flag is false only toasts its Message, whatever the type. On an
     * invite success the text fields are cleared but cityId is kept, so a second invite can reuse
     * the same city.
     */
    public void onRecvData(String type, JSONObject response) {
        if (response.optBoolean("Success")) {
            if (type.equals(GetProvinces)) {
                String object = response.optString("Object");
                // The bean list is reassigned, but the name list is cleared and refilled in place
                // because mProvinceAdapter holds that same list object.
                listGetProvinceDatas = new Gson().fromJson(object, new TypeToken<List<GetProvinceBean>>() {
                }.getType());
                mListProvinceName.clear();
                mListProvinceName.add("请选择省份");
                for (GetProvinceBean province : listGetProvinceDatas) {
                    mListProvinceName.add(province.Name);
                }
                // The adapter refresh is posted through mHandler as message 0 rather than done
                // here.
                mHandler.sendEmptyMessage(0);
            } else if (type.equals(GetCitys)) {
                String object = response.optString("Object");
                listGetCitysDatas = new Gson().fromJson(object, new TypeToken<List<CityBean>>() {
                }.getType());
                mListCityName.clear();
                mListCityName.add("请选择城市");
                for (CityBean city : listGetCitysDatas) {
                    mListCityName.add(city.Name);
                }
                // Message 1 also clears cityId and reselects the prompt, so a city from the
                // previous province cannot stay selected.
                mHandler.sendEmptyMessage(1);
            } else if (type.equals(INVITE)) {
                ToastUtil.show(this,"提交成功");
                mEdtInviteName.setText("");
                mEdtInvitePhone.setText("");

            }
        }else {
            ToastUtil.show(this,response.optString("Message"));
        }


    }

    public void findViews() {
        mSpProvince = (Spinner) findViewById(R.id.sp_province);
        mSpCity = (Spinner) findViewById(R.id.sp_city);
        mBtnInviteSubmit = (CustomButton) findViewById(R.id.btn_invite_submit);
        mEdtInviteName = (EditText) findViewById(R.id.edt_invite_name);
        mEdtInvitePhone = (EditText) findViewById(R.id.edt_invite_phone);
        // mTvBtnShare is declared further down with the other share fields.
        mTvBtnShare = (CustomButton) findViewById(R.id.btn_share);
        mTvContent = (CustomTextView) findViewById(R.id.tv_content);
    }

    public void init() {
        TitleManager.showTitle(this, "推荐学车赚现金", R.drawable.nav_backarrow, "返回", null, 0, "推荐记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RecommendEarnCashActivity.this, RecommendedRecordActivity.class));
            }
        });

        // The name lists must exist before their adapters are built, and they must never be
        // reassigned afterwards, or the adapters would keep showing the old list.
        mListProvinceName = new ArrayList<>();
        mProvinceAdapter = new ArrayAdapter<String>(RecommendEarnCashActivity.this, android.R.layout.simple_spinner_item, mListProvinceName);
        mProvinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpProvince.setAdapter(mProvinceAdapter);
        // The province request is sent before the city adapter exists; its reply is handled later
        // in onRecvData.
        sendRequestProvince();
        mListCityName = new ArrayList<>();
        mCityAdapter = new ArrayAdapter<String>(RecommendEarnCashActivity.this, android.R.layout.simple_spinner_item, mListCityName);
        mCityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpCity.setAdapter(mCityAdapter);
        String content = "2.奖励的方式为易币，易币兑换可提现；什么是易币？";
        SpannableString contentText = null;
        try {
            // The text after the prompt becomes a clickable span that opens LoadHtmlActivity. If
            // getClickString throws, contentText stays null and the view is given null text.
            contentText = SpanUtils.getClickString(Color.parseColor("#4da4cd"), content, true, "什么是易币？", new SpanUtils.SpanClickListener() {
                public void onSpanClick() {
                    Intent intent = new Intent(RecommendEarnCashActivity.this, LoadHtmlActivity.class);
                    intent.putExtra("title", "什么是易币");
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTvContent.setText(contentText);
        // Without LinkMovementMethod the clickable span would not receive taps.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so mUserInfo and mShareWebUrl are set before submit or share can
        // use them.
        refreshUserInfo();
    }

    public void setListener() {
        mSpProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the prompt entry; it loads the first province's cities
                int index = position > 0 ? position - 1 : 0;
                HashMap<String, String> params = new HashMap<>();
                // Example: selecting position 3 gives index 2, the third parsed province; its Id
                // is sent as provinceId.
                params.put("provinceId", listGetProvinceDatas.get(index).Id + "");
                request(Constant.BASE_URL_JL_IP + "Region/GetAllCitys", params, GetCitys, true);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mSpCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt, so it clears the choice. Example: position 2 reads
                // listGetCitysDatas.get(1).
                if (position == 0) {
                    cityId = null;
                } else {
                    cityId = listGetCitysDatas.get(position - 1).Id + "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                cityId = null;
            }
        });
        // Both buttons, and later the dialog entries, report to this activity's onClick, which
        // dispatches by view id.
        mBtnInviteSubmit.setOnClickListener(this);
        mTvBtnShare.setOnClickListener(this);

    }

    /**
     * Submit checks name, then phone, then city, and shows only the first failure. The share
     * button opens the sheet, and the remaining ids are its share targets.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_invite_submit:
                name = mEdtInviteName.getText().toString();
                phone = mEdtInvitePhone.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(RecommendEarnCashActivity.this, "姓名不能为空");
                } else if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(RecommendEarnCashActivity.this, "手机号不能为空");
                } else if (TextUtils.isEmpty(cityId)) {
                    ToastUtil.show(RecommendEarnCashActivity.this, "城市不能为空");
                } else {
                    // The recommender id comes from the user loaded in refreshUserInfo.
                    createby = mUserInfo.getId() + "";
                    sendInvitePost();
                }
                break;
            case R.id.btn_share:
                showDialog();
                break;
            case R.id.tv_wechat:
                ThirdShareUtil.share(this, ThirdShareUtil.WX, "你的好友邀请你一起来学车~", "认证驾校任你选，优秀教练任你挑~学车优惠免费送~", imageUri, mShareWebUrl, 0);
                break;
            case R.id.iv_share:
                ThirdShareUtil.share(this, ThirdShareUtil.WX, "你的好友邀请你一起来学车", "认证驾校任你选，优秀教练任你挑~学车优惠免费送~", imageUri, mShareWebUrl, 1);
                break;
            // tv_friend and iv_share make the same WeChat call; tv_wechat differs in title text
            // and in passing 0 as the last argument.
            case R.id.tv_friend:
                ThirdShareUtil.share(this, ThirdShareUtil.WX, "你的好友邀请你一起来学车", "认证驾校任你选，优秀教练任你挑~学车优惠免费送~", imageUri, mShareWebUrl, 1);
                break;
            case R.id.tv_qq:
                // The listener only logs success or failure; a cancel does nothing.
                SnsQQ.getInstance(this).shareToQQ(this, "你的好友邀请你一起来学车", "认证驾校任你选，优秀教练任你挑~学车优惠免费送~", imageUri, mShareWebUrl, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        LogUtil.e("####", "##分享成功##" + o.toString());
                    }

                    @Override
                    public void onError(UiError uiError) {
                        LogUtil.e("####", "##分享失败##" + uiError.errorDetail);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.tv_sina:
                ThirdShareUtil.share(this, ThirdShareUtil.WB, "你的好友邀请你一起来学车", "认证驾校任你选，优秀教练任你挑~学车优惠免费送~", imageUri, mShareWebUrl, 0);
                break;


        }
    }

    /**
     * Province list takes no parameters; the reply is tagged GetProvinces.
     */
    private void sendRequestProvince() {
        request(Constant.BASE_URL_JL_IP + "Region/GetAllProvinces", null, GetProvinces, true);
    }

    /**
     * Sends the values captured in onClick; the INVITE tag routes the reply to the field-clearing
     * branch.
     */
    private void sendInvitePost() {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("phone", phone);
        params.put("city_id", cityId);
        params.put("user_id", createby);
        post(Constant.BASE_URL_NEWS_IP + "api/Recommend/AddRecommend", params, FLAG_SHOW_ERROR, INVITE, true);
    }

    /**
     * Requests cities for the first parsed province, the same request the province listener makes
     * for position 0 or 1; it needs at least one province loaded.
     */
    private void initFirstCity() {

        HashMap<String, String> params = new HashMap<>();
        params.put("provinceId", "" + listGetProvinceDatas.get(0).Id);
        request(Constant.BASE_URL_JL_IP + "Region/GetAllCitys", params, GetCitys, true);


    }

    /**
     * Message 0 refreshes the province spinner. Message 1 refreshes the city spinner, clears
     * cityId and selects the prompt, so an old position cannot point into the new city list.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    mProvinceAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    mCityAdapter.notifyDataSetChanged();
                    cityId = null;
                    mSpCity.setSelection(0);
                    break;
            }
        }

        ;
    };
    private CustomTextView TvWechat, TvFriend, TvQQ, TvSina;
    private Dialog mDialog;
    private CustomButton mTvBtnShare;
    private UserBean mUserInfo;
    private String mShareWebUrl;
    private boolean isLogin;
    private String imageUri = "http://cdn.duitang.com/uploads/item/201602/26/20160226161734_mJ25W.png";

    /**
     * A missing or empty token sends the user to LoginActivity and finishes this screen. Otherwise
     * the stored user is read and its id is placed in the invite page URL used by every share
     * target.
     */
    private void refreshUserInfo() {
        String token = (String) SPUtils.get(this, "token", "");
        if (token != null && !token.equals("")) {
            isLogin = true;
            mUserInfo = (UserBean) SPUtils.readObject(this, "user_info");
            mShareWebUrl = Constant.BASE_WEBVIEW_PATH + "web/invite.html?user_id=" + mUserInfo.getId();
        } else {
            isLogin = false;
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Inflates a new sheet on each press and registers this activity for its four entries; taps
     * arrive in onClick by id.
     */
    private void showDialog() {
        View view = View.inflate(this, R.layout.layout_share2open, null);
        TvWechat = (CustomTextView) view.findViewById(R.id.tv_wechat);
        TvWechat.setOnClickListener(this);
        TvFriend = (CustomTextView) view.findViewById(R.id.tv_friend);
        TvFriend.setOnClickListener(this);
        TvQQ = (CustomTextView) view.findViewById(R.id.tv_qq);
        TvQQ.setOnClickListener(this);
        TvSina = (CustomTextView) view.findViewById(R.id.tv_sina);
        TvSina.setOnClickListener(this);
        mDialog = getCommentDialog(view);
        mDialog.show();
    }

    /**
     * Builds a sheet in the action_sheet style that spans the screen width, sits at the bottom,
     * dims the window behind it and closes on an outside touch.
     */
    public Dialog getCommentDialog(View dialogview) {
        Dialog dialog = new Dialog(this, R.style.action_sheet);
        dialog.setContentView(dialogview);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getScreenWidth();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    /**
     * Width in pixels of the default display, used for the sheet width.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
