// Stand-in for the closed old WeChat SDK (libammsdk, no Maven artifact), so the app's code runs: a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
    public String openId;

    /** One of ConstantsAPI.COMMAND_*. */
    public abstract int getType();
}
