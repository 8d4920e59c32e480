package com.draronia.abwangpu.weibo.oauth2;

import android.content.Context;

import java.io.IOException;

public class AsyncWeiboRunner {

    public interface RequestListener {
        public void onComplete(String response);

        public void onIOException(IOException e);

        public void onError(WeiboException e);
    }

    private Weibo mWeibo;

    public AsyncWeiboRunner(Weibo weibo) {
        mWeibo = weibo;
    }

    /**
     * The listener gets onComplete with the raw response or onError with the WeiboException; the
     * request uses mWeibo's current access token.
     */
    public void request(final Context context, final String url,
            final WeiboParameters params, final String httpMethod,
            final RequestListener listener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String resp = mWeibo
                            .request(context, url, params, httpMethod, mWeibo.getAccessToken());
                    listener.onComplete(resp);
                } catch (WeiboException e) {
                    listener.onError(e);
                }
            }
        }.start();
    }

}
