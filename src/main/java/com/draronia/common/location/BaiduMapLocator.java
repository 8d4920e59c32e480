/*
 * Gets fixes from the Baidu map SDK location manager and, for address requests, reverse-geocodes
 * each fix through MKSearch. Fixes arrive in mLocationListener, which stores and reports them and,
 * when mRequestingAddress is set, starts a reverse-geocode. The reply comes back in
 * mSearchListener, which builds an Address from mLastLocation and reports it. Both callbacks and
 * the public methods share the listener, the last location and the address flag.
 */
package com.draronia.common.location;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.draronia.abwangpu.AbApplication;
import com.draronia.abwangpu.types.Address;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;

class BaiduMapLocator implements Locator {
	private LocatorListener mListener;
	private Location mLastLocation;
	private BMapManager mMapManager;
	private MKSearch mMKSearch;
	
	/**
	 * Only address results are handled; the route and POI callbacks are left empty.
	 */
	private MKSearchListener mSearchListener = new MKSearchListener() {
		
		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
		}
		
		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
		}
		
		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int iError) {
			
		}
		
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
		}
		
		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}
		
		@Override
		public void onGetAddrResult(MKAddrInfo result, int iError) {
			// A result counts only with error code 0 and a non-null city; otherwise nothing is
			// sent to the listener.
			if (iError == 0 && result != null && result.addressComponents.city != null) {

				Address address = new Address(BaiduMapLocator.this.mLastLocation, result.addressComponents.city, result.strAddr);
				if (BaiduMapLocator.this.mListener != null) {
					BaiduMapLocator.this.mListener.onReceiveAddress( BaiduMapLocator.this.mLastLocation, address);
				}
				
				// Runs even after removeAllListeners has cleared mListener, so a late reply still
				// updates the city manager.
				if (address != null && !TextUtils.isEmpty(address.getCity()) && BaiduMapLocator.this.mLastLocation != null) {
					AbApplication.getInstance().getRealLocationCityManager().setRealCity(address.getCity());
					AbApplication.getInstance().getRealLocationCityManager().setAddress(address);
				}
			} else {
				BaiduMapLocator.this.mLastLocation.getLongitude();
			}
		}
	};
	
	private LocationListener mLocationListener =  new LocationListener() {
		
		@Override
		public void onLocationChanged(Location location) {
			BaiduMapLocator.this.mLastLocation = location;
			if (mListener != null) {
				mListener.onReceiveLocation(location, BaiduMapLocator.this);
			}
			
            if (mRequestingAddress) {
            	try {
					// Degrees become truncated E6 integers (39.9 becomes 39900000) and are
					// converted from GCJ to Baidu before the lookup. Failures are ignored, so no
					// address arrives for that fix.
					mMKSearch.reverseGeocode(CoordinateConvert.bundleDecode(CoordinateConvert.fromGcjToBaidu(new GeoPoint((int)(location.getLatitude()*1e6), (int)(location.getLongitude()*1e6)))));
				} catch (Exception e) {
				}
            }
		}
	};
	
	/**
	 * Cleared by requestLocation and set by requestAddress only after that call returns.
	 */
	private boolean mRequestingAddress;

	
	public BaiduMapLocator(Context context) {
		mMapManager = new BMapManager(context.getApplicationContext());
		mMapManager.init("YOUR_BAIDU_MAP_KEY", null);
		
		mMKSearch = new MKSearch();
		mMKSearch.init(mMapManager, mSearchListener);
	}

	@Override
	public String getName() {
		return "BaiduMapLocator";
	}

	@Override
	public void requestLocation(LocatorListener listener) {
	    this.mRequestingAddress = false;
	    
	    // removeAllListeners nulls mListener, so the new listener must be assigned after it.
	    this.removeAllListeners();
		mListener = listener;
		

		MKLocationManager lm = mMapManager.getLocationManager();
		lm.enableProvider(1);
		lm.setLocationCoordinateType(1);
		lm.setNotifyInternal(25, 0);
		lm.requestLocationUpdates(mLocationListener);
		mMapManager.start();
	}

	@Override
	public void requestAddress(LocatorListener listener) {
		this.requestLocation(listener);
		this.mRequestingAddress = true;
	}

	@Override
	public void removeAllListeners() {
		mMapManager.getLocationManager().removeUpdates(mLocationListener);
		mListener = null;
		// Unregisters the fix listener before stopping the manager; a later requestLocation starts
		// it again.
		mMapManager.stop();
	}

	@Override
	public Location getLastLocation() {
		return mLastLocation;
	}

}
