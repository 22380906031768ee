// Stand-in for the closed Umeng push SDK 2.x (no Maven artifact), so the app's code runs: there is
// no push server, so no message ever arrives; enable() registers the device locally (a token made
// once and kept in SharedPreferences), and the settings are kept.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {

    private static PushAgent sInstance;

    private final SharedPreferences mPrefs;
    private boolean mPushCheck;
    private int mNotificationPlaySound;

    private PushAgent(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    /** Counts the app starts, as the real agent reports them. */
    public void onAppStart() {
        mPrefs.edit().putInt("app_starts", mPrefs.getInt("app_starts", 0) + 1).apply();
    }

    public void enable() {
        SharedPreferences.Editor e = mPrefs.edit().putBoolean("enabled", true);
        if (!mPrefs.contains("token")) {
            e.putString("token", UUID.randomUUID().toString().replace("-", ""));
        }
        e.commit();
    }

    public boolean isEnabled() {
        return mPrefs.getBoolean("enabled", false);
    }

    public void setPushCheck(boolean check) {
        mPushCheck = check;
    }

    public void setNotificationPlaySound(int mode) {
        mNotificationPlaySound = mode;
    }

    /** The device token, or "" before enable(). */
    public String getRegistrationId() {
        return mPrefs.getString("token", "");
    }
}
