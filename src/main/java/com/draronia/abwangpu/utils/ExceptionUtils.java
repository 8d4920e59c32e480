/*
 * Turns an exception into a toast on the context given at construction. An unreachable or unknown
 * host gives a network-unavailable message, connection or general timeouts give a server-timeout
 * message, and anything else shows the exception's own message; null is ignored.
 */
package com.draronia.abwangpu.utils;

import android.content.Context;

import com.draronia.abwangpu.uiutils.UIUtils;

import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class ExceptionUtils {
	private Context mContext;

	public ExceptionUtils(Context context) {
		mContext = context;
	}

	public void showException(Exception e) {
		if (e != null) {
			if (e instanceof HttpHostConnectException
					|| e instanceof UnknownHostException) {
				UIUtils.showShortToast(mContext, "网络不可用，请检查网络链接");
			} else if (e instanceof ConnectTimeoutException
					|| e instanceof TimeoutException) {
				UIUtils.showShortToast(mContext, "链接服务器超时，请稍后重试");
			} else {
				UIUtils.showShortToast(mContext, e.getMessage());
			}
		}
	}
}
