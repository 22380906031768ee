/*
 * Runs a Weibo OAuth authorization and reports the result as JSON to a caller-supplied
 * InitLoginCallback. initSina stores the callback in a static field and starts authorization with
 * a WeiboAuth built from the app key, redirect URL and scope. AuthListener parses the returned
 * bundle into an access token. When the token is present and valid, it records uid and token and
 * sends them to the callback. GetWeiboUserInfoListener turns a user-info JSON response into a
 * ThirdUserWrapper that carries the stored uid.
 */
package com.sollator.sns.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.sollator.sns.core.SnsShareConfig;
import com.sollator.sns.core.SnsShareConfigProvider;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.cyvaro.bean.ThirdUserWrapper;
import com.cyvaro.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaLoginUtil {

    public static String appkey = "YOUR_SINA_APP_KEY";

    /**
     * One listener instance serves every authorization started from this singleton.
     */
    private AuthListener mLoginListener = new AuthListener();

    private static String redirectUrl = "http://www.sina.com";

    private static String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";

    private static SinaLoginUtil instance = new SinaLoginUtil();

    /**
     * Static and shared, so each initSina call replaces the callback set by an earlier one.
     */
    public static InitLoginCallback mCallback = null;

    public static SinaLoginUtil getInstance() {
        return instance;
    }

    private WeiboAuth mWeiboAuth;

    /**
     * Assigned only in AuthListener.onComplete; GetWeiboUserInfoListener builds its user from this
     * value, so it depends on a prior successful authorization.
     */
    private String uid;

    private String token;

    public void initSina(Activity context, InitLoginCallback callback) {
        mCallback = callback;
        mWeiboAuth = new WeiboAuth(context, appkey, redirectUrl, SCOPE);
        mWeiboAuth.anthorize(mLoginListener);

    }

    protected SnsShareConfig getSnsShareConfig(String key) {
        return SnsShareConfigProvider.getInstance().getSnsShareConfig(key);
    }

    private class AuthListener implements WeiboAuthListener {

        /**
         * 授权完成后回调
         */
        @Override
        public void onComplete(Bundle values) {
            Log.e("响应字符串", "######Sina登陆成####");
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // A missing or invalid token ends here without any callback.
            if (accessToken != null && accessToken.isSessionValid()) {
                uid = accessToken.getUid();
                token = accessToken.getToken();
                Log.e("响应字符串", "######uid####" + uid);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("openid", uid);
                    obj.put("access_token", token);
                    // The callback receives a string of the form
                    // {"openid":...,"access_token":...}.
                    mCallback.onLoginSuccess(obj.toString());
                } catch (JSONException e) {
                    // A JSON failure is only printed; onLoginError is not called.
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onCancel() {
            // Cancellation only logs; the callback is not told.
            Log.e("响应字符串", "######取消####");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // Authorization errors are logged only; onLoginError is not called here.
            Log.e("响应字符串", "####失败####" + e.getMessage());
        }
    }

    class GetWeiboUserInfoListener implements RequestListener {

        @Override
        public void onComplete(String response) {
            try {
                LogUtil.e("####", "userinfo----" + response);
                JSONObject weiboUserInfoJson = new JSONObject(response);
                Log.e("响应字符串", "用户信息=" + weiboUserInfoJson);
                String nickName = weiboUserInfoJson.optString("screen_name");
                String user_head = weiboUserInfoJson.optString("profile_image_url");
                String address = weiboUserInfoJson.optString("location");
                String gender = weiboUserInfoJson.optString("gender");
                String sex = null;
                // "m" maps to 男 and "f" to 女. Anything else, including a missing field (which
                // optString returns as ""), leaves sex null.
                if (gender.equals("m")) {
                    Log.e("响应字符串", "用户性别=男");
                    sex = "男";
                } else if (gender.equals("f")) {
                    sex = "女";
                    Log.e("响应字符串", "用户性别=女");
                } else {
                    Log.e("响应字符串", "用户性别=没有填写");
                }

                ThirdUserWrapper user = new ThirdUserWrapper(uid, nickName, user_head, sex, address);

                Log.e("响应字符串", "用户昵称=" + nickName);
                Log.e("响应字符串", "用户头像=" + user_head);
                Log.e("响应字符串", "用户地址=" + address);
                mCallback.onLoginSuccess(user.toString());

            } catch (JSONException e) {
                LogUtil.e("####", "######JSONException获取微博用户信息失败#######");
                // A malformed response is reported as a login error.
                mCallback.onLoginError();
            }
        }

        @Override
        public void onWeiboException(WeiboException error) {

            LogUtil.e("####", "######onWeiboException获取微博用户信息失败#######" + error.getMessage());
            // Request failures are reported as a login error, like malformed JSON above.
            mCallback.onLoginError();
        }

    }

}
