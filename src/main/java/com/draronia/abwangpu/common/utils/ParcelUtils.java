/*
 * Static helpers that put a String or a boolean into an Android Parcel and read it back, so that
 * both sides of a Parcelable use the same encoding.
 */
package com.draronia.abwangpu.common.utils;

import android.os.Parcel;

/**
 * Strings may be null on both sides; booleans travel as an int, 1 for true.
 */
public final class ParcelUtils {

	private ParcelUtils() {}

	public static String readStringFromParcel(Parcel in) {
		return in.readString();
	}

	public static void writeStringToParcel(Parcel out, String value) {
		out.writeString(value);
	}

	public static boolean readBooleanFromParcel(Parcel in) {
		// Any int other than 1 reads as false, including 0 and any other stray value.
		return in.readInt() == 1;
	}

	public static void writeBooleanToParcel(Parcel out, boolean value) {
		out.writeInt(value ? 1 : 0);
	}
}
