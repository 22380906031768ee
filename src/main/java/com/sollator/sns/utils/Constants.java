/*
 * Holds shared settings for the social-login and sharing helpers. These are the default app keys
 * for the three providers, the Weibo token endpoint, redirect URL and scope, and small integer
 * codes for results, login platforms, share targets and message types.
 */
package com.sollator.sns.utils;

/**
 * 常量类
 *
 */
public class Constants {

    public static final String DEFAULT_APP_KEY_SINA = "YOUR_SINA_APP_KEY";
    public static final String DEFAULT_APP_SECRET_SINA = "YOUR_SINA_APP_SECRET";

    public static final String DEFAULT_SINA_REDIRECT_URL = "http://www.sina.com";
    public static final String OAUTH2_ACCESS_TOKEN_URL = "https://open.weibo.cn/oauth2/access_token";

    public static final String SINA_SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "statuses/upload_url_text,statuses/filter/create,statuses/mentions/shieldfollow_app_official_microblog,"
            + "invitation_write";

    public static final String DEFAULT_APP_KEY_WECHAT = "YOUR_WECHAT_APP_ID";

    public static final String DEFAULT_APP_KEY_QQ = "YOUR_QQ_APP_ID";

    /**
     * DATA_NULL, RESULT_CODE and SHOW_PHOTO are three distinct codes (2, 1 and 3), so they can be
     * told apart when compared.
     */
    public static final int DATA_NULL = 2;

    public static final int RESULT_CODE = 1;

    public static final int SHOW_PHOTO = 3;

    /**
     * Login platform codes, one distinct value per provider: 1, 2 and 3.
     */
    public static final int SINA_LOGIN = 1;

    public static final int QQ_LOGIN = 2;

    public static final int WECHAT_LOGIN = 3;

    /**
     * The two share targets are distinct single bits, 0x1 and 0x2.
     */
    public static final int TYPE_SHARE_TIMELINE = 0x1;

    public static final int TYPE_SHARE_SESSION = 0x2;

    public static final String KEY_MSG_TYPE = "msg_type";

    /**
     * Message types run 1 to 4 in sequence, so unlike the share targets they are not separate
     * bits.
     */
    public static final int MSG_TYPE_TEXT = 0x1;

    public static final int MSG_TYPE_IMAGE = 0x2;

    public static final int MSG_TYPE_WEB_URL = 0x3;

    public static final int MSG_TYPE_APP_DATA = 0x4;

}
