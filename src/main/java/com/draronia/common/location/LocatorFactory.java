/*
 * Builds each Locator implementation from a Context, so callers outside the package never name the
 * package-private classes.
 */
package com.draronia.common.location;

import android.content.Context;

public class LocatorFactory {

	public static Locator ForAndroidLocator(Context context) {
		return new AndroidLocator(context);
	}

	public static Locator ForBaiduLocator(Context context) {
		return new BaiduLocator(context);
	}
	
	public static Locator ForBaiduMapLocator(Context context) {
		return new BaiduMapLocator(context);
	}

}
