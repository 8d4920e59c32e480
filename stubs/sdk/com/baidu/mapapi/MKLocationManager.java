// Stand-in for the Baidu map SDK's MKLocationManager, written here (the real SDK jar is not available).
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定位管理。此替身把请求交给系统的LocationManager，送出的坐标不做换算。
 * 定位方式0为GPS，1为网络。
 */
public class MKLocationManager {
	private BMapManager mManager;
	private List<String> mProviders = new ArrayList<String>();
	private int mNotifySeconds;
	private Map<LocationListener, android.location.LocationListener> mListeners = new HashMap<LocationListener, android.location.LocationListener>();

	MKLocationManager(BMapManager manager) {
		mManager = manager;
	}

	public void enableProvider(int provider) {
		String name = provider == 0 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		if (!mProviders.contains(name)) {
			mProviders.add(name);
		}
	}

	public void setLocationCoordinateType(int type) {
	}

	/**
	 * This stub keeps only maxSeconds, which becomes the system's minimum time between updates in
	 * milliseconds (10 becomes 10000), and ignores minSeconds, whereas the Baidu SDK takes the two
	 * as the upper and lower bounds of its notification interval.
	 */
	public void setNotifyInternal(int maxSeconds, int minSeconds) {
		mNotifySeconds = maxSeconds;
	}

	public void requestLocationUpdates(final LocationListener listener) {
		removeUpdates(listener);
		android.location.LocationListener systemListener = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (mManager.mStarted) {
					listener.onLocationChanged(location);
				}
			}
		};
		mListeners.put(listener, systemListener);
		LocationManager lm = getSystemManager();
		Location last = null;
		for (String provider : mProviders) {
			if (lm.getAllProviders().contains(provider)) {
				lm.requestLocationUpdates(provider, mNotifySeconds * 1000L, 0, systemListener, Looper.getMainLooper());
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			}
		}
		// 已有的位置随后先送一次
		if (last != null) {
			final Location lastLocation = last;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (mListeners.containsKey(listener)) {
						mListeners.get(listener).onLocationChanged(lastLocation);
					}
				}
			});
		}
	}

	public void removeUpdates(LocationListener listener) {
		android.location.LocationListener systemListener = mListeners.remove(listener);
		if (systemListener != null) {
			getSystemManager().removeUpdates(systemListener);
		}
	}

	private LocationManager getSystemManager() {
		return (LocationManager) mManager.mContext.getSystemService(Context.LOCATION_SERVICE);
	}
}
