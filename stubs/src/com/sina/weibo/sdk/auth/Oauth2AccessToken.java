// Stand-in for the closed Sina Weibo SDK 2.x (no Maven artifact), so the app's code runs: an access token (uid, token,
// expiry time in ms), read from an authorization Bundle or a token answer's JSON.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Oauth2AccessToken {

    private String mUid = "";
    private String mToken = "";
    private long mExpiresTime;

    public Oauth2AccessToken() {
    }

    private Oauth2AccessToken(String uid, String token, String expiresIn) {
        mUid = uid == null ? "" : uid;
        mToken = token == null ? "" : token;
        if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
            mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        }
    }

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null) {
            return null;
        }
        return new Oauth2AccessToken(values.getString("uid"), values.getString("access_token"),
                values.getString("expires_in"));
    }

    public static Oauth2AccessToken parseAccessToken(String json) {
        if (TextUtils.isEmpty(json) || !json.trim().startsWith("{")) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            return new Oauth2AccessToken(o.optString("uid"), o.optString("access_token"), o.optString("expires_in"));
        } catch (JSONException e) {
            return null;
        }
    }

    /** A token that is set and not expired. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && mExpiresTime != 0 && System.currentTimeMillis() < mExpiresTime;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }
}
