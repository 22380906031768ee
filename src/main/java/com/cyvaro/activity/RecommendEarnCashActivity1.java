/*
 * Lets a logged-in user recommend someone by name, phone and city, and share an invite page
 * through WeChat, QQ or Weibo. onCreate binds the views and builds one list dialog that serves
 * both province and city picking. It then requests the reward coin amount, and that reply, whether
 * it succeeds or fails, triggers the province request. Picking a province requests that province's
 * cities. The isProvince flag remembers which list the dialog is showing, so a tap is applied to
 * the right text view and bean list. onResume reloads the saved user, and the share buttons and
 * the submission both rely on that user's id.
 */
package com.cyvaro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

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
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.SpanUtils;
import com.cyvaro.utils.ThirdShareUtil;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.TitleManager;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RecommendEarnCashActivity1 extends BaseActivity {

    private CustomTextView mTv_province;
    private CustomTextView mTv_city;
    /**
     * Set in onClick just before listViewDialog opens: true means the dialog rows are province
     * names, so a tapped position indexes listGetProvinceDatas; false means the rows are city
     * names, indexing listGetCitysDatas.
     */
    private boolean isProvince;
    private Dialog mDialog;
    private CustomTextView mBtnInviteSubmit;
    private String name;
    private String phone;
    /**
     * Stays null until a city row is tapped and is reset to null whenever a new province is
     * chosen, so submission is refused until a city is picked for the current province.
     */
    private String cityId;
    private EditText mEdtInviteName;
    private EditText mEdtInvitePhone;
    private String createby;
    private UserBean mUserInfo;
    private boolean isLogin;
    private CustomTextView TvWechat;
    private CustomTextView TvFriend;
    private CustomTextView TvQQ;
    private CustomTextView TvSina;
    private String imageUri = "http://cdn.duitang.com/uploads/item/201602/26/20160226161734_mJ25W.png";
    /**
     * Built in refreshUserInfo from the stored user's id; every share target sends this link.
     */
    private String mShareWebUrl;
    private BottomSheetDialog mDialogProvince;
    private BottomSheetDialog mDialogCity;
    private RecyclerView mRcvProvince;
    private RecyclerView mRcvCity;
    private CommonAdapter<String> mProvinceAdapter;
    private CommonAdapter<String> mCityAdapter;
    private CustomTextView mTvBtnShare;
    /**
     * Filled in the same order as the parsed province beans, so row i in the dialog corresponds to
     * bean i in listGetProvinceDatas.
     */
    private List<String> mListProvinceName;
    private List<String> mListCityName;
    private List<GetProvinceBean> listGetProvinceDatas = new ArrayList<>();
    private List<CityBean> listGetCitysDatas = new ArrayList<>();
    private static final String GetProvinces = "GetProvinces";
    private static final String GetCitys = "GetCitys";
    private static final String INVITE = "invite";
    private Dialog listViewDialog;
    private ListView mListView;
    private CommonAdapter<String> mCommonAdapter;
    /**
     * Backing list of the one adapter shared by both pickers; it is cleared and refilled from the
     * province or city names each time the dialog opens.
     */
    private List<String> mList;
    private CustomTextView mTvContent;
    private static final String GETRECOMMENDCOIN = "get_recommend_coin";
    private CustomTextView mTvRecommendCoin;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_earn_cash1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        init();
        setListener();
    }

    @Override
    public void onRecvData(String type, JSONObject response) {
        // Every reply lands here, tagged with the request's type; any failure shows the server's
        // Message, whatever the type, and a failed coin reply still requests the provinces.
        boolean success = response.optBoolean("Success");
            if (success) {
                if (type.equals(GetProvinces)) {
                    String object = response.optString("Object");
                    // The server returns the list as a JSON string under "Object", so it is parsed
                    // a second time with Gson into typed beans.
                    listGetProvinceDatas = new Gson().fromJson(object, new TypeToken<List<GetProvinceBean>>(){}.getType());
                    for (GetProvinceBean en : listGetProvinceDatas) {
                        mListProvinceName.add(en.Name);
                    }
                } else if (type.equals(GetCitys)) {
                    String object = response.optString("Object");
                    listGetCitysDatas = new Gson().fromJson(object, new TypeToken<List<CityBean>>(){}.getType());
                    // Clearing first makes a new province's cities replace the previous province's
                    // cities instead of adding to them.
                    mListCityName.clear();
                    for (CityBean en : listGetCitysDatas) {
                        mListCityName.add(en.Name);
                    }
                }else if (type.equals(INVITE)) {
                    ToastUtil.show(this,"提交成功");
                    // Only the two text fields are emptied; the chosen province, city and cityId
                    // stay, so the next recommendation can reuse the same city.
                    mEdtInviteName.setText("");
                    mEdtInvitePhone.setText("");
                }else if (type.equals(GETRECOMMENDCOIN)) {
                    String coin = response.optString("Object");
                    mTvRecommendCoin.setText("4.每成功推荐一位你即可获得" + coin + "易币；");
                    // The province list is only requested once the coin reply arrives, so these
                    // two requests always run one after the other.
                    sendRequestProvince();
                }
            } else {
                ToastUtil.show(this, response.optString("Message"));
                if (type.equals(GETRECOMMENDCOIN)) {
                    sendRequestProvince();
                }
            }


    }

    public void findViews() {
        mTv_province = (CustomTextView) findViewById(R.id.tv_province);
        mTv_city = (CustomTextView) findViewById(R.id.tv_city);
        mBtnInviteSubmit = (CustomTextView) findViewById(R.id.btn_invite_submit);
        mEdtInviteName = (EditText) findViewById(R.id.edt_invite_name);
        mEdtInvitePhone = (EditText) findViewById(R.id.edt_invite_phone);
        mTvBtnShare = (CustomTextView) findViewById(R.id.btn_share);
        mTvContent = (CustomTextView) findViewById(R.id.tv_content);
        mTvRecommendCoin = (CustomTextView) findViewById(R.id.tv_recommend_coin);
    }

    public void init() {
        TitleManager.showTitle(this, "推荐学车赚现金",R.drawable.nav_backarrow, "返回", null, 0, "推荐记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RecommendEarnCashActivity1.this,RecommendedRecordActivity.class));
            }
        });
        mListProvinceName = new ArrayList<>();
        mListCityName = new ArrayList<>();
        // Only the trailing question becomes a tappable span; tapping it opens LoadHtmlActivity
        // with a title extra.
        String content2 = "3.奖励方式为易币；什么是易币？";
        SpannableString contentText = null;
        try {
            contentText = SpanUtils.getClickString(Color.parseColor("#4da4cd"), content2, true, "什么是易币？", new SpanUtils.SpanClickListener() {
                @Override
                public void onSpanClick() {
                    Intent intent = new Intent(RecommendEarnCashActivity1.this, LoadHtmlActivity.class);
                    intent.putExtra("title","什么是易币");
                    startActivity(intent);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

        // If SpanUtils throws, contentText is still null and is passed to setText unchanged.
        mTvContent.setText(contentText);
        // Without LinkMovementMethod the clickable span would not receive taps.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());

        // Inflated once here; initListView must run before setListener, which attaches the item
        // listener to mListView.
        View view = View.inflate(this, R.layout.listview, null);
        initListView(view);
        listViewDialog = DialogUtil.getCommentDialog1(this, view);

        // Only the coin request starts here; the province list follows from its reply.
        request(Constant.BASE_URL_NEWS_IP + "api/Recommend/GetRecommendCoin", null, GETRECOMMENDCOIN, true);
    }

    private void initListView(View v) {
        mListView = (ListView) v.findViewById(R.id.lv_items);
        mList = new ArrayList<>();
        mCommonAdapter = new CommonAdapter<String>(this, R.layout.item_filter_popup_sorting,
                mList) {
            @Override
            public void convert(ViewHolder holder, String s) {
                holder.setText(R.id.tv_sorting_title, s);
            }
        };
        mListView.setAdapter(mCommonAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    public void setListener() {
        mBtnInviteSubmit.setOnClickListener(this);
        mTvBtnShare.setOnClickListener(this);
        mTv_city.setOnClickListener(this);
        mTv_province.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new province invalidates the old city: the label, cityId and both city lists
                // are reset before the new city request goes out.
                if (isProvince) {
                    mTv_province.setText(mListProvinceName.get(position));
                    mTv_city.setText("请选择城市");
                    cityId = null;
                    mListCityName.clear();
                    listGetCitysDatas = new ArrayList<>();
                    HashMap<String, String> params = new HashMap<>();
                    // Uses the bean at the tapped position, which relies on mList mirroring
                    // mListProvinceName at the time the dialog was opened.
                    params.put("provinceId", listGetProvinceDatas.get(position).Id + "");
                    // Until this reply arrives, opening the city picker shows an empty list.
                    request(Constant.BASE_URL_JL_IP + "Region/GetAllCitys", params, GetCitys, false);
                } else {
                    mTv_city.setText(mListCityName.get(position));
                    // For example, tapping row 2 stores the Id of listGetCitysDatas.get(2) as a
                    // string.
                    cityId = listGetCitysDatas.get(position).Id+"";
                }
                listViewDialog.dismiss();
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_province:
                isProvince = true;
                mList.clear();
                mList.addAll(mListProvinceName);
                mCommonAdapter.notifyDataSetChanged();
                listViewDialog.show();
                break;
            case R.id.tv_city:
                // Checks whether the province label still shows its placeholder text, meaning no
                // province has been picked yet.
                if ("请选择省份".equals(mTv_province.getText())) {
                    ToastUtil.show(this,"请先选择省份");
                }else {
                    isProvince = false;
                    mList.clear();
                    mList.addAll(mListCityName);
                    mCommonAdapter.notifyDataSetChanged();
                    listViewDialog.show();
                }
                break;
            case R.id.btn_invite_submit:
                 name = mEdtInviteName.getText().toString();
                 phone = mEdtInvitePhone.getText().toString();

                // Checked in order name, phone, city; the first empty value shows its own toast
                // and stops the submission.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(RecommendEarnCashActivity1.this,"姓名不能为空");
                    return;
                }else if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(RecommendEarnCashActivity1.this,"手机号不能为空");
                    return;
                }else if (TextUtils.isEmpty(cityId)) {
                    ToastUtil.show(RecommendEarnCashActivity1.this,"城市不能为空");
                    return;
                }else{
                    // mUserInfo comes from refreshUserInfo, which runs on every onResume before
                    // the user can tap.
                    createby = mUserInfo.getId()+"";
                    sendInvitePost();
                }
                break;
            case R.id.btn_share:
                showDialog();
                break;
            case R.id.tv_wechat:
                // The WeChat calls differ from each other only in the final argument, 0 here and 1
                // for tv_friend, and in the title text.
                ThirdShareUtil.share(this,ThirdShareUtil.WX,"你的好友邀请你一起来学车~","认证驾校任你选，优秀教练任你挑~学车优惠免费送~",imageUri,mShareWebUrl,0);
                break;
            case R.id.tv_friend:
                ThirdShareUtil.share(this,ThirdShareUtil.WX,"你的好友邀请你一起来学车","认证驾校任你选，优秀教练任你挑~学车优惠免费送~",imageUri,mShareWebUrl,1);
                break;
            case R.id.tv_qq:
                // QQ results are only logged, and a cancel does nothing.
                SnsQQ.getInstance(this).shareToQQ(RecommendEarnCashActivity1.this,"你的好友邀请你一起来学车","认证驾校任你选，优秀教练任你挑~学车优惠免费送~",imageUri,mShareWebUrl,new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        LogUtil.e("####", "##分享成功##" + response.toString());
                    }

                    @Override
                    public void onError(UiError e) {
                        LogUtil.e("####", "##分享失败##" + e.errorDetail);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case R.id.tv_sina:
                ThirdShareUtil.share(this,ThirdShareUtil.WB,"你的好友邀请你一起来学车","认证驾校任你选，优秀教练任你挑~学车优惠免费送~",imageUri,mShareWebUrl,0);
                break;
            case R.id.iv_share:
                ThirdShareUtil.share(this,ThirdShareUtil.WX,"你的好友邀请你一起来学车","认证驾校任你选，优秀教练任你挑~学车优惠免费送~",imageUri,mShareWebUrl,1);
                break;


        }
    }

    private void sendRequestProvince() {
        //得到所有的省
        request(Constant.BASE_URL_JL_IP + "Region/GetAllProvinces", null, GetProvinces, true);
    }
    /**
     * Sends the values captured and checked in onClick; the server's reply arrives in onRecvData
     * under INVITE.
     */
    private void sendInvitePost() {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("phone", phone);
        params.put("city_id", cityId);
        params.put("user_id", createby);
        // FLAG_SHOW_ERROR is passed to BaseActivity's post.
        post(Constant.BASE_URL_NEWS_IP + "api/Recommend/AddRecommend", params, FLAG_SHOW_ERROR, INVITE, true);
    }

    /**
     * Runs on every resume, so a logout elsewhere is noticed; finish stops the user from coming
     * back to this screen without a token.
     */
    private void refreshUserInfo() {
        String token = (String) SPUtils.get(this, "token", "");
        if (token == null || token.equals("")) {
            isLogin = false;
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            isLogin = true;
            mUserInfo = (UserBean) SPUtils.readObject(this, "user_info");
            mShareWebUrl = Constant.BASE_WEBVIEW_PATH + "web/invite.html?user_id=" + mUserInfo.getId();
        }
    }

    /**
     * The share sheet is built on the first call only and reused afterwards; its four buttons
     * route their taps back to this activity's onClick.
     */
    private void showDialog() {
        if (mDialog == null) {
            View contentView = View.inflate(this, R.layout.layout_share2open, null);
            TvWechat = (CustomTextView) contentView.findViewById(R.id.tv_wechat);
            TvWechat.setOnClickListener(this);
            TvFriend = (CustomTextView) contentView.findViewById(R.id.tv_friend);
            TvFriend.setOnClickListener(this);
            TvQQ = (CustomTextView) contentView.findViewById(R.id.tv_qq);
            TvQQ.setOnClickListener(this);
            TvSina = (CustomTextView) contentView.findViewById(R.id.tv_sina);
            TvSina.setOnClickListener(this);
            mDialog = getCommentDialog(contentView);
        }
        mDialog.show();
    }

    /**
     * Builds a dialog that is anchored to the bottom, sized to the full screen width, dims the
     * screen behind it, and closes on an outside touch.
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
     * Width in pixels of the default display, read fresh on each call.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


}
