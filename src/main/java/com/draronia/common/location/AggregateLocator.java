/*
 * Forwards each request, in the order the locators were added, to every locator held, so one
 * listener may hear back once per locator. With none added, requests do nothing and
 * getLastLocation returns null.
 */
package com.draronia.common.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks every added locator at once; each reports to the listener by itself.
 */
public class AggregateLocator implements Locator {

	private List<Locator> mLocators = new ArrayList<Locator>();

	public void addLocator(Locator locator) {
		mLocators.add(locator);
	}

	public String getName() {
		return "AggregateLocator";
	}

	public void requestLocation(LocatorListener listener) {
		for (Locator locator : mLocators) {
			locator.requestLocation(listener);
		}
	}

	public void requestAddress(LocatorListener listener) {
		for (Locator locator : mLocators) {
			locator.requestAddress(listener);
		}
	}

	public void removeAllListeners() {
		for (Locator locator : mLocators) {
			locator.removeAllListeners();
		}
	}

	/**
	 * The last fix of the first locator, in the order added, that has one.
	 */
	public Location getLastLocation() {
		for (Locator locator : mLocators) {
			// The order of adding sets priority: an earlier locator's fix wins even if a later
			// locator holds a newer one.
			if (locator.getLastLocation() != null) {
				return locator.getLastLocation();
			}
		}
		return null;
	}
}
