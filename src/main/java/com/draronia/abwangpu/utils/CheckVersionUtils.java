/*
 * Offers an upgrade dialog when the server's version data carries a download URL, and the confirm
 * button opens that URL through SystemUtils.browse. The public static isFirstAsk flag lets the
 * dialog show only once until something sets it back to true.
 */
package com.draronia.abwangpu.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.draronia.abwangpu.types.VersionData;

public class CheckVersionUtils {
	public static boolean isFirstAsk = true;
	public static void checkVersion(final Context context, VersionData versionData) {
		final String url = versionData.mUrl;
		final String message = versionData.getDesc();
		if (hasNewVersion(versionData) && isFirstAsk) {
			isFirstAsk = false;
			AlertDialog dialog = 
				new AlertDialog.Builder(context).setTitle("新版本，是否升级?").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SystemUtils.browse(context, url);
					}
				}).setNeutralButton("取消", null).create();
			dialog.show();
			// The message view exists only after show, so its gravity is changed afterwards to
			// left-align the description text.
			View v = dialog.findViewById(android.R.id.message);
			if (v != null && v instanceof TextView) {
				((TextView) v).setGravity(Gravity.LEFT);
			}
		}
	} 
	
	/**
	 * Any non-empty URL counts as a new version; no version numbers are compared.
	 */
	public static boolean hasNewVersion(VersionData versionData) {
		return versionData != null && !TextUtils.isEmpty(versionData.mUrl);
	}
}
