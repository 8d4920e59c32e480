// Stand-in for the Baidu map SDK's MapController, written here (the real SDK jar is not available).
package com.baidu.mapapi;

/**
 * 移动与缩放地图。此替身直接跳到目标，不做动画。
 */
public class MapController {
	private MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mMapView.mCenter = point;
		mMapView.onMapMoved();
	}

	public void setZoom(int zoom) {
		mMapView.mZoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoom));
		mMapView.onMapMoved();
	}

	public void zoomIn() {
		setZoom(mMapView.mZoom + 1);
	}

	public void zoomOut() {
		setZoom(mMapView.mZoom - 1);
	}

	/**
	 * 取能在视图中完整显示两个跨度的最大级别。
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int zoom = MapView.MAX_ZOOM;
		while (zoom > MapView.MIN_ZOOM
				&& (lonSpanE6 > MapView.getE6PerPixel(zoom) * mMapView.getWidth()
						|| latSpanE6 > MapView.getE6PerPixel(zoom) * mMapView.getHeight())) {
			zoom--;
		}
		setZoom(zoom);
	}
}
