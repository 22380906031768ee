// Stand-in for the closed Sina Weibo SDK 2.x (no Maven artifact), so the app's code runs: the listener of an authorization.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);
}
