package com.draronia.abwangpu.weibo.task;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.Result;
import com.draronia.abwangpu.weibo.manager.WeiboControler;
import com.draronia.common.widget.ImageLoader;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.File;
import java.io.FileOutputStream;

public class TencentShareWeiboTask extends AsyncTask<Void, Void, Result> {

    private TaskListener<Object> mListener;

    Exception mException;

    WeiboControler.WeiboInfo mInfo;

    private OAuthV2 mOAuthV;

    public TencentShareWeiboTask(WeiboControler.WeiboInfo info, TaskListener<Object> listener,
            OAuthV2 oAuthV) {
        this.mInfo = info;
        this.mListener = listener;
        this.mOAuthV = oAuthV;
    }

    @Override
    protected void onPreExecute() {
        if (mListener != null) {
            mListener.onTaskStart(mListener);
        }
    }

    @Override
    protected Result doInBackground(Void... params) {
        // Clears any earlier error so a later success is not reported as a failure.
        mException = null;
        try {
            if (mInfo.mType == 2) { // 图文分享
                // 上传图片，并且提交消息
                upload(mInfo.status, mInfo.picUrl);
            } else { // only msg
                update(mInfo.status);
            }

        } catch (Exception e) {
            e.printStackTrace();
            mException = e;
        }

        return new Result();
    }

    @Override
    protected void onPostExecute(Result result) {
        if (mListener != null) {
            mListener.onTaskComplete(mListener, result, mException);
        }
    }

    /**
     * The image is written to one fixed file path, so each share overwrites the previous file.
     */
    private void upload(String content, String picUrl) throws Exception {
        TAPI tAPI = new TAPI("2.a");

        /**
         * 将原图片保存到/sdcard/qweibosdk2目录下面，名字为logo_QWeibo.jpg
         */
        File fileDir = new File("/sdcard/qweibosdk2");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        File file = new File("/sdcard/qweibosdk2/logo_QWeibo.jpg");
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            Bitmap bitmap = ImageLoader.getDownloadedImage(Uri.parse(picUrl));
            // JPEG at quality 100 keeps the re-encoded image as close to the downloaded one as this
            // format allows.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } finally {
            fileOutputStream.close();
        }

        String imagePath = "/sdcard/qweibosdk2/logo_QWeibo.jpg";
        try {
            tAPI.addPic(mOAuthV, "json", content, "127.0.0.1", imagePath);
        } finally {
            tAPI.shutdownConnection();
        }
    }

    private String update(String status) throws Exception {
        TAPI tAPI = new TAPI("2.a");
        // The response is returned, but doInBackground discards it.
        try {
            return tAPI.add(mOAuthV, "json", status, "127.0.0.1");
        } finally {
            tAPI.shutdownConnection();
        }
    }
}
