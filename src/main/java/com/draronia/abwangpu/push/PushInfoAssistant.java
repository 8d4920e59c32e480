/*
 * Turns a JSON push payload into a status-bar notification and a badge-refresh broadcast.
 * setAndDealWithArrived parses the text with Gson into mPushInfo. showNotification then asks
 * getFiteIntentForActivity which screen a tap should open, judged from the top activity of the
 * most recent task and from the payload's action. mPushInfo is the shared state that every intent
 * helper reads, so it must be set before showNotification runs. When the login screen is on top no
 * notification is posted, but the broadcast is still sent.
 */
package com.draronia.abwangpu.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.draronia.abwangpu.R;
import com.draronia.abwangpu.activity.BalanceNotEnoughActivity;
import com.draronia.abwangpu.activity.MyMarketingCenterActivity;
import com.draronia.abwangpu.activity.SplashActivity;
import com.draronia.abwangpu.types.PushInfo;
import com.google.gson.Gson;

import java.util.List;

public class PushInfoAssistant{
	
	/**
	 * Payload of the latest push, replaced on each call to setAndDealWithArrived.
	 */
	PushInfo mPushInfo;
	/**
	 * Title shown on every notification built in createNotification.
	 */
	public static String NOTIF_TITLE = "营销通";
	/**
	 * The same notification id is used for every post, so a newer push replaces the one still in
	 * the status bar.
	 */
	private final static int NOTIF_CONNECTED = 0;
	private NotificationManager mNotifMan;
    private Context mContext;
   
    public PushInfoAssistant(Context service) {
    	mContext = service;
	    mNotifMan = (NotificationManager) mContext 
	        .getSystemService(Context.NOTIFICATION_SERVICE);
	}
    
    public void setAndDealWithArrived(String pushInfo) {
    	mPushInfo = parsePushInfo(pushInfo);
    	Log.d(getClass().getSimpleName(), "push info : " + mPushInfo.getAction() + "," + mPushInfo.getMsg());
		showNotification(mPushInfo.getMsg());
		// Sent after showNotification whether or not a notification was actually posted.
		Intent refreshSmmIntent = new Intent("ACTION_REFRESH_MARKET_BADE");
		mContext.sendBroadcast(refreshSmmIntent);
	}
	
	private PushInfo parsePushInfo(String pushInfo) {
		Gson gson = new Gson();
		return gson.fromJson(pushInfo, PushInfo.class);
	}
	
	/**
     * Show notification
     * @param message the content of notification
     */
    private void showNotification(String message) {
    	/*
    	 * if application running on the background, then prompt user click it.
    	 * if application not running, start from the splash screen or the suitable activity;
    	 * if at login screen, show nothing.
    	 */
    	Intent intent = getFiteIntentForActivity();
    	// The intent is null only when the login screen is on top, and then nothing is posted.
    	if (intent == null) return;
    	// The parsed payload travels with the intent under this key to the activity that opens.
    	intent.putExtra("EXTRA_PUSH_INFO", mPushInfo);
    	Notification notification  = createNotification(message, intent);
        mNotifMan.notify(NOTIF_CONNECTED, notification);
    }

    private Notification createNotification(String message, Intent intent) {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and swaps in
        // the latest extras, so the shown notification opens the newest payload.
        PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // Auto cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_ALL;
        notification.icon = R.drawable.ic_notifycation;
        notification.when = System.currentTimeMillis();
        notification.setLatestEventInfo(mContext, NOTIF_TITLE, message, pi);
        return notification;
    }

	/**
	 * The app-not-in-front check runs first, so the login test only matters when an app activity
	 * is on top. Example: a top class of com.draronia.abwangpu.activity.LoginActivity makes
	 * isWangpuExit false and isAtLoginActivity true, so null is returned.
	 */
	private Intent getFiteIntentForActivity() {
		Intent intent = null;
		if (isWangpuExit()) {
			intent = getFitIntentOnAppExit();
		} else if(isAtLoginActivity()) {
			intent = null;
		} else {
			intent = getFiteIntentOnAppRunning();
		}
		return intent;
	}

	private Intent getFiteIntentOnAppRunning() {
		Intent intent = null;
		// Balance and expiry actions open BalanceNotEnoughActivity in both app states. Any other
		// action opens the marketing center, and CLEAR_TOP finishes the activities stacked above
		// an existing instance.
		if (mPushInfo.getAction() == PushInfo.ACTION_BALANCE_NOT_ENOUGH || mPushInfo.getAction() == PushInfo.ACTION_WANGPU_WILL_PASSED) {
			intent = getDialIntent();
		} else {
			intent = new Intent(mContext, MyMarketingCenterActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		return intent;
	}
	
	private Intent getFitIntentOnAppExit() {
		Intent intent = null;
		if (mPushInfo.getAction() == PushInfo.ACTION_BALANCE_NOT_ENOUGH || mPushInfo.getAction() == PushInfo.ACTION_WANGPU_WILL_PASSED) {
			intent = getDialIntent();
		} else {
			// When the app is not in front, ordinary pushes start from the splash screen instead.
			intent = new Intent(mContext, SplashActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		return intent;
	}
	
	private Intent getDialIntent() {
		return new Intent(mContext, BalanceNotEnoughActivity.class);
	}
	
	/**
	 * Looks only at the top activity of the most recent task. The result is true when that class
	 * name lacks "com.draronia.abwangpu", and also when the task list is empty.
	 */
	private boolean isWangpuExit() {
		boolean result = true;
		ActivityManager manager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		for (ActivityManager.RunningTaskInfo task : tasks) {
			String calssName = task.topActivity.getClassName();
			Log.d("PushService", "top avtivity name : " + calssName);
			if (calssName.contains("com.draronia.abwangpu")) {
				result = false;
				break;
			}
		}
		return result;
	}
	
	/**
	 * True only when the top class name contains both the app package and LoginActivity; an empty
	 * task list gives false.
	 */
	private boolean isAtLoginActivity() {
		boolean result = false;
		ActivityManager manager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		for (ActivityManager.RunningTaskInfo task : tasks) {
			String calssName = task.topActivity.getClassName();
			Log.d("PushService", "top avtivity name : " + calssName);
			if (calssName.contains("com.draronia.abwangpu") && calssName.contains("LoginActivity")) {
				result = true;
				break;
			} else {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * This is the same condition that sends getFiteIntentForActivity to its last branch: an app
	 * activity is on top and it is not a login screen.
	 */
	private boolean isWangpuActivityActive() {
		return !isWangpuExit() && !isAtLoginActivity();
	}
	
}
