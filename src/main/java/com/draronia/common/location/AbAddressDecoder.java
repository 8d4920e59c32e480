/*
 * Reverse-geocodes a latitude and longitude through the platform Geocoder and picks the first
 * result that names a region. getCity and getAddress both go through getAddressList. Each scans
 * the results in order, taking the admin area, or the locality when that is empty. getAddress
 * wraps the chosen result, together with the original Location, into the app's own Address type.
 */
package com.draronia.common.location;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;

import com.draronia.abwangpu.AbApplication;

import java.util.List;

public class AbAddressDecoder {
    public String getCity(double lat, double lon, int maxResults) {

        String city = null;
        List<Address> addrList = this.getAddressList(lat, lon, maxResults);
        if (null != addrList) {
            for (int i = 0; i < addrList.size(); i++) {
                Address addr = addrList.get(i);
                city = addr.getAdminArea();
                if ( TextUtils.isEmpty(city)) {
                    city = addr.getLocality();
                }
                if (!TextUtils.isEmpty(city)) {
                    break;
                }
                // Cleared so that an entry with neither name cannot be returned. With entries
                // [empty, empty] and [admin "X"] the loop returns "X", and with no usable entry it
                // returns null.
                city = null;
            }
        }

        return city;
    }

    // 从经纬度转为为地址字符串
    public com.draronia.abwangpu.types.Address getAddress(Location location, int maxResults) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        List<Address> addrList = this.getAddressList(latitude, longitude, maxResults);
        // Stays null only for a null or empty list; if no entry has a name, the last entry is
        // still used.
        Address address = null;
        if (null != addrList) {
            for (int i = 0; i < addrList.size(); i++) {
                address = addrList.get(i);
                String city = address.getAdminArea();
                if ( TextUtils.isEmpty(city)) {
                    city = address.getLocality();
                }
                if (!TextUtils.isEmpty(city)) {
                    break;
                }
            }
        }

        // Copies the chosen entry's admin area, sub-admin area and sub-thoroughfare; the locality
        // read in the check above is not copied.
        return address != null ? new com.draronia.abwangpu.types.Address(location, address.getAdminArea(), address.getSubAdminArea() ,address.getSubThoroughfare()) : null;
    }

    private List<Address> getAddressList(double lat, double lon, int maxResults) {

        List<Address> addrList = null;

        try {
            // Built on the application instance from AbApplication on each call.
            Geocoder geocoder = new Geocoder(AbApplication.getInstance());
            // maxResults is passed to Geocoder as the maximum number of results. Any failure is only
            // logged and yields null.
            addrList = geocoder.getFromLocation(lat, lon, maxResults);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return addrList;
    }
}
