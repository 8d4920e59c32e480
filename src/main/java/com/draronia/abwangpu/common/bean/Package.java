/*
 * Reads the app's own label, version name and version code from PackageManager. The context is
 * held weakly, so each getter returns "" or 0 once the context is gone or when the package lookup
 * fails.
 */
package com.draronia.abwangpu.common.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;

public final class Package {
	
	/**
	 * Weak so that keeping a Package around does not keep the context alive.
	 */
	private WeakReference<Context> mContext;

	public Package (Context ctx) {
		mContext = new WeakReference<Context>(ctx);	
	}
	
	public String getAppName() {
		Context ctx = mContext.get();
		if (ctx != null) {
			try {
				PackageManager pm = ctx.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
				return (String) pi.applicationInfo.loadLabel(pm);
			} catch (PackageManager.NameNotFoundException e) {}
		}
		return "";
	}
	
	public String getAppVersion() {
		Context ctx = mContext.get();
		if (ctx != null) {
			try {
				PackageManager pm = ctx.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
				return pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {}
		}
		return "";
	}
	
	public int getAppVersionCode() {
		int ver = 0;
		Context ctx = mContext.get();
		if (ctx != null) {
			try {
				PackageManager pm = ctx.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
				ver = pi.versionCode;
			} catch (PackageManager.NameNotFoundException e) {}
		}
		return ver;
	}
}
