/*
 * Starts app screens with explicit intents. The two claim-business screens take no extras, while
 * the time chooser is started for a result.
 */
package com.draronia.abwangpu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.draronia.abwangpu.activity.ClaimBizEntryActivity;
import com.draronia.abwangpu.activity.ClaimBizResultActivity;
import com.draronia.abwangpu.activity.TimeChooseActivity;

/**
 * 页面导航 
 *
 */
public class Navigation {
	public static void entryClaimBizEntryActivity(Context ctx) {
		Intent intent = new Intent(ctx, ClaimBizEntryActivity.class);
		
		ctx.startActivity(intent);
	}
	
	public static void entryClaimBizResultActivity(Context ctx) {
		Intent intent = new Intent(ctx, ClaimBizResultActivity.class);
		
		ctx.startActivity(intent);
	}

	/**
	 * 选择时间
	 * @param context 
	 * @param from
	 * @param actionTitle
	 * @param qCode startActivityForResult的请求码
	 */
	public static void entryTimeChooseActivity(Activity context, int from, String actionTitle, int qCode) {
			// from is stored under the key "EXTRA_TITLE" and actionTitle under
			// "EXTRA_ACTION_TITLE". The result comes back to the context's onActivityResult with
			// qCode as the request code.
			Intent intent = new Intent(context, TimeChooseActivity.class);
			intent.putExtra("EXTRA_TITLE", from);
			intent.putExtra("EXTRA_ACTION_TITLE", actionTitle);
			context.startActivityForResult(intent, qCode);
	}
	
	
}
