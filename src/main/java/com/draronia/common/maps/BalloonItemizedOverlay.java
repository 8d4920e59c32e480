/*
 * Shows an information balloon above a tapped marker. onTap asks the subclass's createItem for the
 * item, discards the previous balloon, hides balloons owned by other overlays of this type,
 * anchors a new BalloonOverlayView to the item's point in map mode, and animates the map to that
 * point. A tap on the balloon body calls onBalloonTap and then any OnTapListener. Every
 * ACTION_DOWN on the map hides the current balloon; a tap that lands on an item then builds a
 * fresh one.
 */
package com.draronia.common.maps;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.draronia.abwangpu.R;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;

import java.util.List;

/**
 * A simple extension of {@link ItemizedOverlay} that displays
 * {@link BalloonOverlayView}s on tap events on the {@link OverlayItem} s.
 * Subclasses need to implement {@link #createItem(int)} which will be used to
 * populate this overlay and may override {@link #onBalloonTap(int)} which is
 * fired when the {@link BalloonOverlayView} is tapped.
 */
public abstract class BalloonItemizedOverlay<Item> extends
        ItemizedOverlay<OverlayItem> {

    /**
     * Holds only the most recent balloon; onTap replaces it, and hideBalloon and onTouchEvent hide
     * it.
     */
    protected BalloonOverlayView balloonView;
    private MapView mapView;
    private final MapController mc;
    private Drawable marker;
    /**
     * Passed to every new BalloonOverlayView, where it controls the arrow's visibility, and also
     * applied as the balloon's clickable state.
     */
    private boolean clickable;
    private OnTapListener tapListener;

    public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView,
            boolean clickable) {
        super(defaultMarker);
        this.mapView = mapView;
        mc = mapView.getController();
        marker = defaultMarker;
        this.clickable = clickable;
    }

    public void setOnTapListener(OnTapListener listener) {
        this.tapListener = listener;
    }

    protected boolean onBalloonTap(int index) {
        return false;
    }

    @Override
    protected final boolean onTap(final int index) {
        // 获取选中的项目数据
        final OverlayItem oi = createItem(index);
        final GeoPoint point = oi.getPoint();

        // 清除原有的BalloonView
        mapView.removeView(balloonView);
        // A new view is created on every tap instead of reusing the old one, so the click listener
        // is bound to the current index.
        balloonView = new BalloonOverlayView(mapView.getContext(), clickable);
        balloonView.setClickable(clickable);
        balloonView.setVisibility(View.GONE);

        // 如果有多个项目，需要隐藏其他项目中打开的气泡
        List<Overlay> mapOverlays = mapView.getOverlays();
        // Other overlays of this type are searched only when more than one overlay is on the map.
        if (mapOverlays.size() > 1) {
            hideOtherBalloons(mapOverlays);
        }
        // 设置显示的数据
        balloonView.setData(oi);
        // 获得LayoutParams
        MapView.LayoutParams params = onPopupLayout(marker, point);
        // 跟随地图坐标定位
        params.mode = MapView.LayoutParams.MODE_MAP;
        // 显示气泡
        balloonView.setVisibility(View.VISIBLE);
        // The balloon is added before the click listener is attached, because
        // setBalloonTouchListener looks up balloon_main_layout inside the added view.
        mapView.addView(balloonView, params);
        // Uses the index captured at tap time; the item is fetched again through createItem when
        // the balloon is clicked.
        setBalloonTouchListener(index);
        // 移动到中心
        mc.animateTo(point);

        return true;
    }

    /**
     * 气泡所在位置的Layout设置
     */
    public MapView.LayoutParams onPopupLayout(Drawable marker, GeoPoint point) {
        // 底部居中对齐
        MapView.LayoutParams params = new MapView.LayoutParams(
                MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, point, 0,
                -marker.getIntrinsicHeight() / 2, MapView.LayoutParams.BOTTOM_CENTER);
        // BOTTOM_CENTER is Gravity.BOTTOM (80) | Gravity.CENTER_HORIZONTAL (1). The y offset lifts
        // the balloon by half the marker height, for example -20 for a 40px marker.
        return params;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        int action = event.getAction();
        boolean handle = false;
        // Hides without consuming the event, so the superclass can still detect taps on items.
        if (action == MotionEvent.ACTION_DOWN) {
            if (balloonView != null) {
                balloonView.setVisibility(View.GONE);
            }
        }
        // handle is never set to true, so the result always comes from the superclass.
        return handle || super.onTouchEvent(event, mapView);
    }

    private void hideBalloon() {
        if (balloonView != null) {
            balloonView.setVisibility(View.GONE);
        }
    }

    private void hideOtherBalloons(List<Overlay> overlays) {
        for (Overlay overlay : overlays) {
            // Skips this overlay; its own balloon has already been replaced in onTap.
            if (overlay instanceof BalloonItemizedOverlay<?>
                    && overlay != this) {
                ((BalloonItemizedOverlay<?>) overlay).hideBalloon();
            }
        }

    }

    private void setBalloonTouchListener(final int index) {
        balloonView.findViewById(R.id.balloon_main_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The boolean result of onBalloonTap is ignored, and the listener is
                        // called either way.
                        onBalloonTap(index);
                        if (tapListener != null) {
                            tapListener.onTapBalloon(createItem(index),index);
                        }
                    }
                });
    }


    public interface OnTapListener {
        public void onTapBalloon(OverlayItem item,int index);
    }

}
