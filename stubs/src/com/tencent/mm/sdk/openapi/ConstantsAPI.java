// Stand-in for the closed old WeChat SDK (libammsdk, no Maven artifact), so the app's code runs: the request and answer types.
package com.tencent.mm.sdk.openapi;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    int COMMAND_PAY_BY_WX = 5;
}
