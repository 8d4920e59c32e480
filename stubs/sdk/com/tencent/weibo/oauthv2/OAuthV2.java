// Stand-in for the Tencent Weibo SDK's OAuthV2, written here (the real SDK jar is not available).
package com.tencent.weibo.oauthv2;

/**
 * 一次授权的凭据：应用的key、授权得到的access_token与openid。
 */
public class OAuthV2 {
	private String mClientId;
	private String mAccessToken;
	private String mOpenid;

	public String getClientId() {
		return mClientId;
	}

	public void setClientId(String clientId) {
		mClientId = clientId;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}

	public String getOpenid() {
		return mOpenid;
	}

	public void setOpenid(String openid) {
		mOpenid = openid;
	}
}
