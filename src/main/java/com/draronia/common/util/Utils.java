/*
 * MD5 hex digests, GeoPoint coordinate conversions and great-circle distance. Both MD5 methods
 * hash a string's default-charset bytes into lowercase hex; they differ only in how they handle
 * failure. Baidu points are mapped back with an approximate inverse of the GCJ-to-Baidu conversion
 * before CoorTrans encodes them. CoorTrans string pairs decode into GeoPoints by the reverse path.
 */
package com.draronia.common.util;

import android.location.Location;
import android.util.Log;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

	static String delimiter = "#-#";
	static String sub_delimiter = "@-@";
	public static final int E6 = 1000000;
	public static final String TAG = "Utils";

	/**
	 * 对传入的文本进行MD5运算
	 * 
	 * @param string
	 * @return
	 */
	public static String getMD5(String string) {
		// If the MD5 algorithm is unavailable, this stays empty, so callers get "" rather than an
		// exception.
		String result = "";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(string.getBytes());
			byte b[] = md5.digest();
			StringBuilder buf = new StringBuilder(b.length * 2);
			for (int i = 0; i < b.length; i++) {
				// Each byte is written as its high nibble then its low nibble, one hex digit each.
				// So 0x0a gives "0a", and the 16-byte digest gives 32 characters.
				buf.append(Integer.toHexString((b[i] & 0xf0) >>> 4));
				buf.append(Integer.toHexString(b[i] & 0x0f));
			}
			result = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} finally {
			return result;
		}
	}

	/**
	 * Uses the default charset.
	 */
	public static String md5(final String s) {
		return toMd5(s.getBytes());
	}

	/**
	 * Unlike getMD5, a missing MD5 algorithm is logged and rethrown as a RuntimeException.
	 */
	private static String toMd5(final byte[] bytes) {
		try {
			// Create Hash Of Message
			MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.reset();
			mDigest.update(bytes);
			final byte[] hashedBytes = mDigest.digest();
			return toHexString(hashedBytes, "");
		} catch (NoSuchAlgorithmException e) {
			Log.v("he--------------------------------ji", "toMd5(): " + e);
			throw new RuntimeException(e);
		}
	}

	private static String toHexString(final byte[] bytes, final String separator) {

		final StringBuilder hexString = new StringBuilder();

		for (final byte b : bytes) {
			// Two hex digits per byte: 0x0a becomes "0a".
			hexString.append(String.format("%02x", b & 0xFF)).append(separator);
		}

		return hexString.toString();
	}

	public static GeoPoint convertToBaiduGeoPoint(GeoPoint sourcePoint) {
		return CoordinateConvert.bundleDecode(CoordinateConvert
				.fromGcjToBaidu(sourcePoint));
	}

	/**
	 * Approximates the inverse of convertToBaiduGeoPoint by assuming the forward offset is nearly
	 * the same at nearby points. Each E6 component is computed as 2 * input - forward(input). For
	 * example, latitude 39000000 mapped forward to 39006000 returns 38994000.
	 */
	public static GeoPoint convertFromBaiduGeoPoint(GeoPoint geoMarsPoint) {
		GeoPoint geoMarsTmpPoint = convertToBaiduGeoPoint(geoMarsPoint);
		GeoPoint geoGooglePoint = new GeoPoint(geoMarsPoint.getLatitudeE6()
				* 2 - geoMarsTmpPoint.getLatitudeE6(),
				geoMarsPoint.getLongitudeE6() * 2
						- geoMarsTmpPoint.getLongitudeE6());
		return geoGooglePoint;
	}

	public static String[] convertFromBaiduToAb(GeoPoint baiduGeoPoint) {
		GeoPoint tmp = Utils.convertFromBaiduGeoPoint(baiduGeoPoint);
		// Converts the E6 integers back to degrees; the array is ordered longitude first, then
		// latitude, for CoorTrans.encode.
		double mapx = tmp.getLongitudeE6() / 1E6;
		double mapy = tmp.getLatitudeE6() / 1E6;
		CoorTrans coor = new CoorTrans();
		double[] point = { mapx, mapy };
		return coor.encode(point);
	}

	public String Gcj2Draronia(Location gcjLocation)
	{
		CoorTrans coorTrans = new CoorTrans();
		return coorTrans.encode(gcjLocation);
	}
	
	public String[] Gcj2Draronia(double[] lonLat)
	{
		CoorTrans coorTrans = new CoorTrans();
		return coorTrans.encode(lonLat);
	}
	
	public static GeoPoint convertAB2Baidu(String xy) {
		CoorTrans coorTrans = new CoorTrans();
		double[] lonLat = coorTrans.decode(xy.split(","));
		// Decoded lonLat[0] is longitude and lonLat[1] latitude, but GeoPoint takes latitude first. The int
		// cast truncates, so 116.4000009 gives 116400000.
		GeoPoint gp = new GeoPoint((int) (lonLat[1] * 1E6), (int) (lonLat[0] * 1E6));
		return Utils.convertToBaiduGeoPoint(gp);
	}

	/**
	 * Same decode as convertAB2Baidu, but returns the point without the Baidu conversion.
	 */
	public static GeoPoint converAB2GCJ(String xy) {
		CoorTrans coorTrans = new CoorTrans();
		double[] lonLat = coorTrans.decode(xy.split(","));
		return new GeoPoint((int) (lonLat[1] * 1E6), (int) (lonLat[0] * 1E6));
	}

	public static double getDistance(GeoPoint geo1, GeoPoint geo2) {
		return getDistance(geo1.getLongitudeE6() / 1E6,
				geo1.getLatitudeE6() / 1E6, geo2.getLongitudeE6() / 1E6,
				geo2.getLatitudeE6() / 1E6);
	}

	private static double getDistance(double lon1, double lat1, double lon2,
			double lat2) {
		// Haversine formula on a sphere with the WGS84 equatorial radius in metres, so the result
		// is in metres.
		double EARTH_RADIUS = 6378137.0;
		double radLat1 = lat1 * (Math.PI / 180.0);
		double radLat2 = lat2 * (Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (Math.PI / 180.0) * lon1 - (Math.PI / 180.0) * lon2;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds to four decimal places: 1234.56789 becomes 12345678.9, which rounds to 12345679,
		// giving 1234.5679.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}
}
