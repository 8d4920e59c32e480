/*
 * Gets fixes from the platform LocationManager and, when an address was asked for,
 * reverse-geocodes each fix off the main thread. requestLocation registers this object with every
 * enabled provider. Each fix is stored, passed through CoorTrans.raw2mapabc and sent to the
 * current listener. If mRequestingAddress is set, the fix is then handed to a GeoCoderTask, whose
 * result goes to the listener and to the app's real-city manager.
 */
package com.draronia.common.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.draronia.abwangpu.AbApplication;
import com.draronia.abwangpu.types.Address;
import com.draronia.common.util.CoorTrans;

import java.util.List;

class AndroidLocator implements Locator, LocationListener {
	private Context mContext;
	private GeoCoderTask mGeocoder;
	private LocatorListener mListener;
	private Location mLastLocation;
    /**
     * Set only by requestAddress, after requestLocation has cleared it.
     */
    private boolean mRequestingAddress;

	public AndroidLocator(Context context) {
		mContext = context.getApplicationContext();
	}
	
	@Override
	public String getName() {
		return "AndroidLocator";
	}

	@Override
	public void requestLocation(LocatorListener listener) {
	    this.mRequestingAddress = false;
	    
	    this.mListener = listener;
		try {
			LocationManager lm = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
			if (lm != null) {
				List<String> providers = lm.getProviders(true);
				int providersCount = providers.size();
				for (int i = 0; i < providersCount; ++i) {
					String providerName = providers.get(i);
					// GPS is asked for every fix (0 ms, 0 m), while the other providers report at
					// most every 15000 ms or 50 m of movement.
					long updateMinTime = 15000L;
					float updateMinDistance = 50F;
					if (providerName.equals(LocationManager.GPS_PROVIDER)) {  
						updateMinTime = 0L;
						updateMinDistance = 0F;
					}
					
					lm.requestLocationUpdates(providerName, updateMinTime, updateMinDistance, this);
				}
			}
		}
		catch (Exception e) {
			// Failures such as a missing location permission are logged and reported as onError.
			e.printStackTrace();
			if (mListener != null) {
				mListener.onError();
			}
		}
	}
	
	@Override
	public void requestAddress(LocatorListener listener) {
		this.requestLocation(listener);
		// Must follow requestLocation, which resets the flag to false; swapping the two lines
		// would leave address lookups off.
		this.mRequestingAddress = true;
	}

	@Override
	public void removeAllListeners() {
		LocationManager lm = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
		// Stops provider callbacks only; mListener is kept.
		lm.removeUpdates(this);
	}

	@Override
	public Location getLastLocation() {
		return mLastLocation;
	}

	@Override
	public void onLocationChanged(Location location) {
		this.mLastLocation = location;
		CoorTrans.raw2mapabc(location);
		if (mListener != null) {
			mListener.onReceiveLocation(location, this);
		}
		if (this.mRequestingAddress) {
			// Cancels the previous lookup so that only the newest fix is geocoded and reported.
			if (this.mGeocoder != null) {
				this.mGeocoder.cancel(true);
			}
			this.mGeocoder = new GeoCoderTask(location);
			this.mGeocoder.execute();
		}
	}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	private class GeoCoderTask extends AsyncTask<Void, Void, Void> {
		private Address mAddress;
		private Location mLocation;

		public GeoCoderTask(Location location) {
			mLocation = location;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a background thread; an exception leaves mAddress null, which onPostExecute
			// reports as onError.
			try {
				mAddress = AbApplication.getInstance().getAbAddressDecoder().getAddress(this.mLocation, 10);
			} catch (Exception e) {
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			if (mListener != null) {
				if (mAddress != null) {
					mListener.onReceiveAddress(mLocation, mAddress);
				}
				else {
					mListener.onError();
				}
			}
			
			// The city manager is updated only when the city is non-empty, whether or not a
			// listener is set.
			if (mAddress != null && !TextUtils.isEmpty(mAddress.getCity()) && this.mLocation != null) {
				AbApplication.getInstance().getRealLocationCityManager().setRealCity(mAddress.getCity());
				AbApplication.getInstance().getRealLocationCityManager().setAddress(mAddress);
			}
		}
	}

}
