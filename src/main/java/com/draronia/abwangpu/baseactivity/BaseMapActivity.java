/*
 * Base activity for Baidu map screens. onCreate builds and initializes a BMapManager,
 * setContentView then hands it to initMapActivity, and onResume and onPause start and stop the
 * manager together with an optional my-location overlay. A subclass must call setContentView after
 * super.onCreate, since the manager is created there. The title setters also write the title into
 * an actionbar_title TextView when the layout has one.
 */
package com.draronia.abwangpu.baseactivity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.draronia.abwangpu.R;
import com.draronia.common.maps.AbMyLocationOverlay;
import com.draronia.common.widget.OnActionClickListener;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKOfflineMap;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;

public abstract class BaseMapActivity extends MapActivity {

    // UI Variable
    // ----------
    protected BMapManager mBMapManager;
    private MyLocationOverlay mMyLocationOverlay;
    private OnActionClickListener mActionClickListener;
    /**
     * Forwards a click to the registered OnActionClickListener, passing the view's tag as the
     * action name and 0 as the second argument; the tag must be a String or the cast fails.
     */
    private View.OnClickListener mClickActionListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (mActionClickListener != null) {
                mActionClickListener.onClickAction((String) v.getTag(), 0);
            }
        }
    };

    // offline map
    protected MKOfflineMap mOffline = null;

    // data
    // --------
    protected long startTime, endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, as Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBMapManager = new BMapManager(getApplication());
        mBMapManager.init("YOUR_BAIDU_MAP_KEY", null);
    }

    protected void onDestroy() {
        // Only drops the reference; onPause has already stopped the manager by the time the
        // activity is destroyed.
        mBMapManager = null;
        super.onDestroy();
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    protected BMapManager getBmpManager() {
        return mBMapManager;
    }

    // The map activity is initialized right after the layout is set.
    public void setContentView(int layout_id)
    {
        super.setContentView(layout_id);
        super.initMapActivity(mBMapManager);
    }

    protected void onResume() {
        super.onResume();

        if (mBMapManager != null)
            mBMapManager.start();

        // The overlay exists only after addMyLocationOverlay; location and compass updates run
        // only between onResume and onPause.
        if (mMyLocationOverlay != null) {
            mMyLocationOverlay.enableMyLocation();
            mMyLocationOverlay.enableCompass();
        }
    }

    protected void onPause() {

        // Overlay updates stop before the manager stops, the reverse of the order in onResume.
        if (mMyLocationOverlay != null) {
            mMyLocationOverlay.disableMyLocation();
            mMyLocationOverlay.disableCompass();
        }

        if (mBMapManager != null)
            mBMapManager.stop();

        super.onPause();
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    protected void addMyLocationOverlay(MapView mapView) {
        // Kept in a field so onResume and onPause can switch it on and off; if it is added after
        // onResume, its updates start only at the next resume.
        mMyLocationOverlay = new AbMyLocationOverlay(this, mapView);
        mapView.getOverlays().add(mMyLocationOverlay);
    }
    
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        setActionBarTitle(getString(titleId));
    }

    public void setTitle(CharSequence text) {
        super.setTitle(text);
        setActionBarTitle(text);
    }

    protected void setActionBarTitle(final CharSequence title) {
        // Layouts without an actionbar_title view are skipped silently.
        TextView titleView = (TextView) findViewById(R.id.actionbar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected void setOnActionClickListener(OnActionClickListener listener) {
        mActionClickListener = listener;
    }

}
