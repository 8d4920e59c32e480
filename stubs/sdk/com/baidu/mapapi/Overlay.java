// Stand-in for the Baidu map SDK's Overlay, written here (the real SDK jar is not available).
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * 地图覆盖物。MapView按加入的顺序绘制，触摸与点击从最上层往下传，直到有覆盖物处理。
 */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}

	/** 在屏幕像素(x, y)处的点击；处理了返回true */
	boolean tapAt(int x, int y, MapView mapView) {
		return false;
	}
}
