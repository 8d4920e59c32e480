// Stand-in for the Baidu location SDK's LocationClient, written here (the real SDK jar is not available).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 定位客户端。此替身的位置来自系统的LocationManager（坐标不做换算），
 * 地址由android.location.Geocoder查得，结果以json串在主线程交给ReceiveListener。
 */
public class LocationClient {
	private Context mContext;
	private String mAddrType = "";
	private int mTimeSpan;
	private boolean mGpsClosed;
	private boolean mStarted;
	private Location mLocation;
	private List<LocationChangedListener> mChangedListeners = new ArrayList<LocationChangedListener>();
	private List<ReceiveListener> mReceiveListeners = new ArrayList<ReceiveListener>();
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private android.location.LocationListener mListener = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			mLocation = location;
			for (LocationChangedListener l : new ArrayList<LocationChangedListener>(mChangedListeners)) {
				l.onLocationChanged();
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	/**
	 * 含"city"时给出城市，含"detail"时给出详细地址。
	 */
	public void setAddrType(String addrType) {
		mAddrType = addrType;
	}

	/**
	 * 此替身给出的就是系统定位的坐标，不做换算。
	 */
	public void setCoorType(String coorType) {
	}

	/**
	 * 此替身只有后台定时定位一种方式。
	 */
	public void setServiceMode(LocServiceMode mode) {
	}

	public void setTimeSpan(int timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void addLocationChangedlistener(LocationChangedListener listener) {
		mChangedListeners.add(listener);
	}

	public void addRecerveListener(ReceiveListener listener) {
		mReceiveListeners.add(listener);
	}

	public void removeLocationChangedLiteners() {
		mChangedListeners.clear();
	}

	public void removeReceiveListeners() {
		mReceiveListeners.clear();
	}

	public void closeGPS() {
		mGpsClosed = true;
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		LocationManager lm = getSystemManager();
		for (String provider : lm.getProviders(true)) {
			if (mGpsClosed && LocationManager.GPS_PROVIDER.equals(provider)) {
				continue;
			}
			Location l = lm.getLastKnownLocation(provider);
			if (l != null && (mLocation == null || l.getTime() > mLocation.getTime())) {
				mLocation = l;
			}
			lm.requestLocationUpdates(provider, mTimeSpan, 0, mListener, Looper.getMainLooper());
		}
	}

	public void stop() {
		if (mStarted) {
			mStarted = false;
			getSystemManager().removeUpdates(mListener);
		}
	}

	/**
	 * 在后台线程查地址，结果在主线程交给ReceiveListener；还没有位置时什么也不送。
	 */
	public void getLocation() {
		final Location location = mLocation;
		if (!mStarted || location == null) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				final String json = toJson(location);
				mHandler.post(new Runnable() {
					public void run() {
						for (ReceiveListener l : new ArrayList<ReceiveListener>(mReceiveListeners)) {
							l.onReceive(json);
						}
					}
				});
			}
		}.start();
	}

	private String toJson(Location location) {
		try {
			JSONObject point = new JSONObject();
			point.put("x", String.valueOf(location.getLongitude()));
			point.put("y", String.valueOf(location.getLatitude()));
			JSONObject addr = new JSONObject();
			if (mAddrType.contains("city") || mAddrType.contains("detail")) {
				try {
					List<Address> list = new Geocoder(mContext, Locale.CHINA).getFromLocation(
							location.getLatitude(), location.getLongitude(), 1);
					if (list != null && !list.isEmpty()) {
						Address address = list.get(0);
						if (mAddrType.contains("city")) {
							addr.putOpt("city", address.getLocality() != null ? address.getLocality() : address.getAdminArea());
						}
						if (mAddrType.contains("detail") && address.getMaxAddressLineIndex() >= 0) {
							addr.putOpt("detail", address.getAddressLine(0));
						}
					}
				} catch (Exception e) {
					System.err.println("地址查询失败:" + e);
				}
			}
			JSONObject content = new JSONObject();
			content.put("point", point);
			content.put("addr", addr);
			return new JSONObject().put("content", content).toString();
		} catch (Exception e) {
			return null;
		}
	}

	private LocationManager getSystemManager() {
		return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}
}
