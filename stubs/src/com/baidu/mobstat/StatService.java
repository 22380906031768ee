// Stand-in for the closed Baidu Mobile Stat SDK (no Maven artifact): there is no statistics
// server, so each call only logs (when debug is on), so the app's code runs.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

    private static boolean sDebug;

    private static void log(String what) {
        if (sDebug) {
            Log.d("BaiduStatStandIn", what);
        }
    }

    public static void setDebugOn(boolean debug) {
        sDebug = debug;
    }

    public static void setAppKey(String appKey) {
        log("setAppKey " + appKey);
    }

    public static void setAppChannel(Context context, String channel, boolean withPreference) {
        log("setAppChannel " + channel);
    }

    public static void setSessionTimeOut(int seconds) {
        log("setSessionTimeOut " + seconds);
    }

    public static void setOn(Context context, int exceptionLog) {
        log("setOn " + exceptionLog);
    }

    public static void setLogSenderDelayed(int seconds) {
        log("setLogSenderDelayed " + seconds);
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean wifiOnly) {
        log("setSendLogStrategy " + strategy + " " + interval + " " + wifiOnly);
    }

    public static void onResume(Context context) {
        log("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("onPause " + context.getClass().getSimpleName());
    }

    public static void onResume(android.support.v4.app.Fragment fragment) {
        log("onResume " + fragment.getClass().getSimpleName());
    }

    public static void onPause(android.support.v4.app.Fragment fragment) {
        log("onPause " + fragment.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId, String label, int acc) {
        log("onEvent " + eventId + " " + label + " " + acc);
    }
}
