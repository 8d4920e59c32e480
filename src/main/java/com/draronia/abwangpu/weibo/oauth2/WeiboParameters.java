/*
 * Collects request pairs, keeping duplicates. The list is package-private so that Utility can
 * encode it directly as a query string or form.
 */
package com.draronia.abwangpu.weibo.oauth2;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数，按加入的顺序发送。
 */
public class WeiboParameters {

    List<NameValuePair> mParams = new ArrayList<NameValuePair>();

    public void add(String key, String value) {
        mParams.add(new BasicNameValuePair(key, value));
    }
}
