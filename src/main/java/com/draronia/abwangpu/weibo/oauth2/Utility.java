/*
 * Sends requests for the first service through the app's shared HTTP client and returns the body
 * text. openUrl and openUrlImg build the request, and toServerUrl moves known service hosts onto
 * the configured server. execute adds the token header and turns non-200 answers and I/O failures
 * into WeiboException.
 */
package com.draronia.abwangpu.weibo.oauth2;

import android.content.Context;
import android.graphics.Bitmap;

import com.draronia.abwangpu.Env;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 新浪微博的HTTP请求。发往 https://api.weibo.com/X 或 https://rm.api.weibo.com/X 的请求
 * 改发到设置weibo.sina.host所指的服务器的 /X。
 */
public class Utility {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final String[] SINA_HOSTS = {
            "https://api.weibo.com", "https://rm.api.weibo.com"
    };

    /**
     * GET的参数放在url里，POST的参数作为表单发送。
     */
    static String openUrl(Context context, String url, String method,
            WeiboParameters params, Token token) throws WeiboException {
        HttpUriRequest request;
        if ("GET".equals(method)) {
            // params must not be null; with no pairs, the url still ends in "?".
            request = new HttpGet(toServerUrl(url) + "?"
                    + URLEncodedUtils.format(params.mParams, UTF_8));
        } else {
            HttpPost post = new HttpPost(toServerUrl(url));
            post.setEntity(new UrlEncodedFormEntity(params.mParams, UTF_8));
            request = post;
        }
        return execute(request, token);
    }

    /**
     * 以multipart发送参数和图片，图片为JPEG，放在part "pic"。
     */
    public static String openUrlImg(Context context, String url, String method,
            WeiboParameters params, Bitmap bitmap, Token token) throws WeiboException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The picture is fully encoded at quality 100 in memory before anything is sent; bitmap
        // must not be null.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(UTF_8);
        for (NameValuePair pair : params.mParams) {
            // Text parts are declared UTF-8 so that non-ASCII status text keeps its characters.
            builder.addTextBody(pair.getName(), pair.getValue(),
                    ContentType.create("text/plain", UTF_8));
        }
        builder.addBinaryBody("pic", bos.toByteArray(), ContentType.create("image/jpeg"),
                "pic.jpg");
        HttpPost post = new HttpPost(toServerUrl(url));
        post.setEntity(builder.build());
        return execute(post, token);
    }

    private static String toServerUrl(String url) {
        for (String host : SINA_HOSTS) {
            // Requiring the "/" after the host stops a longer host name that merely begins with
            // the same text from being rewritten. A url under the first host with path /2/x.json
            // becomes HOST + "/2/x.json". Any other url passes unchanged.
            if (url.startsWith(host + "/")) {
                return Weibo.HOST + url.substring(host.length());
            }
        }
        return url;
    }

    /**
     * 非200的回答按新浪的错误格式取出"error"作为异常信息。
     */
    private static String execute(HttpUriRequest request, Token token) throws WeiboException {
        if (token != null) {
            // A null token sends the request without this header.
            request.setHeader("Authorization", "OAuth2 " + token.getToken());
        }
        try {
            HttpResponse response = Env.getHttpManager().execute(request);
            String body = EntityUtils.toString(response.getEntity(), UTF_8);
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                String error = body;
                try {
                    // A body that is not a JSON object, or has no "error" field, becomes the whole
                    // message.
                    error = new JSONObject(body).optString("error", body);
                } catch (Exception e) {
                }
                throw new WeiboException(error);
            }
            return body;
        } catch (IOException e) {
            throw new WeiboException(e);
        }
    }
}
