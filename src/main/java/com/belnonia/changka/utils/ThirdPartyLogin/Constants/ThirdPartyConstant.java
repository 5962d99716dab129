/*
 * Gathers the fixed strings for third-party login: observer keys that route SDK results through
 * ObserverManager, the WeChat API base address with its token and user-info paths, and the app
 * identifiers and credentials for WeChat, Weibo and QQ.
 */
package com.belnonia.changka.utils.ThirdPartyLogin.Constants;

/**
 * 第三方登录相关常量
 * <p/>
 */
public class ThirdPartyConstant {

    /**第三方登录 Key_Start*/
    public static final String WEIXIN_OBSERVER_KEY = "WEIXIN_OBSERVER_KEY";
    public static final String QQ_SHARE_OBSERVER_KEY = "QQ_SHARE_OBSERVER_KEY";
    public static final String WEIBO_SHARE_OBSERVER_KEY = "WEIBO_SHARE_OBSERVER_KEY";
    public static final String WEIXIN_SHARE_OBSERVER_KEY = "WEIXIN_SHARE_OBSERVER_KEY";
    /**第三方登录 Key_End*/

    /**微信登录 Url_Start*/
    public static final String WEIXIN_TOKEN = "sns/oauth2/access_token?";
    public static final String WEIXIN_INFO = "sns/userinfo?";
    public static final String WEIXIN_API_URL = "https://api.weixin.qq.com/";
    /**微信登录 Url_End*/

    /**微信登录 Key_Start*/
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";

    /**微博登录 Key_Start*/
    public static String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static String WEIBO_REDIRECT_URL = "http://www.sina.com";
    /**
     * The scope is a single comma-separated list of permission names.
     */
    public static String WEIBO_APP_SCOPE =
            "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    public static String QQ_APP_ID="YOUR_QQ_APP_ID";

}
