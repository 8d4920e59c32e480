/*
 * Callback contract for locators: a fix with its source, an address for a fix, or a failure.
 */
package com.draronia.common.location;

import android.location.Location;

import com.draronia.abwangpu.types.Address;

public interface LocatorListener {

	void onError();

	void onReceiveAddress(Location current_location, Address address);

	void onReceiveLocation(Location location, Locator locator);

}
