package com.draronia.abwangpu.weibo.oauth2;

import android.os.Bundle;

/**
 * Dialog请求的监听接口
 * 
 */
public interface WeiboDialogListener {

    /**
     * Implementers get exactly one of these callbacks per dialog.
     */
    public void onComplete(Bundle values);

    public void onError(DialogError e);

    public void onWeiboException(WeiboException e);

    public void onCancel();
}
