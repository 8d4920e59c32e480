/*
 * Binds an account of the second service. Shares, user info and new-fan queries each run as a task
 * that receives an OAuthV2 built from the saved token, openid and app key. The grant is kept as
 * one query-style string.
 */
package com.draronia.abwangpu.weibo.manager;

import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.UpdateInfo;
import com.draronia.abwangpu.types.WeiboUser;
import com.draronia.abwangpu.weibo.task.GetTencentUpdateInfo;
import com.draronia.abwangpu.weibo.task.TencentGetUserInfoTask;
import com.draronia.abwangpu.weibo.task.TencentShareWeiboTask;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.util.Map;

/**
 * 腾讯微博。授权结果存为 access_token=..&expires_in=..&openid=..&openkey=..，
 * 过了有效期就要重新授权。
 */
public class TencentControler extends WeiboControler {

    @Override
    public boolean isUserful() {
        Preference preference = Preference.getInstance();
        // getTencentExpiresIn is compared with System.currentTimeMillis, so it must hold an
        // absolute time in milliseconds.
        return preference.isTencentWeiboLogin()
                && preference.getTencentExpiresIn() > System.currentTimeMillis();
    }

    @Override
    public void share2weibo(WeiboInfo info, TaskListener<Object> listener) {
        new TencentShareWeiboTask(info, listener, getOAuth()).execute();
    }

    @Override
    public void getUserInfo(TaskListener<WeiboUser> listener) {
        new TencentGetUserInfoTask(listener, getOAuth()).execute();
    }

    @Override
    public void queryIncreateFans(TaskListener<UpdateInfo> listener) {
        new GetTencentUpdateInfo(listener, getOAuth()).execute();
    }

    @Override
    protected String getHostKey() {
        return "weibo.tencent.host";
    }

    @Override
    protected String getAppKey() {
        return Env.getConfigProvider().getTencentWeiboAppKey();
    }

    @Override
    protected int getOauthType() {
        return 0;
    }

    @Override
    protected void saveToken(Map<String, String> values) {
        // Values go in as onGetOauth decoded them, without re-encoding. A missing key is written
        // as "null".
        Preference.getInstance().setTencentWeiboAccount("access_token="
                + values.get("access_token") + "&expires_in=" + values.get("expires_in")
                + "&openid=" + values.get("openid") + "&openkey=" + values.get("openkey"));
    }

    private OAuthV2 getOAuth() {
        Preference preference = Preference.getInstance();
        // A new object is built on each call, so tasks never share or alter each other's
        // credentials.
        OAuthV2 oAuth = new OAuthV2();
        oAuth.setClientId(getAppKey());
        oAuth.setAccessToken(preference.getTencentAccessToken());
        oAuth.setOpenid(preference.getTecntOpenid());
        return oAuth;
    }
}
