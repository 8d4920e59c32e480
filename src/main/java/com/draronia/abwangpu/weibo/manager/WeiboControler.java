/*
 * Base for the two account types. Subclasses supply the host setting, app key, activity type flag
 * and token storage, and this class builds the authorize request and parses its answer.
 * gotoOauthActivityForResult asks for response_type=token, so the grant comes back after the '#'.
 * onGetOauth splits that part into pairs and hands them to saveToken.
 */
package com.draronia.abwangpu.weibo.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.draronia.abwangpu.AbApplication;
import com.draronia.abwangpu.activity.OAuthWebActivity;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.UpdateInfo;
import com.draronia.abwangpu.types.WeiboUser;
import com.draronia.abwangpu.uiutils.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个微博账号的绑定、分享与查询。授权走网页：OAuthWebActivity打开授权页，跳转到
 * 带"#"的回调地址时把整个地址交给onGetOauth。
 */
public abstract class WeiboControler {

    /** 授权页的requestCode，调用者在onActivityResult里认它 */
    private static final int REQUEST_CODE_OAUTH = 100;

    public enum WeiboType {
        SINA, TENCENT
    }

    /**
     * mType: 1 只有文字, 2 文字加图片(picUrl)
     */
    public static class WeiboInfo {
        public int mType;
        public String status;
        public String picUrl;
    }

    public static WeiboControler createInstance(WeiboType type) {
        // Any value other than SINA, null included, yields the Tencent controller.
        return type == WeiboType.SINA ? new SinaControler() : new TencentControler();
    }

    public abstract boolean isUserful();

    public abstract void share2weibo(WeiboInfo info, TaskListener<Object> listener);

    public abstract void getUserInfo(TaskListener<WeiboUser> listener);

    public abstract void queryIncreateFans(TaskListener<UpdateInfo> listener);

    /** 授权页所在服务器的设置名 */
    protected abstract String getHostKey();

    protected abstract String getAppKey();

    /** OAuthWebActivity的weibo_type：1 新浪，其它 腾讯 */
    protected abstract int getOauthType();

    /** 保存回调地址"#"之后的各项 */
    protected abstract void saveToken(Map<String, String> values);

    public void gotoOauthActivityForResult(Activity activity) {
        // Uri.encode escapes ':' and '/' so the callback address survives as a single query value.
        String redirectUri = getSetting("server.ablife.host") + "/oauth/callback";
        String url = getSetting(getHostKey()) + "/oauth2/authorize?client_id="
                + Uri.encode(getAppKey()) + "&redirect_uri=" + Uri.encode(redirectUri)
                + "&response_type=token";
        Intent intent = new Intent(activity, OAuthWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("weibo_type", getOauthType());
        activity.startActivityForResult(intent, REQUEST_CODE_OAUTH);
    }

    /**
     * url形如 回调地址#access_token=..&expires_in=..；没有access_token时不保存。
     */
    public void onGetOauth(String url, Activity activity) {
        Map<String, String> values = new HashMap<String, String>();
        // Without a '#', indexOf gives -1 and the whole url is parsed. Pairs that lack '=' or
        // start with it are skipped, and a repeated key keeps its last value.
        // "cb#access_token=a%2Bb&x" gives access_token "a+b".
        for (String pair : url.substring(url.indexOf('#') + 1).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                values.put(pair.substring(0, i), Uri.decode(pair.substring(i + 1)));
            }
        }
        // An empty or missing access_token saves nothing and reports nothing.
        if (!TextUtils.isEmpty(values.get("access_token"))) {
            saveToken(values);
        }
    }

    static String getSetting(String key) {
        // Loads the properties asset anew on each call.
        return Config.createFromAsset(AbApplication.getInstance(), "ablife.properties")
                .getString(key);
    }
}
