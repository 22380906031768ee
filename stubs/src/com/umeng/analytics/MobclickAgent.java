// Stand-in for the closed Umeng analytics SDK (no Maven artifact): there is no statistics server,
// so the session calls only log, so the app's code runs.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void onResume(Context context) {
        Log.d("UmengStandIn", "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d("UmengStandIn", "onPause " + context.getClass().getSimpleName());
    }
}
