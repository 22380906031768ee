/*
 * Builds a Bundle of share fields (title, description, image URL, content, link URL, scene) and
 * hands it to the Sina or WeChat sharer from Share.getInstance(), chosen by the int constants WB
 * and WX. Two methods take the text from the caller, and one of them also stores a callback in the
 * shared static field mCallback. The two shareDefualt overloads fill in fixed promotional text and
 * a link built from Constant.BASE_WEBVIEW_PATH.
 */
package com.cyvaro.utils;

import android.app.Activity;
import android.os.Bundle;

import com.sollator.sns.core.Share;
import com.sollator.sns.utils.InitShareCallback;

public class ThirdShareUtil {
    /**
     * Platform ids that each share method compares against its idStr argument.
     */
    public static final int QQ = 1;
    public static final int WB = 2;
    public static final int WX = 3;

    /**
     * Holds the callback from the latest shareWithCallback call; because it is public and static,
     * each call replaces the previous one for all callers.
     */
    public static InitShareCallback mCallback = null;

    /**
     * 调用分享
     * @param context
     * @param idStr
     * @param titleStr
     * @param desStr
     * @param imgUrl
     * @param webUrl
     * @param scene
     */
    public static void share(Activity context, int idStr, String titleStr, String desStr, String imgUrl, String webUrl, int scene){
        Bundle data = new Bundle();
        data.putString("titleString",titleStr);
        data.putString("description",desStr);
        data.putString("imageUrl",imgUrl);
        // The description text is stored under both "description" and "content".
        data.putString("content",desStr);
        data.putString("url",webUrl);
        // scene is passed through unchanged for the sharer to interpret.
        data.putInt("scene",scene);
        switch (idStr){
            case QQ:
                break;
            case WB:
                Share.getInstance().shareToSina(data,context);
                break;
            case WX:
                Share.getInstance().shareToWeChat(data,context);
                break;
        }
    }


    /**
     * 调用分享
     * @param context
     * @param idStr
     * @param titleStr
     * @param desStr
     * @param imgUrl
     * @param webUrl
     * @param scene
     */
    public static void shareWithCallback(Activity context, int idStr, String titleStr, String desStr, String imgUrl, String webUrl, int scene, InitShareCallback callback){
        // Stored before dispatch, so the field already holds this callback when the Sina share
        // runs.
        mCallback = callback;
        Bundle data = new Bundle();
        data.putString("titleString",titleStr);
        data.putString("description",desStr);
        data.putString("imageUrl",imgUrl);
        data.putString("content",desStr);
        data.putString("url",webUrl);
        data.putInt("scene",scene);
        switch (idStr){
            case QQ:
                break;
            case WB:
                // Only this Sina route receives the callback; the WeChat route below is the same
                // call as in share.
                Share.getInstance().shareToSinaWithCallback(data,context,mCallback);
                break;
            case WX:
                Share.getInstance().shareToWeChat(data,context);
                break;
        }
    }


    /**
     * 默认分享
     * @param context
     * @param idStr
     */
    public static void shareDefualt(Activity context, int idStr){
        Bundle data = new Bundle();
        data.putString("titleString","学车易-汽车生活从此开始\n");
        data.putString("description","全新题库，原创教学视频，下载学车易APP助你轻松学车拿驾照！");
        data.putString("imageUrl","http://cdn.duitang.com/uploads/item/201602/26/20160226161734_mJ25W.png");
        // Here content holds the shared page link, the same value as url, and scene is fixed at 0.
        data.putString("content",Constant.BASE_WEBVIEW_PATH + "web/shared.html");
        data.putString("url",Constant.BASE_WEBVIEW_PATH + "web/shared.html");
        data.putInt("scene",0);
        switch (idStr){
            case QQ:
                break;
            case WB:
                Share.getInstance().shareToSina(data,context);
                break;
            case WX:
                Share.getInstance().shareToWeChat(data,context);
                break;
        }
    }


    /**
     * 默认分享
     * @param context
     * @param idStr
     */
    public static void shareDefualt(Activity context, int idStr, int scene){
        Bundle data = new Bundle();
        data.putString("titleString","学车易-汽车生活从此开始！");
        data.putString("imageUrl","http://cdn.duitang.com/uploads/item/201602/26/20160226161734_mJ25W.png");
        // Unlike the two-argument overload, this one puts the promotional text under content, sets
        // no description, and lets the caller choose scene.
        data.putString("content","全新题库，原创教学视频，下载学车易APP助你轻松学车拿驾照！");
        data.putString("url",Constant.BASE_WEBVIEW_PATH + "web/shared.html");
        data.putInt("scene",scene);
        switch (idStr){
            case QQ:
                break;
            case WB:
                Share.getInstance().shareToSina(data,context);
                break;
            case WX:
                Share.getInstance().shareToWeChat(data,context);
                break;
        }
    }




}
