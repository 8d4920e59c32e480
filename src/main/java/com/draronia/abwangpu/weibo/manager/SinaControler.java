/*
 * Binds an account of the first service. Shares, user info and new-fan queries each run as a task.
 * The user-info and fan tasks get the shared Weibo singleton after its token has been replaced
 * with the saved one. saveToken keeps the grant from the web page as a single string.
 */
package com.draronia.abwangpu.weibo.manager;

import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.UpdateInfo;
import com.draronia.abwangpu.types.WeiboUser;
import com.draronia.abwangpu.weibo.oauth2.AccessToken;
import com.draronia.abwangpu.weibo.oauth2.Weibo;
import com.draronia.abwangpu.weibo.task.GetSinaUpdateInfo;
import com.draronia.abwangpu.weibo.task.SinaGetUserInfoTask;
import com.draronia.abwangpu.weibo.task.SinaShareWeiboTask;

import java.util.Map;

/**
 * 新浪微博。授权结果存为 access_token#remind_in#expires_in#uid。
 */
public class SinaControler extends WeiboControler {

    @Override
    public boolean isUserful() {
        // Depends only on the saved login flag; no expiry is checked here.
        return Preference.getInstance().isSinaWeiboLogin();
    }

    @Override
    public void share2weibo(WeiboInfo info, TaskListener<Object> listener) {
        new SinaShareWeiboTask(info, listener).execute();
    }

    @Override
    public void getUserInfo(TaskListener<WeiboUser> listener) {
        new SinaGetUserInfoTask(listener, getWeibo()).execute();
    }

    @Override
    public void queryIncreateFans(TaskListener<UpdateInfo> listener) {
        new GetSinaUpdateInfo(listener, getWeibo()).execute();
    }

    @Override
    protected String getHostKey() {
        return "weibo.sina.host";
    }

    @Override
    protected String getAppKey() {
        return Env.getConfigProvider().getSinaWeiboAppKey();
    }

    @Override
    protected int getOauthType() {
        return 1;
    }

    @Override
    protected void saveToken(Map<String, String> values) {
        // For access_token abc, remind_in 100, expires_in 100 and uid 5, this stores
        // "abc#100#100#5". A missing key is written as the text "null".
        Preference.getInstance().setSinaWeiboAccount(values.get("access_token") + "#"
                + values.get("remind_in") + "#" + values.get("expires_in") + "#"
                + values.get("uid"));
    }

    private Weibo getWeibo() {
        Weibo weibo = Weibo.getInstance();
        // Replaces the token on the one shared instance, so every later user of Weibo.getInstance
        // sees this account's token.
        weibo.setAccessToken(new AccessToken(Preference.getInstance().getSinaAccessToken(),
                Env.getConfigProvider().getSinaWeiboAppSecret()));
        return weibo;
    }
}
