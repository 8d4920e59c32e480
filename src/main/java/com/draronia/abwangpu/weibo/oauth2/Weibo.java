/*
 * Keeps one shared instance that holds the current access token, and forwards requests to
 * Utility.openUrl.
 */
package com.draronia.abwangpu.weibo.oauth2;

import android.content.Context;

import com.draronia.abwangpu.AbApplication;
import com.draronia.abwangpu.uiutils.Config;

/**
 * 新浪微博接口的入口，持有当前的access token。
 */
public class Weibo {

    /** 设置weibo.sina.host所指的服务器 */
    static final String HOST = Config.createFromAsset(AbApplication.getInstance(),
            "ablife.properties").getString("weibo.sina.host");

    /**
     * Built from HOST at class load. HOST comes from the properties asset at that moment, so the
     * application instance must exist before Weibo is first touched, including through Utility's
     * host rewriting.
     */
    public static String SERVER = HOST + "/2/";

    private static Weibo sInstance;

    private AccessToken mAccessToken;

    private Weibo() {
    }

    public static synchronized Weibo getInstance() {
        if (sInstance == null) {
            sInstance = new Weibo();
        }
        return sInstance;
    }

    public String request(Context context, String url, WeiboParameters params,
            String httpMethod, Token token) throws WeiboException {
        // Uses the token passed in, not the stored mAccessToken.
        return Utility.openUrl(context, url, httpMethod, params, token);
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(AccessToken token) {
        mAccessToken = token;
    }
}
