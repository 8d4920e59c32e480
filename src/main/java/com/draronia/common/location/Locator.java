/*
 * A position source: callers start a request with a listener, may later clear all listeners, and
 * can read the most recent fix.
 */
package com.draronia.common.location;

import android.location.Location;

/**
 * A source of position fixes and of the address at a fix. Results go to the listener, which may
 * be null.
 */
public interface Locator {

	String getName();

	void requestLocation(LocatorListener listener);

	/**
	 * Like requestLocation, and then also decodes each fix into an address.
	 */
	void requestAddress(LocatorListener listener);

	void removeAllListeners();

	/**
	 * null until a fix has arrived.
	 */
	Location getLastLocation();
}
