/*
 * Gathers device facts for the app. The constructor snapshots telephony identifiers, screen
 * resolution and display densities, which the getters and the dp and sp converters then return
 * unchanged. The GPS, network and proxy methods instead query system services live through
 * AbApplication.INSTANCE after AssertUtils.assertAppInited, so they need the application to be set
 * up first.
 */
package com.draronia.abwangpu.common.bean;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.draronia.abwangpu.AbApplication;
import com.draronia.abwangpu.common.utils.AssertUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpHost;

public final class Device {

	/**
	 * These start as empty strings, but the constructor overwrites the telephony ones with
	 * whatever TelephonyManager returns, which can be null.
	 */
	private String mIMEI = "";
	private String mIMSI = "";
	private String mResolution = "";
	private String mNetworkOperator = "";

    private float mDensity;
    private float mScaledDensity;
    private int mDensityDpi;

	public Device(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			mIMEI = tm.getDeviceId();
			mIMSI = tm.getSubscriberId();
			mNetworkOperator = tm.getNetworkOperatorName();
		}

		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Height comes first, so a portrait screen 480 wide and 800 tall gives "800*480"; the
		// value is read once and does not follow later rotation.
		mResolution = String.valueOf(display.getHeight()) + "*"
				+ String.valueOf(display.getWidth());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        // density and scaledDensity are assigned before the reflective read, so they keep their
        // values when only the densityDpi lookup falls back.
        try {
        	// densityDpi is read via reflection; fall back to 160 if unavailable
            mDensity = displayMetrics.density;
            mScaledDensity = displayMetrics.scaledDensity;
            mDensityDpi = DisplayMetrics.class.getField("densityDpi").getInt(displayMetrics);
        } catch (Exception e) {
            mDensityDpi = DisplayMetrics.DENSITY_DEFAULT;
        }

	}

	public int dpi2px(int dpi) {
		// Adds 0.5 before truncating to round to the nearest pixel: with density 1.5, 7 gives 10.5
		// + 0.5 = 11.
		return (int) (mDensity * dpi + 0.5f);
	}

	public int sp2px(int sp) {
		// Same rounding as dpi2px but with scaledDensity, which also reflects the user's font
		// scale.
		return (int) (mScaledDensity * sp + 0.5f);
	}

	public String getIMEI() {
		return mIMEI;
	}

	public String getIMSI() {
		return mIMSI;
	}

	public String getResolution() {
		return mResolution;
	}

    public int getScreenDensity() {
        return mDensityDpi;
    }

	public String getNetworkOperator() {
		return mNetworkOperator;
	}

	public boolean isGpsOpen() {
		AssertUtils.assertAppInited();

		LocationManager lm = (LocationManager) AbApplication.INSTANCE.getSystemService(Context.LOCATION_SERVICE);
		// A missing LocationManager is reported as GPS off.
		return lm == null ? false : lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public void closeGps() {
		// openGps and closeGps check the current state first because toggleGps only sends a
		// request and carries no on or off value.
		if (isGpsOpen()) {
			toggleGps();
		}
	}

	public void openGps() {
		if (!isGpsOpen()) {
			toggleGps();
		}
	}

	public String getModVersion() {

		String ver = getSystemProperty("ro.modversion");

		if (ver == null || ver.length() == 0) {
			ver = "Unknown";
		}

		return ver;
	}


	/**
	 * Returns a fixed marker for each case without an APN name (no connectivity service, no active
	 * network, Wi-Fi, other non-mobile types, empty extra info) and otherwise the upper-cased APN
	 * name from the mobile network's extra info.
	 */
	public String getIapName() {
		AssertUtils.assertAppInited();

		ConnectivityManager cm = (ConnectivityManager) AbApplication.INSTANCE.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) return  "NO_CONN";

		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) return "NO_NETWORK";

		if (ni.getType() ==  ConnectivityManager.TYPE_WIFI) return  "WIFI";
		if (ni.getType() != ConnectivityManager.TYPE_MOBILE) return "ERROR";

		String name = ni.getExtraInfo();
		if (TextUtils.isEmpty(name)) {
			return  "NO_EXTRA";
		}

		return name.toUpperCase();
	}

	/**
	 * Returns the HTTP proxy for the current mobile APN, or null for a direct connection; Wi-Fi
	 * and non-mobile networks never get a proxy.
	 */
	public HttpHost getIapProxy() {
		AssertUtils.assertAppInited();

		ConnectivityManager cm = (ConnectivityManager) AbApplication.INSTANCE.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) return null;

		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) return null;

		if (ni.getType() ==  ConnectivityManager.TYPE_WIFI) return  null;
		if (ni.getType() != ConnectivityManager.TYPE_MOBILE) return null;

		String apn = ni.getExtraInfo();

		if (TextUtils.isEmpty(apn)) return null;
		// Lower-cased so the substring tests below match in any case, e.g. "CMWAP" matches
		// "cmwap".
		apn = apn.toLowerCase();

		if (apn.contains("cmnet")
				|| apn.contains("ctnet")
				|| apn.contains("uninet")
				|| apn.contains("3gnet")
				|| apn.contains("#777") ) return null;

		// Known WAP APNs map to fixed gateway hosts given without a port; an APN matching none of
		// the lists falls through to the preferred-APN row.
		if (apn.contains("cmwap")
				|| apn.contains("uniwap")
				|| apn.contains("3gwap")) return new HttpHost("10.0.0.172");

		if (apn.contains("ctwap"))  return new HttpHost("10.0.0.200");

		final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

		Cursor cursor = AbApplication.INSTANCE.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {

			String proxy;
			String port_str;
			try {
				// Both columns are read before the finally block closes the cursor.
				proxy = cursor.getString(cursor.getColumnIndex("proxy"));
				port_str = cursor.getString(cursor.getColumnIndex("port"));
			} finally {
				cursor.close();
			}

			// 80 stays when the port column is null or not a number, e.g. "" fails to parse and
			// leaves 80.
			int port = 80;
			try
			{
				port = Integer.parseInt(port_str);
			}catch(Exception e){

			}

            // A proxy of three characters or fewer, such as "", counts as none and the method
            // returns null.
            if (proxy != null && proxy.length() > 3)
                return new HttpHost(proxy, port);
		} else if (cursor != null) {
			cursor.close();
		}

		return null;
	}

	private String getSystemProperty(String propName) {
		String line;
		BufferedReader input = null;
		try {
			// Runs the getprop shell command and returns only its first output line, or null on an
			// I/O error.
			java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			input.close();
		} catch (IOException ex) {
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
		return line;
	}

	private void toggleGps() {
		AssertUtils.assertAppInited();

		Intent gpsIntent = new Intent();
		// Sends an explicit broadcast to the system settings widget provider through a
		// PendingIntent; a cancelled PendingIntent is only logged.
		gpsIntent.setClassName("com.android.settings",	"com.android.settings.widget.SettingsAppWidgetProvider");
		gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
		gpsIntent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(AbApplication.INSTANCE, 0, gpsIntent, 0).send();
		} catch (PendingIntent.CanceledException ce) {
			ce.printStackTrace();
		}
	}
}
