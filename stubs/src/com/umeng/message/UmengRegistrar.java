// Stand-in for the closed Umeng push SDK 2.x (no Maven artifact): the device token that
// PushAgent.enable() registered ("" before that).
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return PushAgent.getInstance(context).getRegistrationId();
    }
}
