/*
 * Gives typed, read-only access to settings from a properties asset. The file is loaded once into
 * a Config, and each getter reads one fixed key as a string, int or boolean. No getter writes or
 * reloads anything, so values stay fixed for the life of the instance.
 */
package com.draronia.wbwangpu.persistant;

import android.content.Context;

import com.draronia.abwangpu.uiutils.Config;

public class ConfigProvider {
    private static final String CONFIG_FILE_NAME = "ablife.properties";
    private Config mConfig;

    public ConfigProvider(Context ctx) {
        // The asset is read only here. A new ConfigProvider must be created to pick up a different
        // file.
        mConfig = Config.createFromAsset(ctx, CONFIG_FILE_NAME);
    }

    public String getAppDownloadLink() {
        return mConfig.getString("app.link.download");
    }

    public String getAppSmsSuffix() {
        return mConfig.getString("app.sms.suffix");
    }

    public String getAppAboutLink() {
        return mConfig.getString("app.link.about");
    }

    public int getBizSearchNumberOfPage() {
        return mConfig.getInt("search.pn");
    }

    public boolean isDebugEnabled() {
        return mConfig.getBoolean("debug.enable");
    }

    /**
     * All the debug.dev sub-flags report false whenever debug.enable is false, whatever their own
     * values. The && short-circuits, so the sub-key is not even read in that case.
     */
    public boolean isDebugClearAddressOnExit() {
        return isDebugEnabled() && mConfig.getBoolean("debug.dev.clear_address_on_exit");
    }
    
    public boolean isDebugForbidCache() {
        return isDebugEnabled() && mConfig.getBoolean("debug.dev.cache.disable");
    }

    public boolean isDebugMenuEnabled() {
        return isDebugEnabled() && mConfig.getBoolean("debug.dev.menu.enable");
    }

    public String getAblifeServer() {
        return mConfig.getString("server.ablife.host");
    }

    /**
     * The getters from here to getVersionId read the values listed under the server header keys.
     */
    public String getPlatform() {
        return mConfig.getString("server.ablife.header.platform");
    }

    public String getProduct() {
        return mConfig.getString("server.ablife.header.product");
    }

    public String getCustom() {
        return mConfig.getString("server.ablife.header.custom");
    }

    public String getProductId() {
        return mConfig.getString("server.ablife.header.productid");
    }

    public String getVersionId() {
        return mConfig.getString("server.ablife.header.versionid");
    }

    public String getImageServer() {
        return mConfig.getString("server.image.host");
    }

    public int getHttpConnectionTimeout() {
        return mConfig.getInt("http.connection.timeout");
    }

    public String getMapabcMapApiKey() {
        return mConfig.getString("map.mapabc.key");
    }

    public String getBaiduMapApiKey() {
        return mConfig.getString("map.baidu.key");
    }

    public String getSinaWeiboAppKey() {
        return mConfig.getString("weibo.sina.app.key");
    }

    public String getSinaWeiboAppSecret() {
        return mConfig.getString("weibo.sina.app.secret");
    }

    public String getTencentWeiboAppKey() {
        return mConfig.getString("weibo.tencent.app.key");
    }

    public String getTencentWeiboAppSecret() {
        return mConfig.getString("weibo.tencent.app.secret");
    }
}
