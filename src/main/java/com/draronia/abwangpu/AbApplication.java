/*
 * Starts the shared services once per process, in a fixed order: INSTANCE first, then Env, then
 * the HTTP layer and channel setup, then the visit count. Screens reach the app's location state
 * through getInstance. The city manager and address decoder live as long as the process. The
 * location client is built only when first asked for.
 */
package com.draronia.abwangpu;

import android.app.Application;

import com.draronia.abwangpu.http.HttpApi;
import com.draronia.abwangpu.manager.RealLocationCityManager;
import com.draronia.abwangpu.utils.ChannelUtils;
import com.draronia.common.location.AbAddressDecoder;
import com.draronia.common.location.AbLocationClient;

/**
 * Sets up the app-wide services before any screen starts, and holds the location state that the
 * locators fill in.
 */
public class AbApplication extends Application {

	/**
	 * Set in onCreate and null before that, so static callers reach it only once the application
	 * has been created.
	 */
	public static AbApplication INSTANCE;

	private RealLocationCityManager mRealLocationCityManager = new RealLocationCityManager();
	private AbAddressDecoder mAbAddressDecoder = new AbAddressDecoder();
	private AbLocationClient mLocationClient;

	public static AbApplication getInstance() {
		return INSTANCE;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the init calls, so anything they start can already reach getInstance.
		INSTANCE = this;
		Env.init(this);
		HttpApi.init(this);
		ChannelUtils.get().init(this, 0);
		// Counts this start for the visit headers sent with every request.
		Preference.getInstance().visit();
	}

	public RealLocationCityManager getRealLocationCityManager() {
		return mRealLocationCityManager;
	}

	public AbAddressDecoder getAbAddressDecoder() {
		return mAbAddressDecoder;
	}

	/**
	 * Created on first use, so the location sources start only when a screen asks for a place.
	 */
	public AbLocationClient getLocationClient() {
		if (mLocationClient == null) {
			mLocationClient = new AbLocationClient(this);
		}
		return mLocationClient;
	}
}
