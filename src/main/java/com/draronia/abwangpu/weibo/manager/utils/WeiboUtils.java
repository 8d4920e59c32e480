package com.draronia.abwangpu.weibo.manager.utils;

import android.app.Activity;

import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.weibo.manager.WeiboControler;

/**
 * Shares when the controller's token is usable; otherwise it opens OAuth if an activity is
 * supplied.
 */
public class WeiboUtils {

    public static WeiboControler share2Weibo(WeiboControler.WeiboType to, WeiboControler.WeiboInfo info,
            TaskListener<Object> listener, Activity oauthActivity) {
        WeiboControler controler =
            WeiboControler.createInstance(to);

        // With no usable token and a null oauthActivity, nothing is sent and the controller is
        // simply returned.
        if (controler.isUserful()) {
            controler.share2weibo(info, listener);
        } else if (oauthActivity != null) {
            controler.gotoOauthActivityForResult(oauthActivity);
        }
        return controler;
    }
}
