// Stand-in for the closed Sina Weibo SDK 2.x (no Maven artifact), so the app's code runs: the parameters of an API request.
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;

public class WeiboParameters {

    final LinkedHashMap<String, Object> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, Bitmap value) {
        params.put(key, value);
    }
}
