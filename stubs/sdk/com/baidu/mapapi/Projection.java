// Stand-in for the Baidu map SDK's Projection, written here (the real SDK jar is not available).
package com.baidu.mapapi;

import android.graphics.Point;

/**
 * 像素与经纬度的换算：以地图中心为原点，按当前缩放级别线性换算。
 */
public class Projection {
	/** 赤道上百万分之一度的长度（米） */
	private static final double METERS_PER_E6 = 40075016.686 / 360E6;
	private MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		// Latitude maps linearly to y here, but the SDK's map uses a Mercator projection, so
		// points far from the centre land elsewhere than on the real map.
		double scale = mMapView.getE6PerPixel();
		GeoPoint center = mMapView.mCenter;
		out.x = mMapView.getWidth() / 2 + (int) Math.round((point.getLongitudeE6() - center.getLongitudeE6()) / scale);
		out.y = mMapView.getHeight() / 2 - (int) Math.round((point.getLatitudeE6() - center.getLatitudeE6()) / scale);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double scale = mMapView.getE6PerPixel();
		GeoPoint center = mMapView.mCenter;
		return new GeoPoint(center.getLatitudeE6() - (int) Math.round((y - mMapView.getHeight() / 2) * scale),
				center.getLongitudeE6() + (int) Math.round((x - mMapView.getWidth() / 2) * scale));
	}

	public float metersToEquatorPixels(float meters) {
		return (float) (meters / (METERS_PER_E6 * mMapView.getE6PerPixel()));
	}
}
