// Stand-in for the closed Tencent QQ Connect SDK (no Maven artifact), so the app's code runs:
// a stand-in QQ. A login answers onCancel, unless a test called setNextLoginResult; a share answers
// onComplete with a JSONObject of the parameters it was given. Answers come on the main thread, as
// after QQ's own screen closes. There is no QQ screen, so onActivityResultData finds no result.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static JSONObject sNextLogin;

    private final String mAppId;
    private boolean mSessionValid;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Tencent(String appId) {
        mAppId = appId;
    }

    /**
     * For tests only (nothing in the app calls it): the next login succeeds and answers onComplete
     * with this response (e.g. openid, access_token).
     */
    public static synchronized void setNextLoginResult(JSONObject response) {
        sNextLogin = response;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return mSessionValid;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject response;
        synchronized (Tencent.class) {
            response = sNextLogin;
            sNextLogin = null;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (response == null) {
                    listener.onCancel();
                } else {
                    mSessionValid = true;
                    listener.onComplete(response);
                }
            }
        });
        return 0;
    }

    public void logout(Context context) {
        mSessionValid = false;
    }

    /** Answers onComplete with the parameters (and the app id) it was given. */
    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        final JSONObject response = new JSONObject();
        try {
            response.put("appid", mAppId);
            for (String key : params.keySet()) {
                response.put(key, String.valueOf(params.get(key)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    /** Hands a QQ screen's result to the listener; the stand-in opens none, so there is none. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
