/*
 * Debug logging switch: trace writes to the Android log under a settable tag only while DEBUG is
 * true.
 */
package com.draronia.debug;

import android.util.Log;

public class ABTrace {
	private static String TAG = "Trace";
	public static boolean DEBUG = false;

	public static void setTag(String tag) {
		TAG = tag;
	}

	public static void trace(String info) {
		if (DEBUG) {
			Log.d(TAG, info);
		}
	}

}
