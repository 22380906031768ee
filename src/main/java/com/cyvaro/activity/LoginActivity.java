/*
 * Login screen for account and password login and three third-party logins, all sent as requests
 * tagged LOGIN and answered in onRecvData. A successful login stores the user object and token
 * through SPUtils. It then sends a second request, tagged is_exists_pwd, asking whether the
 * account has a password. That answer is saved and picks the next screen: just finish when the
 * "flag" extra is true, otherwise MainActivity if the user has a mobile number or
 * BindMobileActivity if not. mUser is set by the first response and read by the second, so the two
 * must arrive in that order.
 */
package com.cyvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sollator.sns.utils.Constants;
import com.sollator.sns.utils.InitLoginCallback;
import com.sollator.sns.utils.QQLoginUtil;
import com.sollator.sns.utils.SinaLoginUtil;
import com.sollator.sns.utils.WeChatLoginUtil;
import com.google.gson.Gson;
import com.cyvaro.BaseActivity;
import com.cyvaro.bean.UserBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.FontType;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.StringUtils;
import com.cyvaro.utils.ThirdLoginUtil;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.TitleManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
    private Button btn_login;
    private EditText edt_user;
    private EditText edt_pwd;
    private TextView tv_forget_pwd;
    private TextView tv_register;

    /**
     * Read once in init from the "flag" extra, false when absent.
     */
    private boolean flag; //判断从哪完成登陆,如果值为true则登录后直接finish；

    /**
     * Serves as the tag passed with the request and compared in onRecvData to route its reply.
     */
    private static final String ISEXISTSPWD = "is_exists_pwd"; //判断是否有密码
    private static final String LoginType = "LOGIN";

    private TextView TvQQLogin;//qq登陆；
    private TextView TvSinaLogin;//微博登陆；
    private TextView TvWechatLogin;//微信登陆；

    /**
     * Filled from the LOGIN reply and read again when the password-check reply picks the next
     * screen.
     */
    private UserBean mUser;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews must come first, because setListener attaches to btn_login, which findViews
        // looks up.
        findViews();
        setListener();
        init();
    }

    public void findViews() {

        // The title back button uses this activity as its listener, so its clicks arrive in
        // onClick under title_back_ll.
        TitleManager.showTitle(this, R.string.login_title, R.drawable.nav_backarrow, "返回", this, 0, null, null);

        btn_login = (Button) findViewById(R.id.btn_login);
        StringUtils.setButtonTypeface(FontType.XIYUAN, LoginActivity.this, btn_login);
        edt_user = (EditText) findViewById(R.id.edt_user);
        StringUtils.setEditTextTypeface(FontType.XIYUAN, LoginActivity.this, edt_user);
        edt_pwd = (EditText) findViewById(R.id.edt_password);
        StringUtils.setEditTextTypeface(FontType.XIYUAN, LoginActivity.this, edt_pwd);

        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        StringUtils.setTextTypeface(FontType.XIYUAN, LoginActivity.this, tv_forget_pwd);
        tv_forget_pwd.setOnClickListener(this);
        tv_register = (TextView) findViewById(R.id.tv_register_account);
        StringUtils.setTextTypeface(FontType.XIYUAN, LoginActivity.this, tv_register);
        tv_register.setOnClickListener(this);

        TvQQLogin = (TextView) findViewById(R.id.tv_qq_login);
        TvQQLogin.setOnClickListener(this);
        TvSinaLogin = (TextView) findViewById(R.id.tv_sina_login);
        TvSinaLogin.setOnClickListener(this);
        TvWechatLogin = (TextView) findViewById(R.id.tv_wechat_login);
        TvWechatLogin.setOnClickListener(this);

    }

    public void init() {
        flag = getIntent().getBooleanExtra("flag", false);
    }

    public void setListener() {
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_login:
                LogUtil.e("####", "帐号="+edt_user.getText().toString().trim());
                // Both fields are trimmed first, so input of only spaces counts as empty and stops
                // the request with a toast.
                if (TextUtils.isEmpty(edt_user.getText().toString().trim())) {
                    ToastUtil.show(this, "请输入帐号" , 1000);
                    return;
                }
                if (TextUtils.isEmpty(edt_pwd.getText().toString().trim())) {
                    ToastUtil.show(this, "请输入密码" , 1000);
                    return;
                }

                // Sends the trimmed name and password with clientID "4", the same client value the
                // third-party path uses; password login goes through requestPost, the others
                // through request.
                HashMap<String, String> params = new HashMap<>();
                params.put("name", edt_user.getText().toString().trim());
                params.put("pwd", edt_pwd.getText().toString().trim());
                params.put("clientID", "4");
                requestPost(Constant.BASE_URL_USER_IP + "api/Login/Login", params, LoginType, true);

                break;

            case R.id.tv_forget_pwd:

                Intent it = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(it);
                break;

            case R.id.tv_register_account:
                Intent it2 = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(it2);
                break;

            case R.id.tv_wechat_login: // 微信登陆
                // In each third-party callback the success toast shows before the server login is
                // sent. Missing "openid" or "access_token" keys give empty strings via optString,
                // and unparseable JSON only prints the stack trace, so no server request goes out.
                ThirdLoginUtil.loginByThirdApp(this, Constants.WECHAT_LOGIN, new InitLoginCallback() {
                    @Override
                    public void onLoginSuccess(String userifo) {
                        ToastUtil.show(LoginActivity.this, "登录成功");
                        try {
                            JSONObject responseJsonobject = new JSONObject(userifo);
                            String openID = responseJsonobject.optString("openid");
                            String accessToken = responseJsonobject.optString("access_token");
                            LogUtil.e("openid", "openid=" + openID);
                            //登录请求
                            sendThirdLoginRequest(WeChatLoginUtil.APP_ID, openID, accessToken, "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoginError() {
                        LogUtil.e("####", "登录失败");
                    }
                });
                break;
            case R.id.tv_qq_login: //qq登陆
                ThirdLoginUtil.loginByThirdApp(this, Constants.QQ_LOGIN, new InitLoginCallback() {
                    @Override
                    public void onLoginSuccess(String userifo) {
                        ToastUtil.show(LoginActivity.this, "登录成功");
                        try {
                            JSONObject responseJsonobject = new JSONObject(userifo);
                            String openID = responseJsonobject.optString("openid");
                            String accessToken = responseJsonobject.optString("access_token");
                            LogUtil.e("openid", "openid=" + openID);
                            //登录请求
                            sendThirdLoginRequest(QQLoginUtil.APP_ID, openID, accessToken, "2");// sourceID=2
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoginError() {
                        LogUtil.e("####", "登录失败");
                    }
                });
                break;
            case R.id.tv_sina_login: // 新浪微博登陆
                ThirdLoginUtil.loginByThirdApp(this, Constants.SINA_LOGIN, new InitLoginCallback() {
                    @Override
                    public void onLoginSuccess(String userifo) {
                        ToastUtil.show(LoginActivity.this, "登录成功");
                        try {
                            JSONObject responseJsonobject = new JSONObject(userifo);
                            String openID = responseJsonobject.optString("openid");
                            String accessToken = responseJsonobject.optString("access_token");
                            LogUtil.e("openid", "openid=" + openID);
                            //登录请求
                            sendThirdLoginRequest(SinaLoginUtil.appkey, openID, accessToken, "3");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoginError() {
                        LogUtil.e("####", "登录失败");
                    }
                });
                break;
            // Sets result code 1011 before finishing, the same as the back key does in onKeyDown.
            case R.id.title_back_ll:
                setResult(1011);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Uses the same LOGIN tag as password login, so both replies go through one success path in
     * onRecvData.
     */
    private void sendThirdLoginRequest(String appKey, String openID, String accessToken, String sourceID){
        HashMap<String, String> params = new HashMap<>();
        params.put("appKey", appKey);// app 唯一值
        params.put("openID", openID);// 第三方登录 openID
        params.put("accessToken", accessToken);// 第三方登录时令牌
        params.put("sourceID", sourceID);// 第三方来源
        params.put("clientID", "4");// 4 android
        request(Constant.BASE_URL_USER_IP + "api/Login/OauthLogin", params, LoginType, true);
    }

    @Override
    public void onRecvData(String type, JSONObject response) {

        // Replies are routed by tag: LOGIN stores the session and starts the password check, and
        // is_exists_pwd decides where to go next.
        if (type.equals(LoginType)) {
            if (response.optBoolean("Success")) {
                ToastUtil.show(LoginActivity.this, "登录成功");
                StatService.onEvent(this, "0002", "登录成功", 1);
                // "Object" holds the user JSON read by Gson, and "Contents" holds the token saved
                // under "token".
                mUser = new Gson().fromJson(response.optString("Object"), UserBean.class);
                SPUtils.saveObject(LoginActivity.this, "user_info", mUser);
                SPUtils.put(LoginActivity.this, "token", response.optString("Contents"));

                // The token is passed straight from the reply rather than read back from storage.
                sendIsExistsPwdRequest(response.optString("Contents"));

            } else {
                LogUtil.e("####", "登录失败信息=" + response.optString("Message"));
                ToastUtil.show(LoginActivity.this, response.optString("Message"));
            }
        } else if (type.equals(ISEXISTSPWD)) {
            if (response.optBoolean("Success")) {
                LogUtil.i("sssss", response.toString());
                // The boolean saved here comes from the reply's "Object" field.
                SPUtils.put(this, "is_exsits_pwd", response.optBoolean("Object"));
                if (flag) {
                    finish();
                } else {
                    // A null or empty mobile number sends the user to bind a phone; either way
                    // this screen then finishes.
                    if (mUser.getMobile() != null && !mUser.getMobile().equals("")) {
                        Intent it = new Intent(this, MainActivity.class);
                        startActivity(it);
                    } else {
                        Intent it = new Intent(this, BindMobileActivity.class);
                        startActivity(it);
                    }
                    finish();
                }
            } else {
                ToastUtil.show(LoginActivity.this, response.optString("Message"));
            }
        }

    }

    /**
     * Sends the session token from the login reply; its reply comes back under the ISEXISTSPWD
     * tag.
     */
    private void sendIsExistsPwdRequest(String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        request(Constant.BASE_URL_USER_IP + "api/Account/IsExistsPwd", params, ISEXISTSPWD, true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        String token = (String) SPUtils.get(this, "token", "");
        if (token != null && !token.equals("")) {
        }
    }

    /**
     * The back key sets result 1011 and finishes, and the event is still passed on to the
     * superclass afterward.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1011);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }



}
