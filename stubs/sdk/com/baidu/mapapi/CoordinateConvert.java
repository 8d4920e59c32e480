// Stand-in for the Baidu map SDK's CoordinateConvert, written here (the real SDK jar is not available).
package com.baidu.mapapi;

import android.os.Bundle;

/**
 * 国测局坐标与百度坐标的换算。此替身用一个固定的偏移量代替真实的算法。
 */
public class CoordinateConvert {
	static final int LAT_OFFSET_E6 = 6000;
	static final int LON_OFFSET_E6 = 6500;

	public static Bundle fromGcjToBaidu(GeoPoint point) {
		Bundle bundle = new Bundle();
		bundle.putInt("x", point.getLongitudeE6() + LON_OFFSET_E6);
		bundle.putInt("y", point.getLatitudeE6() + LAT_OFFSET_E6);
		return bundle;
	}

	public static GeoPoint bundleDecode(Bundle bundle) {
		return new GeoPoint(bundle.getInt("y"), bundle.getInt("x"));
	}

	static GeoPoint toGcj(GeoPoint baiduPoint) {
		return new GeoPoint(baiduPoint.getLatitudeE6() - LAT_OFFSET_E6,
				baiduPoint.getLongitudeE6() - LON_OFFSET_E6);
	}
}
