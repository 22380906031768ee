/*
 * Starts a third-party sign-in by passing the activity and callback to the Sina, QQ or WeChat
 * login helper, chosen by an integer type compared against Constants.
 */
package com.cyvaro.utils;

import android.app.Activity;

import com.sollator.sns.utils.Constants;
import com.sollator.sns.utils.InitLoginCallback;
import com.sollator.sns.utils.QQLoginUtil;
import com.sollator.sns.utils.SinaLoginUtil;
import com.sollator.sns.utils.WeChatLoginUtil;

/**
 * 第三方登录
 */
public class ThirdLoginUtil {

    /**
     * 第三方登录
     * @param mActivity
     * @param type
     * @param callback
     */
    public static void loginByThirdApp(Activity mActivity, int type, InitLoginCallback callback) {
        // A type value that matches none of the three constants starts no login and never calls
        // the callback.
        if(type == Constants.SINA_LOGIN) {
            SinaLoginUtil.getInstance().initSina(mActivity,callback);
        } else if(type == Constants.QQ_LOGIN) {
            QQLoginUtil.getInstance().initTencen(mActivity,callback);
        } else if(type == Constants.WECHAT_LOGIN) {
            WeChatLoginUtil.getInstance().initWechat(mActivity,callback);
        }
    }
}
