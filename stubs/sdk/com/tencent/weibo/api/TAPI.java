// Stand-in for the Tencent Weibo SDK's TAPI, written here (the real SDK jar is not available).
package com.tencent.weibo.api;

import com.draronia.abwangpu.AbApplication;
import com.draronia.abwangpu.uiutils.Config;
import com.tencent.weibo.oauthv2.OAuthV2;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 发微博。此替身发往设置weibo.tencent.host所指的服务器：
 * POST /api/t/add（表单），POST /api/t/add_pic（multipart，图片在part "pic"）。
 * 服务器的回答原样返回。
 */
public class TAPI {
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private HttpClient mHttpClient = new DefaultHttpClient();

	/**
	 * 此替身只有2.a一种授权方式。
	 */
	public TAPI(String oauthVersion) {
	}

	public String add(OAuthV2 oAuth, String format, String content, String clientip) throws Exception {
		HttpPost post = new HttpPost(getHost() + "/api/t/add");
		post.setEntity(new UrlEncodedFormEntity(getParams(oAuth, format, content, clientip), UTF_8));
		return execute(post);
	}

	public String addPic(OAuthV2 oAuth, String format, String content, String clientip, String picpath)
			throws Exception {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(UTF_8);
		for (NameValuePair pair : getParams(oAuth, format, content, clientip)) {
			builder.addTextBody(pair.getName(), pair.getValue(), ContentType.create("text/plain", UTF_8));
		}
		File pic = new File(picpath);
		builder.addBinaryBody("pic", pic, ContentType.create("image/jpeg"), pic.getName());
		HttpPost post = new HttpPost(getHost() + "/api/t/add_pic");
		post.setEntity(builder.build());
		return execute(post);
	}

	public void shutdownConnection() {
		mHttpClient.getConnectionManager().shutdown();
	}

	private List<NameValuePair> getParams(OAuthV2 oAuth, String format, String content, String clientip) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("format", format));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("clientip", clientip));
		params.add(new BasicNameValuePair("oauth_consumer_key", oAuth.getClientId()));
		params.add(new BasicNameValuePair("access_token", oAuth.getAccessToken()));
		params.add(new BasicNameValuePair("openid", oAuth.getOpenid()));
		return params;
	}

	private String execute(HttpPost post) throws Exception {
		HttpResponse response = mHttpClient.execute(post);
		String body = EntityUtils.toString(response.getEntity(), UTF_8);
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new Exception("HTTP " + response.getStatusLine().getStatusCode() + ": " + body);
		}
		return body;
	}

	private static String getHost() {
		return Config.createFromAsset(AbApplication.getInstance(), "ablife.properties").getString("weibo.tencent.host");
	}
}
