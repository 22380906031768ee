// Stand-in for the closed Sina Weibo SDK 2.x (no Maven artifact), so the app's code runs: an error from Weibo.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
