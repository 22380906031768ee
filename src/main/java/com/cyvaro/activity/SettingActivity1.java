/*
 * Shows the general settings screen: the installed app version, links to feedback, profile
 * settings and about pages, password change, an update check and logout. The update check and
 * logout are network requests tagged UPDATETYPE and ExitType, and onRecvData routes each reply by
 * that tag. The cached profile from shared preferences decides whether a password change goes
 * straight to ResetPasswordActivity or first offers mobile binding. It is re-read in init and on
 * every onRestart.
 */
package com.cyvaro.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvaro.BaseActivity;
import com.cyvaro.bean.UserBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.utils.UpdateAppUtil;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.TitleManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * my基本设置
 */
public class SettingActivity1 extends BaseActivity {


    private static final String TAG = SettingActivity1.class.getSimpleName();
    private boolean mIsOpenNotify;
    private RelativeLayout mRl_feedback;
    private RelativeLayout mRl_about_us;
    private CustomTextView mTvCurrentVersion;
    private RelativeLayout mRlResetPwd;
    private Button mExit;
    private RelativeLayout mRlCheckUpdata;
    private RelativeLayout mRl_mine_setting;
    private TextView mTvResetPwd;
    /**
     * Request tags; onRecvData compares the returned type against them.
     */
    private static final String UPDATETYPE = "update_type";
    private static final String ExitType = "exitType";
    private UserBean mUserInfo;
    private static final String ISEXISTSPWD = "is_exists_pwd";;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting1;
    }

    /**
     * findViews must precede init, which writes the version into mTvCurrentVersion, and
     * setListener, which registers on the found views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViews();
        init();
        setListener();
    }


    /**
     * Dispatches replies by the tag given when the request was sent.
     */
    @Override
    public void onRecvData(String type, JSONObject response) {
        // 退出登录接口返回结果
        if (type.equals(ExitType)) {

            if (response.optBoolean("Success")) {
                // 推出登录 清理个人信息
                if (mUserInfo != null && !mUserInfo.equals("")) {
                    SPUtils.remove(this, "token");
                    SPUtils.remove(this, "user_info");
                    ToastUtil.show(this, "退出成功");
                    startActivity(new Intent(SettingActivity1.this, MainActivity.class));
                }
                finish();
            } else {
                ToastUtil.show(this, "退出失败！");
            }

        } else if (type.equals(UPDATETYPE)) {
            // A false Success flag is only logged; the user sees nothing.
            if (response.optBoolean("Success")) {
                LogUtil.e("####", "##获取版本更新##" + response);
                JSONObject object = response.optJSONObject("Object");
                // A reply without an "Object" entry shows nothing.
                if (object != null) {
                    try {
                        // getString throws JSONException for a missing key, caught below; because
                        // the URL is stored before Description is read, a reply lacking
                        // Description leaves downloadUrl updated but runs no check.
                        String VersionNO = object.getString("VersionNO");
                        String SourceUrl = object.getString("SourceUrl");
                        // Kept in static fields on Constant so other code can read the download
                        // URL and description.
                        Constant.downloadUrl = SourceUrl;
                        String Description = object.getString("Description");
                        Constant.downloadDesc = Description;

                        UpdateAppUtil update = new UpdateAppUtil(SettingActivity1.this);
                        // The server version is parsed as an int, e.g. "12" becomes 12; when
                        // checkUpdate returns false the user is told the app is already up to
                        // date.
                        if (!update.checkUpdate(Integer.parseInt(VersionNO))) {
                            ToastUtil.show(SettingActivity1.this, "已是最新版本");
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


    @Override
    protected void onRestart() {
        super.onRestart();
        refreshUserInfo();
    }

    /**
     * Only reloads the cached profile; no views depend on it here, but the password-row check and
     * the logout reply both read it.
     */
    private void refreshUserInfo() {
        mUserInfo = (UserBean) SPUtils.readObject(SettingActivity1.this,
                "user_info");
    }

    public void findViews() {
        mRlResetPwd = (RelativeLayout) findViewById(R.id.rl_reset_pwd);
        mRl_mine_setting = (RelativeLayout) findViewById(R.id.rl_mine_setting);
        mExit = (Button) findViewById(R.id.exit);
        mRl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
        mRl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        mTvCurrentVersion = (CustomTextView) findViewById(R.id.tv_current_version);
        mRlCheckUpdata = (RelativeLayout) findViewById(R.id.rl_check_updata);
        mTvResetPwd = (TextView) findViewById(R.id.tv_reset_pwd);
    }

    public void init() {

        // The title bar gets a back arrow with text and no click listener.
        TitleManager.showTitle(this, "设置",
                R.drawable.nav_backarrow,
                "返回",
                null, 0,
                null, null);

        // Shown with a "V" prefix, e.g. versionName 2.1.0 displays as "V2.1.0".
        mTvCurrentVersion.setText("V" + getVersionName(this));


        refreshUserInfo();

    }


    /**
     * Looks up this app's own package and returns its versionName, or null when the lookup throws
     * NameNotFoundException.
     */
    private String getVersionName(Context context) {
        String versionCode = null;
        try {
            String pkg = context.getPackageName();
            versionCode = context.getPackageManager().getPackageInfo(pkg, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Each row passes this activity as listener, so taps arrive in the onClick override below.
     */
    public void setListener() {
        mRl_mine_setting.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mRl_about_us.setOnClickListener(this);
        mRl_feedback.setOnClickListener(this);
        mRlResetPwd.setOnClickListener(this);
        mRlCheckUpdata.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_feedback:
                startActivity(new Intent(SettingActivity1.this, FeedbackActivity.class));
                break;

            case R.id.rl_mine_setting:
                startActivity(new Intent(SettingActivity1.this, SettingSelfActivity.class));
                break;

            case R.id.rl_about_us:
                startActivity(new Intent(SettingActivity1.this, AboutUs1Activity.class));
                break;

            case R.id.rl_check_updata:
                sendUpdateRequest();
                break;

            case R.id.rl_reset_pwd:
                // A cached profile with a non-empty mobile goes straight to ResetPasswordActivity;
                // otherwise the stored "is_exsits_pwd" flag (default false) decides: true also
                // opens it, false shows a non-cancelable dialog offering BindMobileActivity or
                // cancel.
                if (mUserInfo == null || TextUtils.isEmpty(mUserInfo.getMobile())) {
                    boolean isExstsPwd = (boolean) SPUtils.get(this, "is_exsits_pwd", false);
                    if (!isExstsPwd) {
                        new AlertDialog.Builder(this)
                                .setTitle("修改密码")
                                .setMessage("请先绑定手机号并设置密码")
                                .setCancelable(false)
                                .setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(SettingActivity1.this, BindMobileActivity.class);
                                        // BindMobileActivity is started with a "flag" extra of -1.
                                        intent.putExtra("flag", -1);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    } else {
                        startActivity(new Intent(SettingActivity1.this, ResetPasswordActivity.class));
                    }
                } else {
                    startActivity(new Intent(SettingActivity1.this, ResetPasswordActivity.class));
                }
                break;

            case R.id.exit:
                sendExitRequest();
                break;

            default:
                break;
        }
    }


    /**
     * 发送退出登录请求接口
     */
    private void sendExitRequest() {
        // Sends clientID "4" and the stored token, an empty string when none is saved, to the
        // logout endpoint under the ExitType tag.
        HashMap<String, String> params = new HashMap<String,String>();
        params.put("clientID", "4");
        params.put("token", (String) SPUtils.get(this, "token", ""));
        request(Constant.BASE_URL_USER_IP + "api/Login/LoginOut", params, ExitType, true);
    }


    /**
     * Asks the server for the latest version with APPID "3"; unlike logout, this request goes to
     * the BASE_URL_MK_IP host and its reply is tagged UPDATETYPE.
     */
    private void sendUpdateRequest() {
        HashMap<String, String> params = new HashMap<String,String>();
        params.put("APPID", "3");

        request(Constant.BASE_URL_MK_IP + "api/App/GetLastVersion", params,
                UPDATETYPE, true);
    }


}
