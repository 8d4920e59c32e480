// Stand-in for the Baidu map SDK's MapActivity, written here (the real SDK jar is not available).
package com.baidu.mapapi;

import android.app.Activity;

/**
 * 放置MapView的Activity。
 */
public abstract class MapActivity extends Activity {

	/**
	 * 此替身的MapView不依赖地图引擎，这里无需绑定。
	 */
	public void initMapActivity(BMapManager manager) {
	}

	protected abstract boolean isRouteDisplayed();
}
