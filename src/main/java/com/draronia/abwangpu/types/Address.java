/*
 * Address value holding city, district, street and detail text plus an android Location. It is
 * Parcelable with the Location written first. It offers coordinate checks and comparisons in
 * microdegrees, and a display string built from the text parts.
 */
package com.draronia.abwangpu.types;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.abwangpu.common.utils.ParcelUtils;

public class Address implements AbType, Parcelable {

    /**
     * Text parts default to empty strings, though the constructors and setters can still set them
     * to null.
     */
    private String mCity = "";
    private String mDistrict = "";
    private String mStreet = "";
    private String mDetail = "";

    private Location mLocation;

    public Address() {
    }

    public Address(Location location, String city, String detail) {
        mLocation = location;
        mCity = city;
        mDetail = detail;
    }

    public Address(Location location, String city, String district, String street) {
        mLocation = location;
        mCity = city;
        mDistrict = district;
        mStreet = street;
    }

    /**
     * Reads in writeToParcel's order: the Location, then city, district, street and detail.
     */
    private Address(Parcel in) {
        mLocation = in.readParcelable(Location.class.getClassLoader());
        mCity = ParcelUtils.readStringFromParcel(in);
        mDistrict = ParcelUtils.readStringFromParcel(in);
        mStreet = ParcelUtils.readStringFromParcel(in);
        mDetail = ParcelUtils.readStringFromParcel(in);
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String mDistrict) {
        this.mDistrict = mDistrict;
    }

    public String getStreet() {
        return mStreet;
    }

    public void setStreet(String mStreet) {
        this.mStreet = mStreet;
    }

    public Location getLocation() {
        return mLocation;
    }

    public void setLocation(Location location) {
        mLocation = location;
    }

    public String getDetail() {
        return mDetail;
    }

    public void setDetail(String mDetailAddress) {
        this.mDetail = mDetailAddress;
    }

    public static boolean isValid(Address address) {
        boolean valid = false;
        if (address != null) {
            Location loc = address.getLocation();
            // Only strictly positive latitude and longitude count as valid, so a location at 0,0
            // or with a negative coordinate fails, as does a null address or Location.
            if (loc != null && loc.getLatitude() > 0 && loc.getLongitude() > 0) {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Both addresses need a non-null Location, or getLatitudeE6 throws. Coordinates are compared
     * after truncation to microdegrees, so 39.90421919 and 39.90421911 both give 39904219 and
     * match.
     */
    public boolean isSame(Address addr) {
        int latE1 = addr.getLatitudeE6();
        int latE2 = getLatitudeE6();

        int lonE1 = addr.getLongitudeE6();
        int lonE2 = getLongitudeE6();

        return latE1 == latE2 && lonE1 == lonE2;
    }

    public int getLatitudeE6() {
        // The cast truncates toward zero; for example, 116.4073963 becomes 116407396.
        return (int) (mLocation.getLatitude() * 1e6);
    }

    public int getLongitudeE6() {
        return (int) (mLocation.getLongitude() * 1e6);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeParcelable(mLocation, flag);
        ParcelUtils.writeStringToParcel(out, mCity);
        ParcelUtils.writeStringToParcel(out, mDistrict);
        ParcelUtils.writeStringToParcel(out, mStreet);
        ParcelUtils.writeStringToParcel(out, mDetail);
    }

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }

        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }
    };

    @Override
    public String toString() {
        // Uses detail when it is non-empty; otherwise it joins district and street and skips empty
        // ones, so district "D", street "S" and an empty detail give "DS".
        return !TextUtils.isEmpty(mDetail) ? mDetail : ((TextUtils
                .isEmpty(mDistrict) ? "" : mDistrict) + (TextUtils.isEmpty(mStreet) ? "" : mStreet));
    }
}
