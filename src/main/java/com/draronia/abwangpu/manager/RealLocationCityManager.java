/*
 * Keeps the city and address found by real positioning, and compares that city with the city
 * stored in Preference.
 */
package com.draronia.abwangpu.manager;

import android.text.TextUtils;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.types.Address;

/**
 * 真实定位city信息管理
 */
public class RealLocationCityManager {
	private String mRealCity;
	private Address mAddress;
	
	public void setRealCity(String city) {
		// Null or empty input leaves the previously stored city in place.
		if(!TextUtils.isEmpty(city)) {
			// Every "市" is removed, so "北京市" is stored as "北京". The comparison below uses this
			// stripped form.
			mRealCity = city.replace("市", "");
		}
	}
	
	public boolean hasRealCity() {
		return !TextUtils.isEmpty(mRealCity);
	}
	
	public String getRealCity() {
		return mRealCity;
	}
	
	public boolean currentCityIsRealLocationCity() {
		String current = Preference.getInstance().getCity();
		if(!TextUtils.isEmpty(current) && hasRealCity() && current.equals(mRealCity)) {
			return true;
		}
		return false;
	}

	public void setAddress(Address address) {
		mAddress = address;
	}
	
	public Address getAddress() {
		return mAddress;
	}

}
