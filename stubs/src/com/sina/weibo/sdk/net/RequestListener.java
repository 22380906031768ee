// Stand-in for the closed Sina Weibo SDK 2.x (no Maven artifact), so the app's code runs: the listener of an API request.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
