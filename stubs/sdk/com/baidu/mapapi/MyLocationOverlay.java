// Stand-in for the Baidu map SDK's MyLocationOverlay, written here (the real SDK jar is not available).
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 在地图上标出本机位置。位置来自系统的LocationManager，换算成百度坐标后画出。
 */
public class MyLocationOverlay extends Overlay {
	private LocationManager mLocationManager;
	private MapView mMapView;
	private Location mLastFix;
	private boolean mCompassEnabled;

	private android.location.LocationListener mListener = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			mLastFix = location;
			mMapView.postInvalidate();
		}
	};

	public MyLocationOverlay(Context context, MapView mapView) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mMapView = mapView;
	}

	public void enableMyLocation() {
		for (String provider : mLocationManager.getProviders(true)) {
			Location l = mLocationManager.getLastKnownLocation(provider);
			if (l != null && (mLastFix == null || l.getTime() > mLastFix.getTime())) {
				mLastFix = l;
			}
			mLocationManager.requestLocationUpdates(provider, 1000, 0, mListener, Looper.getMainLooper());
		}
	}

	public void disableMyLocation() {
		mLocationManager.removeUpdates(mListener);
	}

	/**
	 * 没有方向传感器的读数，指北针总是指向正上方。
	 */
	public void enableCompass() {
		mCompassEnabled = true;
	}

	public void disableCompass() {
		mCompassEnabled = false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		draw(canvas, mapView, shadow, SystemClock.uptimeMillis());
	}

	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		if (!shadow && mLastFix != null) {
			GeoPoint point = CoordinateConvert.bundleDecode(CoordinateConvert.fromGcjToBaidu(new GeoPoint(
					(int) (mLastFix.getLatitude() * 1E6), (int) (mLastFix.getLongitude() * 1E6))));
			drawMyLocation(canvas, mapView, mLastFix, point, when);
		}
		if (!shadow && mCompassEnabled) {
			drawCompass(canvas, 0);
		}
		return false;
	}

	protected void drawCompass(Canvas canvas, float bearing) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(4);
		canvas.save();
		canvas.rotate(-bearing, 40, 40);
		canvas.drawLine(40, 60, 40, 20, paint);
		canvas.restore();
	}

	protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation, long when) {
		Point p = mapView.getProjection().toPixels(myLocation, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLUE);
		canvas.drawCircle(p.x, p.y, 8, paint);
	}
}
