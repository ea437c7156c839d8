package com.sf.sfshare.sinawb;

/**
 * 授权所需的常用Key
 * 
 */
public interface Constants {

    /** 新浪开放平台上申请的应用的APP_KEY */
    public static final String  APP_KEY      = "YOUR_APP_KEY";

    /**
     * 应用的授权回调页。
     */
    public static final String  REDIRECT_URL = "http://www.demo-host.example";

    /**
     * Scope 是 OAuth2.0 授权机制中 authorize 接口的一个参数，多个 Scope 权限用逗号分隔。
     */
    public static final String  SCOPE        = "email,"
                                                     + "direct_messages_read,direct_messages_write,"
                                                     + "friendships_groups_read,friendships_groups_write,"
                                                     + "statuses_to_me_read,"
                                                     + "follow_app_official_microblog,"
                                                     + "invitation_write";

}
