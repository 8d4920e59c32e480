package com.draronia.abwangpu.weibo.task;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.draronia.abwangpu.AbApplication;
import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.Result;
import com.draronia.abwangpu.weibo.manager.WeiboControler;
import com.draronia.abwangpu.weibo.oauth2.AccessToken;
import com.draronia.abwangpu.weibo.oauth2.Utility;
import com.draronia.abwangpu.weibo.oauth2.Weibo;
import com.draronia.abwangpu.weibo.oauth2.WeiboException;
import com.draronia.abwangpu.weibo.oauth2.WeiboParameters;
import com.draronia.common.widget.ImageLoader;

/**
 * Failures are not returned in the Result; they are carried in mException to onPostExecute.
 */
public class SinaShareWeiboTask extends AsyncTask<Void, Void, Result> {

    private TaskListener<Object> mListener;

    Exception mException;

    WeiboControler.WeiboInfo mInfo;

    private Weibo mWeibo = Weibo.getInstance();

    public SinaShareWeiboTask(WeiboControler.WeiboInfo info, TaskListener<Object> listener) {
        this.mInfo = info;
        this.mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (mListener != null) {
            mListener.onTaskStart(mListener);
        }
    }

    @Override
    protected Result doInBackground(Void... params) {
        // Clears any error from an earlier run so a success is not reported as a failure.
        mException = null;
        System.out.println("upload task is run");
        try {
            String result;
            // The token is refreshed from Preference on every run, so a token saved after
            // construction is still used.
            mWeibo.setAccessToken(new AccessToken(Preference.getInstance()
                    .getSinaAccessToken(), "YOUR_SINA_APP_SECRET"));

            // Type 2 posts the cached image with the text; any other type posts text only.
            if (mInfo.mType == 2) {
                Bitmap bitmap = ImageLoader.getDownloadedImage(Uri
                        .parse(mInfo.picUrl));
                // Empty lon and lat mean upload() never adds location parameters on this path.
                result = upload(mWeibo, "YOUR_SINA_APP_KEY", bitmap, mInfo.status, "",
                        "");
            } else {

                result = update(mInfo.status);
            }

            System.out.println("新浪微博返回结果：" + result);
        } catch (Exception e) {
            e.printStackTrace();
            mException = e;
        }
        // A fresh Result is returned on success and failure alike.
        return new Result();
    }

    @Override
    protected void onPostExecute(Result result) {
        if (mListener != null) {
            // Every failure reaches the listener as the same generic WangpuException; the original
            // is only printed above.
            if (mException != null) {
                mException = new WangpuException("新浪微博分享失败");
            }
            mListener.onTaskComplete(mListener, result, mException);
        }
    }

    private String update(String status) throws WeiboException {
        WeiboParameters bundle = new WeiboParameters();
        bundle.add("access_token", Preference.getInstance().getSinaAccessToken());
        bundle.add("status", status);
        String url = Weibo.SERVER + "statuses/update.json";

        return mWeibo.request(AbApplication.getInstance(), url, bundle, "POST",
                mWeibo.getAccessToken());
    }

    private String upload(Weibo weibo, String source, Bitmap bitmap, String status,
            String lon, String lat) throws WeiboException {
        WeiboParameters bundle = new WeiboParameters();
        bundle.add("source", source);
        bundle.add("status", status);
        // The token comes from the Weibo instance, which doInBackground has just set from
        // Preference.
        bundle.add("access_token", weibo.getAccessToken().getToken());

        if (!TextUtils.isEmpty(lon)) {
            bundle.add("lon", lon);
        }
        if (!TextUtils.isEmpty(lat)) {
            bundle.add("lat", lat);
        }
        String url = Weibo.SERVER + "statuses/upload.json";
        try {
            return Utility.openUrlImg(AbApplication.getInstance(), url, "POST",
                    bundle, bitmap, weibo.getAccessToken());
        } catch (WeiboException e) {
            throw new WeiboException(e);
        }
    }

}
