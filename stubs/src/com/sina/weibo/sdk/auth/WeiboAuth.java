// Stand-in for the closed Sina Weibo SDK 2.x (no Maven artifact), so the app's code runs:
// authorization through a stand-in Weibo: it answers onCancel, unless a test called
// setNextAuthResult. Answers come on the main thread, as after Weibo's own screen closes.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class WeiboAuth {

    private static Bundle sNextResult;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }

    /**
     * For tests only (nothing in the app calls it): the next authorization succeeds and answers
     * onComplete with these values (e.g. "code", or "uid"/"access_token"/"expires_in").
     */
    public static synchronized void setNextAuthResult(Bundle values) {
        sNextResult = values;
    }

    /** Spelled as in the SDK 2.x: authorization in the Weibo web page. */
    public void anthorize(WeiboAuthListener listener) {
        authorize(listener, 0);
    }

    /** type: 0 whichever is available, 1 the Weibo app, 2 the web page; the stand-in has one. */
    public void authorize(final WeiboAuthListener listener, int type) {
        final Bundle values;
        synchronized (WeiboAuth.class) {
            values = sNextResult;
            sNextResult = null;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (values == null) {
                    listener.onCancel();
                } else {
                    listener.onComplete(values);
                }
            }
        });
    }
}
