// Stand-in for the Baidu map SDK's MKSearch, written here (the real SDK jar is not available).
package com.baidu.mapapi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * 检索服务。此替身只做反地理检索：交给android.location.Geocoder在后台线程查询，
 * 结果在主线程回调MKSearchListener.onGetAddrResult。
 */
public class MKSearch {
	/** 没有查到地址时的错误号 */
	static final int ERROR_NO_RESULT = 100;
	private static int sRequestId;
	private BMapManager mManager;
	private MKSearchListener mListener;

	public MKSearch() {
	}

	public boolean init(BMapManager manager, MKSearchListener listener) {
		mManager = manager;
		mListener = listener;
		return true;
	}

	/**
	 * @return 该次请求的ID；未init时返回-1
	 */
	public int reverseGeocode(final GeoPoint point) {
		if (mManager == null || mListener == null) {
			return -1;
		}
		final MKSearchListener listener = mListener;
		final Geocoder geocoder = new Geocoder(mManager.mContext, Locale.CHINA);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				MKAddrInfo info = null;
				try {
					GeoPoint gcj = CoordinateConvert.toGcj(point);
					List<Address> list = geocoder.getFromLocation(gcj.getLatitudeE6() / 1E6, gcj.getLongitudeE6() / 1E6, 1);
					if (list != null && !list.isEmpty()) {
						Address address = list.get(0);
						info = new MKAddrInfo();
						info.geoPt = point;
						info.strAddr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
						info.addressComponents.city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
					}
				} catch (Exception e) {
					System.err.println("反地理检索失败:" + e);
				}
				final MKAddrInfo result = info;
				handler.post(new Runnable() {
					public void run() {
						listener.onGetAddrResult(result, result != null ? 0 : ERROR_NO_RESULT);
					}
				});
			}
		}.start();
		return ++sRequestId;
	}
}
