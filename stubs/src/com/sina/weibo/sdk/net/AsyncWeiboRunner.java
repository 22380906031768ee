// Stand-in for the closed Sina Weibo SDK 2.x (no Maven artifact), so the app's code runs: API requests to a stand-in
// Weibo, answered on the main thread. The token exchange (.../oauth2/access_token) turns the code
// of an authorization (which only a test can make succeed) into a token; any other request (e.g.
// statuses/upload) is reported back as done, with a JSON of what it was given.
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class AsyncWeiboRunner {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void requestAsync(String url, WeiboParameters params, String httpMethod,
                                    final RequestListener listener) {
        String response = null;
        String error = null;
        try {
            JSONObject o = new JSONObject();
            if (url.endsWith("oauth2/access_token")) {
                Object code = params.params.get("code");
                if (code == null || TextUtils.isEmpty(code.toString())) {
                    error = "{\"error\":\"invalid_request\",\"error_code\":\"21323\"}";
                } else {
                    o.put("access_token", "2.00" + Integer.toHexString(code.hashCode()));
                    o.put("uid", String.valueOf(code.toString().hashCode() & 0x7fffffff));
                    o.put("expires_in", "157679999");
                    response = o.toString();
                }
            } else {
                o.put("url", url).put("method", httpMethod);
                for (Map.Entry<String, Object> e : params.params.entrySet()) {
                    Object v = e.getValue();
                    if (v instanceof Bitmap) {
                        v = ((Bitmap) v).getWidth() + "x" + ((Bitmap) v).getHeight();
                    }
                    o.put(e.getKey(), String.valueOf(v));
                }
                response = o.toString();
            }
        } catch (JSONException e) {
            error = e.getMessage();
        }
        final String ok = response;
        final String err = error;
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok != null) {
                    listener.onComplete(ok);
                } else {
                    listener.onWeiboException(new WeiboException(err));
                }
            }
        });
    }
}
