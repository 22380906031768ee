/*
 * About screen whose rows are handled in onClick. The FAQ row opens a web-page screen with a title
 * and a type extra, the contact row shows a prebuilt dial dialog, and feedback and share open
 * their own screens. The update row asks the server for the latest version. findViews, init and
 * setListener must run in that order, because init inflates the dialog that owns the dial button
 * and setListener needs that button. The update check is asynchronous: the request carries the
 * UpdateType tag, and the reply comes to onRecvData with that tag. There the download URL and
 * description are stored in Constant and UpdateAppUtil decides from the version number what
 * follows.
 */
package com.cyvaro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvaro.BaseActivity;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.utils.UpdateAppUtil;
import com.cyvaro.views.CustomButton;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.TitleManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们界面
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlFaq;
    private RelativeLayout mRlContactus;
    private RelativeLayout mRlFeedback;
    private RelativeLayout mRlUpdate;
    private RelativeLayout mRlShare;
    private CustomTextView mTvCurrentVersion;
    /**
     * Tag sent with the update request and compared in onRecvData to pick out its reply from any
     * other.
     */
    private static final String UpdateType = "UPDATETYPE";
    private Dialog phoneDialog;
    private View contactView;
    private CustomButton mBtnDial;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        init();
        setListener();
    }

    public void findViews() {
        TitleManager.showTitle(this, null, R.string.txt_about_title,
                R.string.title_back, 0, this);
        mRlFaq = (RelativeLayout) findViewById(R.id.rl_faq);
        mRlContactus = (RelativeLayout) findViewById(R.id.rl_contact_us);
        mRlFeedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        mRlUpdate = (RelativeLayout) findViewById(R.id.rl_update);
        mRlShare = (RelativeLayout) findViewById(R.id.rl_share);
        mTvCurrentVersion = (CustomTextView) findViewById(R.id.tv_current_version);
    }

    public void init() {
        mTvCurrentVersion.setText("V" + getVersionName(this));
        // The dialog is built once and reused on each contact tap; the dial button is looked up in
        // the inflated dialog view, not the activity layout, because it belongs to the dialog.
        contactView = View.inflate(this, R.layout.custom_contact_dialog, null);
        phoneDialog = DialogUtil.getDialog(AboutUsActivity.this, contactView);
        mBtnDial = (CustomButton) contactView.findViewById(R.id.btn_dial);
    }

    public void setListener() {
        mRlFaq.setOnClickListener(this);
        mRlContactus.setOnClickListener(this);
        mRlFeedback.setOnClickListener(this);
        mRlUpdate.setOnClickListener(this);
        mRlShare.setOnClickListener(this);
        mBtnDial.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_faq:// 常见问题
                Intent webintent = new Intent(AboutUsActivity.this, LoadWebViewActivity.class);
                webintent.putExtra("titleStr", "常见问题");
                webintent.putExtra("type", "FAQ");
                startActivity(webintent);
                break;
            case R.id.rl_contact_us:// 联系我们
                phoneDialog.show();
                break;
            case R.id.rl_feedback:// 意见反馈
                startActivity(new Intent(AboutUsActivity.this, FeedbackActivity.class));
                break;
            case R.id.rl_update:// 版本更新
                sendUpdateRequest();
                break;
            case R.id.rl_share:// 分享应用
                startActivity(new Intent(AboutUsActivity.this, ShareAppActivity.class));
                break;
            case R.id.btn_dial:
                // ACTION_CALL places the call directly instead of opening the dialer, so it needs
                // the CALL_PHONE permission granted; without it startActivity throws a
                // SecurityException.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000")));
                break;
            // The back icon belongs to the title bar set up by TitleManager with this activity as
            // listener, so its taps also arrive here.
            case R.id.title_back_iv: // 返回
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取更新请求
     */
    private void sendUpdateRequest() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("APPID", "3");
        request(Constant.BASE_URL_MK_IP + "api/App/GetLastVersion", params,
                UpdateType, true);
    }

    @Override
    public void onRecvData(String method, JSONObject response) {
        // Only replies tagged UpdateType are handled; when Success is false or missing, optBoolean
        // returns false and the failure is only logged.
        if (method.equals(UpdateType)) {
            if (response.optBoolean("Success")) {
                LogUtil.e("####", "##获取版本更新##" + response);
                // 获取信息
                JSONObject object = response.optJSONObject("Object");
                // A successful reply with no Object does nothing and shows no message.
                if (object != null) {
                    // getString throws JSONException if VersionNO, SourceUrl or Description is
                    // missing; the catch only prints it, so a partial reply gives the user no
                    // feedback.
                    try {
                        // 最新版本号
                        String VersionNO = object.getString("VersionNO");
                        // 下载路径
                        String SourceUrl = object.getString("SourceUrl");
                        // The URL and description go into static fields before the check, so they
                        // are set even when no update is offered.
                        Constant.downloadUrl = SourceUrl;
                        // 版本更新描述
                        String Description = object.getString("Description");
                        Constant.downloadDesc = Description;
                        // 开始判断
                        UpdateAppUtil update = new UpdateAppUtil(AboutUsActivity.this);
                        // The server's version string is parsed to an int and passed to
                        // checkUpdate; a false result means no newer version, and the user is told
                        // the app is up to date.
                        if (!update.checkUpdate(Integer.parseInt(VersionNO))) {
                            ToastUtil.show(AboutUsActivity.this, "已是最新版本");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                LogUtil.e("####", "##获取版本更新失败##");
            }
        }
    }

    /**
     * 获取版本名
     *
     * @param context 上下文
     * @return 版本名
     */
    private String getVersionName(Context context) {

        // Same lookup as in the other about screen: the package's versionName, or null if the
        // lookup fails.
        String versionCode = null;
        try {
            String pkName = context.getPackageName();

            versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
