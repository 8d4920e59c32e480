// Stand-in for the Baidu map SDK's MKSearchListener, written here (the real SDK jar is not available).
package com.baidu.mapapi;

/**
 * 检索结果的回调，iError为0表示成功。此替身只会回调onGetAddrResult。
 */
public interface MKSearchListener {
	void onGetAddrResult(MKAddrInfo result, int iError);

	void onGetPoiResult(MKPoiResult result, int type, int iError);

	void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError);

	void onGetTransitRouteResult(MKTransitRouteResult result, int iError);

	void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError);

	void onGetBusDetailResult(MKBusLineResult result, int iError);
}
