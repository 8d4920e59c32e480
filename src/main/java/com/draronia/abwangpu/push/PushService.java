/*
 * While the service lives, one background thread asks the push server for this device's messages.
 * onStartCommand reads deviceID from the "PushService" preferences and starts a thread only when
 * none is running. onDestroy stops the thread by clearing mPollThread, interrupting its sleep and
 * aborting any request in flight. Parsed messages are posted through mHandler, so
 * PushInfoAssistant is only called on the main thread.
 */
package com.draronia.abwangpu.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.draronia.abwangpu.Env;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送服务：后台线程每隔几秒向推送服务器询问本设备（"PushService"配置中的deviceID）的消息，
 * 每条消息交给PushInfoAssistant处理。
 */
public class PushService extends Service {

	private static final String TAG = "PushService";
	/**
	 * This many milliseconds are slept after every round, success or failure, so each poll starts
	 * 5 seconds after the previous one ends.
	 */
	private static final long POLL_INTERVAL = 5000;

	private String mDeviceID;
	private PushInfoAssistant mPushInfoAssistant;
	private Handler mHandler;
	/**
	 * 当前的轮询线程；置为null即让它退出。
	 */
	private volatile Thread mPollThread;
	/**
	 * The request is kept so onDestroy can abort one that is blocking the poll thread. It is
	 * volatile because both threads touch it.
	 */
	private volatile HttpGet mRequest;

	public static void actionStart(Context ctx) {
		ctx.startService(new Intent(ctx, PushService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Android runs onCreate on the main thread, so this handler's posts run there.
		mHandler = new Handler();
		mPushInfoAssistant = new PushInfoAssistant(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The id is re-read on every start. Without one no thread starts, but a later start after
		// the id is stored begins polling.
		mDeviceID = getSharedPreferences(TAG, MODE_PRIVATE).getString("deviceID", null);
		if (mDeviceID != null && mPollThread == null) {
			mPollThread = new Thread(mPollRunnable, TAG);
			mPollThread.start();
		}
		// START_STICKY asks the system to restart the service after it is killed; the intent is
		// not used here.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Thread thread = mPollThread;
		// The field is cleared before the interrupt, so the loop's identity check fails even if
		// the interrupt lands outside sleep.
		mPollThread = null;
		if (thread != null) {
			thread.interrupt();
		}
		HttpGet request = mRequest;
		if (request != null) {
			request.abort();
		}
		super.onDestroy();
	}

	private Runnable mPollRunnable = new Runnable() {
		@Override
		public void run() {
			// A thread runs only while it is the one stored, so a cleared or replaced thread ends
			// after its current round.
			while (mPollThread == Thread.currentThread()) {
				try {
					poll();
				} catch (Exception e) {
					Env.getLogger().v(TAG, "poll failed: " + e);
				}
				try {
					Thread.sleep(POLL_INTERVAL);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	};

	/**
	 * 取回的消息已从服务器队列中移除，在主线程中逐条处理。
	 */
	private void poll() throws Exception {
		mRequest = new HttpGet(Env.getConfigProvider().getAblifeServer() + "/push/poll?deviceID="
				+ URLEncoder.encode(mDeviceID, "UTF-8"));
		HttpResponse response = Env.getHttpManager().execute(mRequest);
		String body = EntityUtils.toString(response.getEntity(), "UTF-8");
		mRequest = null;
		// The identity check drops the answer when the service was destroyed while the request was
		// running.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || mPollThread != Thread.currentThread()) {
			return;
		}
		JSONArray messages = new JSONObject(body).optJSONArray("messages");
		// A body without a "messages" array yields no work.
		for (int i = 0; messages != null && i < messages.length(); i++) {
			// Each message is turned back into JSON text before it crosses to the main thread.
			final String message = messages.getJSONObject(i).toString();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mPushInfoAssistant.setAndDealWithArrived(message);
				}
			});
		}
	}
}
