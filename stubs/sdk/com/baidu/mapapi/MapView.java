// Stand-in for the Baidu map SDK's MapView, written here (the real SDK jar is not available).
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图视图。此替身不画底图：只画纯色背景和覆盖物，把触摸与点击交给覆盖物，拖动时平移地图。
 * 子视图若带MapView.LayoutParams，就摆在其经纬度对应的像素处。
 */
public class MapView extends ViewGroup {
	static final int MIN_ZOOM = 3;
	static final int MAX_ZOOM = 18;
	private static final int BACKGROUND_COLOR = 0xFFF2EFE9;

	GeoPoint mCenter = new GeoPoint(0, 0);
	int mZoom = 12;
	private List<Overlay> mOverlays = new ArrayList<Overlay>();
	private MapController mController = new MapController(this);
	private Projection mProjection = new Projection(this);
	private GestureDetector mGestureDetector;

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				List<Overlay> overlays = new ArrayList<Overlay>(mOverlays);
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).tapAt((int) e.getX(), (int) e.getY(), MapView.this)) {
						return true;
					}
				}
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				mController.setCenter(mProjection.fromPixels(getWidth() / 2 + (int) distanceX,
						getHeight() / 2 + (int) distanceY));
				return true;
			}
		});
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public Projection getProjection() {
		return mProjection;
	}

	/**
	 * 此替身没有自带的缩放按钮。
	 */
	public void setBuiltInZoomControls(boolean show) {
	}

	static double getE6PerPixel(int zoom) {
		return 360E6 / (256 << zoom);
	}

	double getE6PerPixel() {
		return getE6PerPixel(mZoom);
	}

	void onMapMoved() {
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = 0;
			int y = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				if (lp.mode == LayoutParams.MODE_MAP && lp.point != null) {
					mProjection.toPixels(lp.point, p);
				} else {
					p.set(0, 0);
				}
				x = p.x + lp.x;
				y = p.y + lp.y;
				int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				if (horizontal == Gravity.CENTER_HORIZONTAL) {
					x -= w / 2;
				} else if (horizontal == Gravity.RIGHT) {
					x -= w;
				}
				if (vertical == Gravity.CENTER_VERTICAL) {
					y -= h / 2;
				} else if (vertical == Gravity.BOTTOM) {
					y -= h;
				}
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND_COLOR);
		for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		List<Overlay> overlays = new ArrayList<Overlay>(mOverlays);
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTouchEvent(event, this)) {
				return true;
			}
		}
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * 按经纬度摆放子视图。MODE_MAP时(x, y)是相对该点的像素偏移，否则是视图内的像素位置；
	 * alignment是Gravity值，决定子视图哪一点对准该位置。
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int MODE_MAP = 0;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public int mode = MODE_MAP;
		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			this(width, height, point, 0, 0, alignment);
		}

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
