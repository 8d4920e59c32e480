/*
 * Converts between double coordinates and the server's rounded strings, and shifts raw GPS fixes
 * onto the map grid. encode rounds each value to five decimals, decode parses them back, and
 * raw2mapabc changes a Location in place.
 */
package com.draronia.common.util;

import android.location.Location;

/**
 * The app's own map coordinates "x,y", as the server sends and takes them: GCJ-02 longitude (x)
 * and latitude (y) in degrees, rounded to 0.00001. For example 116.397501, 39.908823 is
 * "116.3975,39.90882".
 */
public class CoorTrans {

	private static final double UNIT = 100000.0;

	// The ellipsoid of the GCJ-02 offset.
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	/**
	 * {longitude, latitude} in degrees to {x, y}.
	 */
	public String[] encode(double[] lonLat) {
		// Math.round rounds halves up, so -0.000005 gives 0 and prints as "0.0". Whole values
		// print with ".0", as in "116.0".
		return new String[] { String.valueOf(Math.round(lonLat[0] * UNIT) / UNIT),
				String.valueOf(Math.round(lonLat[1] * UNIT) / UNIT) };
	}

	public String encode(Location location) {
		String[] xy = encode(new double[] { location.getLongitude(), location.getLatitude() });
		return xy[0] + "," + xy[1];
	}

	/**
	 * {x, y} to {longitude, latitude} in degrees.
	 */
	public double[] decode(String[] xy) {
		// Spaces around each value are allowed; a value that is not a number throws
		// NumberFormatException.
		return new double[] { Double.parseDouble(xy[0].trim()), Double.parseDouble(xy[1].trim()) };
	}

	/**
	 * Moves a WGS-84 fix (GPS) to GCJ-02, the system of the maps, with the public offset formula.
	 * Points outside China are left as they are.
	 */
	public static void raw2mapabc(Location location) {
		double lon = location.getLongitude();
		double lat = location.getLatitude();
		if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return;
		}
		// Both offsets are computed relative to the point (105, 35) and come back as lengths,
		// which the lines below turn into degrees.
		double dLat = offsetLat(lon - 105.0, lat - 35.0);
		double dLon = offsetLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// Divides by the meridian and prime-vertical radii of curvature at this latitude to turn
		// the two lengths into degrees of latitude and longitude.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		// Writes into the given Location, so a second call on the same fix would shift it again.
		location.setLatitude(lat + dLat);
		location.setLongitude(lon + dLon);
	}

	private static double offsetLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double offsetLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
