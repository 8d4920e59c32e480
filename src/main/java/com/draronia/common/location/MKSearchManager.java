/*
 * Runs Baidu reverse-geocode and POI searches and passes their results to one outside
 * SearchListener. The constructor ties an MKSearch to its own BMapManager and to the internal
 * MKSearchListener. reverseGeocode starts a request, and the reply later arrives through that
 * internal listener. The internal listener forwards address and POI results to whichever listener
 * is set at that moment.
 */
package com.draronia.common.location;

import android.content.Context;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;

public class MKSearchManager {
	/**
	 * Receives only the two result kinds this class forwards; route and bus results are dropped.
	 */
	public interface SearchListener {
		/**
		 * 返回地址信息搜索结果
		 *
		 * @param result 搜索结果
		 * @param iError 错误号（0表示正确返回）
		 */
		public void onGetAddrResult(MKAddrInfo result, int iError);
		public void onGetPoiResult(MKPoiResult result, int type, int iError);
	}

	private MKSearch mMKSearch;
	/**
	 * May be null or replaced at any time; a reply that arrives while it is null is dropped.
	 */
	private SearchListener mOutListener;
	
	private MKSearchListener mSearchListener = new MKSearchListener() {
		
		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
		}
		
		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
		}
		
		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int iError) {
			if (mOutListener != null) {
				mOutListener.onGetPoiResult(result, type, iError);
			}
		}
		
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
		}
		
		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}
		
		@Override
		public void onGetAddrResult(MKAddrInfo result, int iError) {
			if (mOutListener != null) {
				mOutListener.onGetAddrResult(result, iError);
			}
		}
	};
	
	public MKSearchManager(Context context) {
		BMapManager mapManager = new BMapManager(context.getApplicationContext());
		mapManager.init("YOUR_BAIDU_MAP_KEY", null);
		mMKSearch = new MKSearch();
		mMKSearch.init(mapManager, mSearchListener);
	}
	
	public void setSearchListener(SearchListener searchListener) {
		mOutListener = searchListener;
	}
	
	/**
	 * 根据经纬度，反Geo检索
	 * 
	 * @param latitude
	 *            纬度，单位E6
	 * @param longitude
	 *            经度，单位E6
	 * @return 成功返回该次请求的ID；异常返回-1
	 */
	public int reverseGeocode(int latitude, int longitude) {
		// Stays -1 when the conversion or the request throws; otherwise it holds the request ID
		// from MKSearch. Inputs are GCJ values in E6 units, so 30.5 degrees is passed as 30500000.
		int ret = -1;
		try {
			ret = mMKSearch.reverseGeocode(CoordinateConvert.bundleDecode(CoordinateConvert.fromGcjToBaidu(new GeoPoint(latitude, longitude))));
		} catch (Exception e) {
			System.err.println(e.toString());
		}
		
		return ret;
	}
}
