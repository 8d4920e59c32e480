/*
 * Gets location and address together from the Baidu location client, which replies with JSON.
 * requestLocation clears earlier listeners and then registers two new ones. A change listener asks
 * for a new location on every change. An adapter parses each JSON reply into a Location and an
 * Address, reports both to the caller and records the city in the app's real-city manager.
 * requestAddress does the same thing, since every reply carries an address.
 */
package com.draronia.common.location;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.draronia.abwangpu.AbApplication;
import com.draronia.abwangpu.types.Address;
import com.baidu.location.LocServiceMode;
import com.baidu.location.LocationChangedListener;
import com.baidu.location.LocationClient;
import com.baidu.location.ReceiveListener;

import org.json.JSONObject;

class BaiduLocator implements Locator {
    private LocationClient mLocationClient;
	private Location mLastLocation;
    
    public BaiduLocator(Context context) {

        this.mLocationClient = new LocationClient(context);
        // Asks for detail and city address fields and gcj02 coordinates, which the adapter reads
        // back as addr.city, addr.detail and point x/y.
        this.mLocationClient.setAddrType("detail|city");
        this.mLocationClient.setCoorType("&coor=gcj02");
        this.mLocationClient.setServiceMode( LocServiceMode.Background );
        this.mLocationClient.setTimeSpan(15000);
    }
    
	@Override
	public String getName() {
		return "BaiduLocator";
	}

	@Override
	public void requestLocation(LocatorListener listener) {
		// Stopping and clearing first keeps repeated calls from stacking adapters, which would
		// report each reply several times.
		this.removeAllListeners();
		this.mLocationClient.addLocationChangedlistener( new BaiduLocationChangedListener() );
		this.mLocationClient.addRecerveListener( new BaiduReceiveListenerAdapter(listener) );

        this.mLocationClient.closeGPS();

        this.mLocationClient.start();
        this.mLocationClient.getLocation();
	}

	@Override
	public void requestAddress(LocatorListener listener) {
		this.requestLocation(listener);
	}

	@Override
	public void removeAllListeners() {
		this.mLocationClient.stop();
		this.mLocationClient.removeLocationChangedLiteners();
		this.mLocationClient.removeReceiveListeners();
	}

	@Override
	public Location getLastLocation() {
		return mLastLocation;
	}
	
    private class BaiduReceiveListenerAdapter implements ReceiveListener {
        private LocatorListener mListener;

        public BaiduReceiveListenerAdapter(LocatorListener listener) {
            mListener = listener;
        }

        @Override
        public void onReceive(String json) {
            // Expects JSON with "content" holding "point" (x/y) and "addr" (city/detail)
            try {
                // Empty, missing or literal "null" replies end here with no callback at all, not
                // even onError.
                if (json == null || json.length() <= 0 || json.equalsIgnoreCase("null")) {
                    return;
                }

                JSONObject jsonObj = new JSONObject(json);
                JSONObject content = jsonObj.getJSONObject("content");
                JSONObject point = content.getJSONObject("point");
                JSONObject addr = content.getJSONObject("addr");

                Location location = new Location("baidu");
                // x is the longitude and y the latitude; the fix time is the local time of
                // receipt.
                location.setLongitude( point.getDouble("x") );
                location.setLatitude( point.getDouble("y") );
                location.setTime( System.currentTimeMillis() );
                
            	String city = addr.getString("city");
            	String street = addr.getString("detail");
                
                BaiduLocator.this.mLastLocation = location;
                
                Address address = new Address(BaiduLocator.this.mLastLocation, city, street);

                // Both callbacks get the same Location, the location callback first; the Address
                // carries the raw city and detail strings.
                if (mListener != null) {
                	mListener.onReceiveLocation(location, BaiduLocator.this);
                	mListener.onReceiveAddress(location, address);
                }
                
                if (!TextUtils.isEmpty(city) && BaiduLocator.this.mLastLocation != null) {
                	AbApplication.getInstance().getRealLocationCityManager().setRealCity(city);
                	AbApplication.getInstance().getRealLocationCityManager().setAddress(address);
                }
            } catch (Exception e) {
                // Reached when a key is missing or the JSON is malformed; the error is printed and
                // reported as onError.
                System.err.println("1"+e.toString());
                if(mListener != null ) {
                    mListener.onError();
                }
            }
        }
    }
    
	private class BaiduLocationChangedListener implements LocationChangedListener {

		@Override
		public void onLocationChanged() {
			// Each change notice triggers another getLocation, whose reply comes back through the
			// adapter.
			BaiduLocator.this.mLocationClient.getLocation();
		}
	}
}
