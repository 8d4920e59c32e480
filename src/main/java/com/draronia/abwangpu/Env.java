/*
 * Holds the process-wide services in static fields, which init fills in a single pass. Every
 * getter returns null until AbApplication.onCreate has called init. The config provider is built
 * first because the HTTP client's timeout comes from it. The HTTP client pools plain-http
 * connections and uses one timeout for every request.
 */
package com.draronia.abwangpu;

import android.content.Context;

import com.draronia.abwangpu.common.bean.Device;
import com.draronia.abwangpu.common.bean.Logger;
import com.draronia.abwangpu.common.bean.Package;
import com.draronia.abwangpu.common.bean.UiToolkit;
import com.draronia.abwangpu.uiutils.Config;
import com.draronia.wbwangpu.persistant.ConfigProvider;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The app-wide services, built once by AbApplication.onCreate through init.
 */
public final class Env {

	/**
	 * Asset file read for the logger's settings.
	 */
	private static final String CONFIG_FILE_NAME = "ablife.properties";

	private static Logger sLogger;
	private static HttpClient sHttpManager;
	private static ConfigProvider sConfigProvider;
	private static Package sPackage;
	private static Device sDevice;
	private static UiToolkit sUiToolkit;

	private Env() {}

	/**
	 * Package-private, so only code in this package runs it. Calling it again replaces every
	 * service, including the connection pool.
	 */
	static void init(Context ctx) {
		// Built first, because the timeout below is read from it.
		sConfigProvider = new ConfigProvider(ctx);
		sLogger = new Logger(Config.createFromAsset(ctx, CONFIG_FILE_NAME));
		sPackage = new Package(ctx);
		sDevice = new Device(ctx);
		sUiToolkit = new UiToolkit(ctx);

		// Plain http only: the servers are all http, and the client's TLS classes clash with the old
		// copies that Android ships. One timeout for connecting, waiting for a pooled connection
		// and reading.
		PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
		// Allows at most 20 open connections overall and 10 to any one route. A request beyond
		// that waits up to the timeout for a free connection.
		connections.setMaxTotal(20);
		connections.setDefaultMaxPerRoute(10);
		int timeout = sConfigProvider.getHttpConnectionTimeout();
		// RequestConfig takes milliseconds. Example: a value of 10000 lets connecting, waiting for
		// the pool and each socket read take up to 10 s apiece, so one request can take longer
		// than that in total.
		RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(timeout)
				.setConnectionRequestTimeout(timeout).setSocketTimeout(timeout).build();
		sHttpManager = HttpClientBuilder.create().setConnectionManager(connections)
				.setDefaultRequestConfig(requestConfig).build();
	}

	public static Logger getLogger() {
		return sLogger;
	}

	public static HttpClient getHttpManager() {
		return sHttpManager;
	}

	public static ConfigProvider getConfigProvider() {
		return sConfigProvider;
	}

	public static Package getPackage() {
		return sPackage;
	}

	public static Device getDevice() {
		return sDevice;
	}

	public static UiToolkit getUiToolkit() {
		return sUiToolkit;
	}
}
