// Stand-in for the Baidu map SDK's BMapManager, written here (the real SDK jar is not available).
package com.baidu.mapapi;

import android.content.Context;

/**
 * 地图引擎。此替身不校验key；定位结果只在start()与stop()之间送出。
 */
public class BMapManager {
	Context mContext;
	boolean mStarted;
	private MKLocationManager mLocationManager;

	public BMapManager(Context context) {
		mContext = context;
	}

	/**
	 * The listener is never called here, while the SDK reports network and key-permission errors
	 * through it.
	 */
	public void init(String key, Object listener) {
	}

	public void start() {
		mStarted = true;
	}

	public void stop() {
		mStarted = false;
	}

	public MKLocationManager getLocationManager() {
		if (mLocationManager == null) {
			mLocationManager = new MKLocationManager(this);
		}
		return mLocationManager;
	}
}
