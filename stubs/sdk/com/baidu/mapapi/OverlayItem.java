// Stand-in for the Baidu map SDK's OverlayItem, written here (the real SDK jar is not available).
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	private GeoPoint mPoint;
	private String mTitle;
	private String mSnippet;
	Drawable mMarker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	/**
	 * 该项自己的标记，边界由调用者设置；为null时用覆盖物的默认标记。
	 */
	public void setMarker(Drawable marker) {
		mMarker = marker;
	}
}
