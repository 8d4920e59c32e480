// Stand-in for the Baidu map SDK's GeoPoint, written here (the real SDK jar is not available).
package com.baidu.mapapi;

/**
 * 地图上的一个点，经纬度以百万分之一度为单位。
 */
public class GeoPoint {
	private int mLatitudeE6;
	private int mLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}
}
