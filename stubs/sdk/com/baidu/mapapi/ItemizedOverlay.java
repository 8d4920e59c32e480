// Stand-in for the Baidu map SDK's ItemizedOverlay, written here (the real SDK jar is not available).
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组标记点。子类给出size()与createItem(int)，populate()后才按新的内容绘制与命中。
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private Drawable mDefaultMarker;
	private List<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	/**
	 * 让标记的底边中点落在所在点上。
	 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected void populate() {
		List<Item> items = new ArrayList<Item>();
		int size = size();
		for (int i = 0; i < size; i++) {
			items.add(createItem(i));
		}
		mItems = items;
	}

	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * x、y是相对标记所在点的像素偏移。
	 */
	protected boolean hitTest(Item item, Drawable marker, int x, int y) {
		return marker.getBounds().contains(x, y);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		Point p = new Point();
		for (Item item : mItems) {
			mapView.getProjection().toPixels(item.getPoint(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			getMarker(item).draw(canvas);
			canvas.restore();
		}
	}

	@Override
	boolean tapAt(int x, int y, MapView mapView) {
		Point p = new Point();
		for (int i = mItems.size() - 1; i >= 0; i--) {
			Item item = mItems.get(i);
			mapView.getProjection().toPixels(item.getPoint(), p);
			if (hitTest(item, getMarker(item), x - p.x, y - p.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	private Drawable getMarker(Item item) {
		return item.mMarker != null ? item.mMarker : mDefaultMarker;
	}
}
