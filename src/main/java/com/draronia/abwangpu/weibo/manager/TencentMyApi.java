/*
 * Both queries go through get, which places format, client IP, app key, token and openid in the
 * query string, checks the status, and returns the body text.
 */
package com.draronia.abwangpu.weibo.manager;

import com.draronia.abwangpu.Env;
import com.tencent.weibo.oauthv2.OAuthV2;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * SDK里没有的两个腾讯微博查询，发往设置weibo.tencent.host所指的服务器，回答原样返回。
 */
public class TencentMyApi {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private OAuthV2 mOAuth;

    /**
     * 只有2.a一种授权方式。
     */
    public TencentMyApi(OAuthV2 oAuth, String oauthVersion) {
        mOAuth = oAuth;
    }

    /** 用户资料：昵称、头像、微博数、粉丝数等 */
    public String getUserInfo() throws Exception {
        return get("/api/user/info");
    }

    /** 新增的粉丝数等更新 */
    public String queryTencentInfo() throws Exception {
        return get("/api/info/update");
    }

    private String get(String path) throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("format", "json"));
        // The client IP is always sent as the loopback address, not the device's own.
        params.add(new BasicNameValuePair("clientip", "127.0.0.1"));
        params.add(new BasicNameValuePair("oauth_consumer_key", mOAuth.getClientId()));
        params.add(new BasicNameValuePair("access_token", mOAuth.getAccessToken()));
        params.add(new BasicNameValuePair("openid", mOAuth.getOpenid()));
        // The host is read from the properties asset on every call; no value is cached here.
        HttpGet get = new HttpGet(WeiboControler.getSetting("weibo.tencent.host") + path + "?"
                + URLEncodedUtils.format(params, UTF_8));
        HttpResponse response = Env.getHttpManager().execute(get);
        // The body is read before the status check so that a failure message can carry it, for
        // example "HTTP 401: " followed by the server's text.
        String body = EntityUtils.toString(response.getEntity(), UTF_8);
        if (response.getStatusLine().getStatusCode() != 200) {
            throw new Exception("HTTP " + response.getStatusLine().getStatusCode() + ": " + body);
        }
        return body;
    }
}
