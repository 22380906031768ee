// Stand-in for the closed old WeChat SDK (libammsdk, no Maven artifact), so the app's code runs: the app's handle to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    /** Hands WeChat's answer carried by the intent to the handler; false if the intent has none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
