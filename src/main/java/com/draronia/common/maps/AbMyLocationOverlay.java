/*
 * Replaces the Baidu my-location overlay drawing with a semi-transparent blue accuracy circle and
 * a centered location icon, and draws no compass. The icon bitmap is decoded once in the
 * constructor and reused by every drawMyLocation call, which the superclass draw triggers.
 */
package com.draronia.common.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;

import com.draronia.abwangpu.R;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Projection;

public class AbMyLocationOverlay extends MyLocationOverlay {

    private Bitmap mBitmap;

    public AbMyLocationOverlay(Context context, MapView mapView) {
        super(context, mapView);
        // Decoded once per overlay instance, not per frame.
        mBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_my_location);
    }

    @Override
    public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
            long when) {
        boolean ret = false;
        try {
            // A ClassCastException from the superclass draw is caught, and the method then returns
            // false.
            ret = super.draw(canvas, mapView, shadow, when);
        } catch (ClassCastException e) {
        }
        return ret;
    }

    /**
     * Left empty, so no compass is drawn.
     */
    @Override
    protected void drawCompass(Canvas canvas, float bearing) {
    }

    @Override
    protected void drawMyLocation(Canvas canvas, MapView mapView,
            Location lastFix, GeoPoint myLocation, long when) {
        if (myLocation != null) {
            Projection projection = mapView.getProjection();
            Point myLocationInPixels = projection.toPixels(myLocation, null);
            // 绘制精度范围
            if (lastFix != null && lastFix.hasAccuracy()) {
                // The circle radius is the fix accuracy in meters converted to pixels at the
                // current zoom. One Paint is reused: fill at alpha 50, then stroke at alpha 128.
                float accuracy = projection.metersToEquatorPixels(lastFix
                        .getAccuracy());
                Paint paint = new Paint();
                //填充
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.setColor(Color.argb(50, 0, 0, 255));
                canvas.drawCircle(myLocationInPixels.x, myLocationInPixels.y,
                        accuracy, paint);
                //边框
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.argb(128, 0, 0, 255));
                canvas.drawCircle(myLocationInPixels.x, myLocationInPixels.y,
                        accuracy, paint);
            }

            // 绘制图标
            float heading = 0;
            // Centers the bitmap on the location: a point (200,300) with a 40x40 icon puts its
            // top-left at (180,280). Because heading is 0, the rotation leaves it unmoved.
            int offset_left = myLocationInPixels.x - mBitmap.getWidth() / 2;
            int offset_top = myLocationInPixels.y - mBitmap.getHeight() / 2;
            Matrix matrix = new Matrix();
            matrix.postTranslate(offset_left, offset_top);
            matrix.postRotate(-heading, myLocationInPixels.x,
                    myLocationInPixels.y);
            Paint bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);
            canvas.drawBitmap(mBitmap, matrix, bitmapPaint);
        }
    }
}
