/*
 * Resets the follower reminder count on Sina Weibo by sending a GET to the remind set_count
 * endpoint with type follower, then logs the raw response.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.AbApplication;
import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.weibo.oauth2.Weibo;
import com.draronia.abwangpu.weibo.oauth2.WeiboParameters;
import com.draronia.debug.ABTrace;

public class ClearSinaNetFansTask extends AbstractTask<com.draronia.abwangpu.types.Result> {
	Weibo mWeibo;

	public ClearSinaNetFansTask(TaskListener<com.draronia.abwangpu.types.Result> listener, Weibo weibo) {
		super(listener);
		mWeibo = weibo;
	}

	@Override
	protected com.draronia.abwangpu.types.Result doExecute() throws Exception {
		String url = "https://rm.api.weibo.com/2/remind/set_count.json";
		WeiboParameters bundle = new WeiboParameters();
		// The token in the parameters comes from Preference, while request also receives mWeibo's
		// own access token.
		bundle.add("access_token", Preference.getInstance().getSinaAccessToken());
		bundle.add("type", "follower");
		String rs = mWeibo.request(AbApplication.getInstance(), url, bundle, "GET", mWeibo.getAccessToken());
		ABTrace.trace("clear 新浪网络数据" + rs);
		// Always returns null, even on success; only a thrown exception signals failure to the
		// listener.
		return null;
	}
}
