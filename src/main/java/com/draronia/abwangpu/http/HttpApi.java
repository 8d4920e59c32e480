/*
 * Sends HTTP GET and POST requests that carry a fixed set of device, app, channel and visit
 * headers, and parses each reply into an AbType through a caller-supplied Parser. A request is
 * built first by one of the create methods, which add the headers through addHeaders, and is then
 * passed to executeHttpRequest. That method can use a disk-backed HttpCache shared by all
 * instances, which is created only by init. It reads the cache before going to the network and
 * writes back each successfully parsed response body.
 */
package com.draronia.abwangpu.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.common.bean.Logger;
import com.draronia.abwangpu.common.debug.PerfMonitor;
import com.draronia.abwangpu.error.CredentialException;
import com.draronia.abwangpu.error.ParseException;
import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.http.cache.CacheStrategy;
import com.draronia.abwangpu.http.cache.HttpCache;
import com.draronia.abwangpu.http.parser.Parser;
import com.draronia.abwangpu.stat.StatParam;
import com.draronia.abwangpu.types.AbType;
import com.draronia.abwangpu.utils.ChannelUtils;
import com.draronia.wbwangpu.persistant.ConfigProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.util.EntityUtils;

public class HttpApi {

	private static final String TAG_URL = "Http[Url]";

	private static final String TAG_RESPONSE = "Http[Response]";

	private static final String TAG_HEADER = "Http[Header]";

	private static final String HEADER_NAME_TOTAL_VISIT_COUNT = "TOTAL_VISIT_COUNT";

	private static final String HEADER_NAME_TOTAL_VISIT_DAYS = "TOTAL_VISIT_DAYS";

	private static final String HEADER_NAME_LAST_VISIT_TIME = "LAST_VISIT_TIME";

	private static final String HEADER_NAME_FIRST_VISIT_TIME = "FIRST_VISIT_TIME";

	private static final String HEADER_NAME_SESSION = "SESSION";

	private static final String HEADER_NAME_UID = "UID";

	private static final String HEADER_NAME_DAY_VISIT_COUNT = "DAY_VISIT_COUNT";

	private static final String HEADER_NAME_NETWORK_OPERATOR = "NETWORK_OPERATOR";

	private static final String HEADER_NAME_RESOLUTION = "RESOLUTION";

	private static final String HEADER_NAME_ROM = "ROM";

	private static final String HEADER_NAME_OS = "OS";

	private static final String HEADER_NAME_PRODUCT = "PRODUCT";

	private static final String HEADER_NAME_PLATFORM = "PLATFORM";

	private static final String HEADER_NAME_VERSION = "VERSION";

	private static final String HEADER_NAME_PRODUCT_ID = "PRODUCTID";

	private static final String HEADER_NAME_VERSION_ID = "VERSIONID";

	private static final String HEADER_NAME_CUSTOM = "CUSTOM";

	private static final String HEADER_NAME_SOURCE = "SOURCE";

	private static final String HEADER_NAME_CID = "CID";

	private static final String HEADER_NAME_IMEI = "IMEI";

	private static final String HEADER_NAME_IMSI = "IMSI";

	private static final String HEADER_NAME_UA = "UA";

	private static final String HEADER_NAME_CONTENT_TYPE = "CONTENTTYPE";

	private static final String HEADER_NAME_MANUFACTURER = "MANUFACTURER";

	private static final String HEADER_NAME_MODEL = "MODEL";

	private static final String CONTENT_TYPE_JSON = "json";

	/**
	 * Taken from Env when the instance is constructed and used for all URL, header and response
	 * logging.
	 */
	private Logger mLogger;

	/**
	 * Sent as the CID header only while non-empty, so setClientId with null or an empty string
	 * stops the header from being added.
	 */
	private static String sClientId = "YOUR_CLIENT_ID";

	/**
	 * Static and shared by every instance, and null until init runs. Requests that pass a
	 * non-empty key and a cache strategy need init to have been called first, because
	 * executeHttpRequest uses this field without a null check.
	 */
	private static HttpCache sHttpCache;

	public HttpApi() {
		mLogger = Env.getLogger();
	}

	/**
	 * Creates the cache only once, so later calls keep the first cache and ignore their context.
	 */
	public static void init(Context ctx) {
		if (sHttpCache == null) {
			sHttpCache = new HttpCache();
			sHttpCache.enableDiskCache(ctx, 1);
		}
	}

	/**
	 * Safe to call before init because of the null check, and in that case it does nothing.
	 */
	public static void clearCache() {
		if (sHttpCache != null) {
			sHttpCache.clear();
		}
	}

	public static void removeCache(String url) {
		if (sHttpCache != null) {
			sHttpCache.remove(url);
		}
	}

	public static void setClientId(String clientId) {
		HttpApi.sClientId = clientId;
	}

	public HttpGet createHttpGet(String url, NameValuePair... nameValuePairs) {
		return createHttpGet(url, HttpService.ContentType.Xml, nameValuePairs);
	}

	public HttpGet createHttpGet(String url, HttpService.ContentType ct,
			NameValuePair... nameValuePairs) {
		return createHttpGet(url, ct, null, nameValuePairs);
	}

	/**
	 * Always appends '?' even when every pair is stripped. For example, base "list" with pairs a=1
	 * and b=null gives "list?a=1", and with a non-null logs whose get() returns "x" it gives
	 * "list?a=1&x".
	 */
	public HttpGet createHttpGet(String url, HttpService.ContentType ct, StatParam logs,
			NameValuePair... nameValuePairs) {
		String query = URLEncodedUtils.format(stripNulls(nameValuePairs),
				"UTF-8");
		StringBuilder query_builder = new StringBuilder();
		query_builder.append(url).append("?").append(query);
		if (logs != null) {
			query_builder.append("&").append(logs.get());
		}
		HttpGet httpGet = new HttpGet(query_builder.toString());
		addHeaders(httpGet, ct);
		return httpGet;
	}

	/**
	 * Always uses the Xml content type, so a POST never gets the CONTENTTYPE header.
	 */
	public HttpPost createHttpPost(String url, NameValuePair... nameValuePairs) {
		HttpPost httpPost = new HttpPost(url);
		addHeaders(httpPost, HttpService.ContentType.Xml);

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(
					stripNulls(nameValuePairs), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Java platforms must support UTF-8, so this wrap only turns the checked exception
			// into an unchecked one.
			throw new IllegalArgumentException(
					"Unable to encode http parameters.");
		}

		return httpPost;
	}

	public AbType executeHttpRequest(HttpRequestBase httpRequest,
			Parser<? extends AbType> parser) throws CredentialException,
			ParseException, WangpuException, IOException {
		return executeHttpRequest(httpRequest, parser, null, null);
	}

	/**
	 * The cache is read and written only when both the key is non-empty and the strategy is
	 * non-null. Passing either as null or empty makes the call go to the network without caching,
	 * which is what the two-argument overload does.
	 */
	public AbType executeHttpRequest(HttpRequestBase httpRequest,
			Parser<? extends AbType> parser, String key,
			CacheStrategy cacheStrategy) throws CredentialException,
			ParseException, WangpuException, IOException {

		mLogger.v(TAG_URL, "Request: " + httpRequest.getURI());

		AbType result = null;
		byte[] cacheResultBytes = null;

		// Try the cache first; on any failure fall back to the network
		if (!TextUtils.isEmpty(key) && cacheStrategy != null) {
			cacheResultBytes = sHttpCache.get(key, cacheStrategy);
		}
		// A hit is parsed and returned at once. If parsing throws, the exception is printed and
		// swallowed, and control falls through to a normal network request.
		if (cacheResultBytes != null) {
			InputStream is = new ByteArrayInputStream(cacheResultBytes);
			try {

				mLogger.v(TAG_RESPONSE, "HitCache: " + new String(cacheResultBytes, "UTF-8"));
				return parser.parse(new String(cacheResultBytes, "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				is.close();
			}
		}

		PerfMonitor.logNetwork("start: "+httpRequest.getURI().toString());
		// The "response" figure covers execute plus header logging, and the "end" figure also
		// covers reading the body. For example, headers at 120 ms and the body at 180 ms log 120
		// and then 180.
		long start = System.currentTimeMillis();
		HttpResponse response = Env.getHttpManager().execute(httpRequest);
		logHttpHeaders(response);
		long end = System.currentTimeMillis();
		PerfMonitor.logNetwork("response: " + (end-start) +", "+httpRequest.getURI().toString());
		int statusCode = response.getStatusLine().getStatusCode();
		switch (statusCode) {
		case HttpStatus.SC_OK:
			String content = EntityUtils.toString(response.getEntity());
			long all_end = System.currentTimeMillis();
			PerfMonitor.logNetwork("end: " + (all_end-start) +", "+httpRequest.getURI().toString());
			PerfMonitor.logNetworkTime(httpRequest, all_end-start);
			try {
				mLogger.v(TAG_RESPONSE, "Response: " + "[[ "+ content + " ]]");
				if (parser != null) {
					// The body is cached only after the parser returns without throwing, so a
					// response that fails to parse is never stored under the key.
					result = parser.parse(content);
					if (!TextUtils.isEmpty(key) && cacheStrategy != null) {
						sHttpCache.put(key, content.getBytes());
					}
				}
			} finally {
				// Runs even when parsing throws, so the entity is always consumed and the
				// connection is released before the exception propagates.
				response.getEntity().consumeContent();
			}
			break;
		// These four statuses throw with the server's own status line. Any other status that is
		// not 200 throws a fixed message that includes the numeric code. Both paths consume the
		// entity before throwing.
		case HttpStatus.SC_BAD_REQUEST:
		case HttpStatus.SC_UNAUTHORIZED:
		case HttpStatus.SC_NOT_FOUND:
		case HttpStatus.SC_INTERNAL_SERVER_ERROR:
			mLogger.v(TAG_RESPONSE, "Error: " + response.getStatusLine());
			response.getEntity().consumeContent();
			throw new WangpuException(response.getStatusLine().toString());

		default:
			mLogger.v(TAG_RESPONSE, "Error: " + response.getStatusLine());
			response.getEntity().consumeContent();
			throw new WangpuException("不能连接到服务器:" + statusCode
					+ ". 请稍后再试.");
		}
		
		return result;
	}

	/**
	 * Used both for outgoing request headers from addHeaders and for incoming response headers.
	 */
	private void logHttpHeaders(HttpMessage msg) {
		Header[] headers = msg.getAllHeaders();
		for (int i = 0; i < headers.length; i++) {
			String name = headers[i].getName();
			String value = headers[i].getValue();
			// Session and client ids are not written to the log
			if (HEADER_NAME_SESSION.equals(name) || HEADER_NAME_CID.equals(name)) {
				value = "***";
			}
			mLogger.v(TAG_HEADER, "Header: " + name + "="
					+ value);
		}
	}

	/**
	 * Every call adds the same headers to the message, apart from three choices. CUSTOM comes from
	 * the channel's special platform when that is enabled and from the config provider otherwise.
	 * CONTENTTYPE is added only for Json. CID is added only when a client id is set.
	 */
	private void addHeaders(HttpMessage msg, HttpService.ContentType ct) {
		ConfigProvider cp = Env.getConfigProvider();
		msg.addHeader(HEADER_NAME_PRODUCT, cp.getProduct());
		msg.addHeader(HEADER_NAME_PLATFORM, cp.getPlatform());
		msg.addHeader(HEADER_NAME_VERSION, Env.getPackage().getAppVersion());
		msg.addHeader(HEADER_NAME_PRODUCT_ID, cp.getProductId());
		msg.addHeader(HEADER_NAME_VERSION_ID, cp.getVersionId());
		// Exactly one CUSTOM header is added on either branch.
		if (ChannelUtils.get().useSpecialPlatform()) {
			msg.addHeader(HEADER_NAME_CUSTOM, ChannelUtils.get()
					.getSpecialPlatform());
		} else {
			msg.addHeader(HEADER_NAME_CUSTOM, cp.getCustom());
		}
		msg.addHeader(HEADER_NAME_SOURCE,
				String.valueOf(ChannelUtils.get().getSource()));
		msg.addHeader(HEADER_NAME_IMEI, Env.getDevice().getIMEI());
		msg.addHeader(HEADER_NAME_IMSI, Env.getDevice().getIMSI());
		msg.addHeader(HEADER_NAME_UA, getUserAgent());
		if (ct == HttpService.ContentType.Json) {
			msg.addHeader(HEADER_NAME_CONTENT_TYPE, CONTENT_TYPE_JSON);
		}
		msg.addHeader(HEADER_NAME_MANUFACTURER, getManufacturer());
		msg.addHeader(HEADER_NAME_MODEL, getModel());
		msg.addHeader(HEADER_NAME_OS, getOs());
		msg.addHeader(HEADER_NAME_ROM, getRom());
		msg.addHeader(HEADER_NAME_RESOLUTION, getResolution());
		msg.addHeader(HEADER_NAME_NETWORK_OPERATOR, getNetworkOperator());
		msg.addHeader(HEADER_NAME_FIRST_VISIT_TIME, getFirstVisitTime());
		msg.addHeader(HEADER_NAME_LAST_VISIT_TIME, getLastVisitTime());
		msg.addHeader(HEADER_NAME_TOTAL_VISIT_DAYS, getTotalVisitDays());
		msg.addHeader(HEADER_NAME_TOTAL_VISIT_COUNT, getTotalVisitCount());
		msg.addHeader(HEADER_NAME_DAY_VISIT_COUNT, getCurrentDayVisitCount());
		msg.addHeader(HEADER_NAME_UID, Preference.getInstance().getUid());
		msg.addHeader(HEADER_NAME_SESSION, Preference.getInstance()
				.getSessionId());
		if (!TextUtils.isEmpty(sClientId)) {
			msg.addHeader(HEADER_NAME_CID, sClientId);
		}
		// Logs the complete request header set once it is built, with SESSION and CID masked.
		logHttpHeaders(msg);
	}

	private String getFirstVisitTime() {
		return Preference.getInstance().getFirstVistTime();
	}

	private String getLastVisitTime() {
		return Preference.getInstance().getLastVisitTime();
	}

	private String getTotalVisitDays() {
		// Turns the stored visit counter into a decimal string, because HTTP header values are
		// strings.
		return String.valueOf(Preference.getInstance().getTotalVisitDays());
	}

	private String getTotalVisitCount() {
		return String.valueOf(Preference.getInstance().getTotalVisitCount());
	}

	private String getCurrentDayVisitCount() {
		return String
				.valueOf(Preference.getInstance().getCurrentDayVisitCount());
	}

	/**
	 * Joins five fields with commas and no spaces: model, SDK level, release, display build and
	 * mod version. For example, "M1,19,4.4,B7,m2".
	 */
	private String getUserAgent() {
		return new StringBuilder().append(Build.MODEL).append(",")
				.append(Build.VERSION.SDK).append(",")
				.append(Build.VERSION.RELEASE).append(",")
				.append(Build.DISPLAY).append(",")
				.append(Env.getDevice().getModVersion()).toString();
	}

	private String getResolution() {
		return Env.getDevice().getResolution();
	}

	/**
	 * The raw build display string, which is also the fourth field of the UA header.
	 */
	private String getRom() {
		return Build.DISPLAY;
	}

	private String getOs() {
		return Build.VERSION.RELEASE;
	}

	private String getManufacturer() {
		return Build.MANUFACTURER;
	}

	private String getModel() {
		return Build.MODEL;
	}

	private String getNetworkOperator() {
		return Env.getDevice().getNetworkOperator();
	}

	/**
	 * Keeps the pairs in their original order and drops those whose value is null. Each element
	 * must itself be non-null, because getValue is called on it. An empty argument array gives an
	 * empty list.
	 */
	private List<NameValuePair> stripNulls(NameValuePair... nameValuePairs) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < nameValuePairs.length; i++) {
			NameValuePair param = nameValuePairs[i];
			if (param.getValue() != null) {
				params.add(param);
			}
		}
		return params;
	}
}
