/*
 * Facade that forwards every Locator call to one AggregateLocator holding the Android, Baidu and
 * Baidu map locators.
 */
package com.draronia.common.location;

import android.content.Context;
import android.location.Location;

public class AbLocationClient implements Locator {
	
	private AggregateLocator mImpl = new AggregateLocator();
	
	/**
	 * The three locators are created and added here in this order, so each client gets its own
	 * set.
	 */
	public AbLocationClient(Context context) {
		mImpl.addLocator(LocatorFactory.ForAndroidLocator(context));
		mImpl.addLocator(LocatorFactory.ForBaiduLocator(context));
		mImpl.addLocator(LocatorFactory.ForBaiduMapLocator(context));
	}
	
	public String getName() {
	    return "AbLocationClient";
	}
	
	public void requestLocation(LocatorListener listener) {
		mImpl.requestLocation(listener);
	}
	
	public void requestAddress(LocatorListener listener) {
		mImpl.requestAddress(listener);
	}

	public void removeAllListeners() {
		mImpl.removeAllListeners();
	}

	public Location getLastLocation() {
		return mImpl.getLastLocation();
	}
}
