/*
 * Splash screen that first stores push info from the launch intent. If a custom splash is set, it
 * shows a boot image after DELAY_TIME and goes to LoginActivity after a second delay; otherwise it
 * goes to login after one delay. It also starts a location request. Pending handler steps are
 * dropped in onDestroy. As a TaskListener<AbMerchant>, it returns to login on an error and opens
 * the marketing center with the merchant on success.
 */
package com.draronia.abwangpu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;

import com.draronia.abwangpu.AbApplication;
import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.error.ErrorShow;
import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.manager.GobalTempVarManager;
import com.draronia.abwangpu.push.PushService;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.AbMerchant;
import com.draronia.abwangpu.utils.CameraTools;

public class SplashActivity extends BaseActivity implements
		TaskListener<AbMerchant> {

	/**
	 * The delay in milliseconds for each step. The custom path reaches login after about 1000 ms,
	 * and the plain path after 500 ms.
	 */
	private final int DELAY_TIME = 500;
	private boolean mCustomSplash = true;
	private String mDeviceID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout is set, reading push extras from the intent that launched the
		// activity.
		GobalTempVarManager.getInstance().setPushInfoByIntent(getIntent());

		setContentView(R.layout.activity_splash);
		Preference preference = Preference.getInstance();

		mCustomSplash = preference.isCustomSplash();
		if (mCustomSplash) {
			mHandler.postDelayed(mRsetRootImg, DELAY_TIME);
		} else {
			mHandler.postDelayed(mGotoLogin, DELAY_TIME);
		}

		// 取得位置信息
		AbApplication.getInstance().getLocationClient().requestAddress(null);
    }

	private void initPushDeviceAndStartPushService() {
		// Sets mDeviceID, which uploadPushDeviceId reads, so this must run first or a null id is
		// sent.
		mDeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		System.out.println("push device id = " + mDeviceID);
		SharedPreferences sp = getSharedPreferences("PushService",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("deviceID", mDeviceID);
		// commit writes synchronously, so "deviceID" is stored before the push service starts.
		edit.commit();
		Context appliContext = this.getApplicationContext();
		PushService.actionStart(appliContext);
	}
	
	private void uploadPushDeviceId() {
		HttpService service = new HttpService();
		try {
			Preference preference = Preference.getInstance();
			// Any failure is printed and dropped, and nothing is retried.
			service.sendDeviceToken(preference.getBizId(), mDeviceID);
		} catch (Exception e1) {
			System.out.println("uploadPushDeviceId:" + e1.toString());
		}
	}

	private void resetRootBb() {
		Bitmap bb = getCustomBootBitmpa();
		ImageView root = (ImageView) findViewById(R.id.root);
		root.setImageBitmap(bb);
	}

	/**
	 * Static so it can be called without an instance. It loads SDCARD_ROOT_PATH +
	 * "/ab.boot/custom_boot.png" with 800 passed as given. If this returns null, setImageBitmap
	 * clears the image.
	 */
	public static Bitmap getCustomBootBitmpa() {
		String path = CameraTools.SDCARD_ROOT_PATH + "/ab.boot/";
		return CameraTools.getImage(path + "custom_boot.png", 800);
	}

	private Handler mHandler = new Handler();
	private Runnable mGotoLogin = new Runnable() {
		@Override
		public void run() {
			gotoLoginActivity();

		}
	};

	/**
	 * Chains the delays: the image appears at 500 ms and login is scheduled 500 ms after that.
	 */
	private Runnable mRsetRootImg = new Runnable() {
		@Override
		public void run() {
			resetRootBb();
			mHandler.postDelayed(mGotoLogin, DELAY_TIME);

		}
	};

	@Override
	protected void onDestroy() {
		// Leaving during the delay drops the pending image and login steps.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void gotoLoginActivity() {
		Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
		startActivity(intent);
		// Finishing removes the splash screen, so Back does not return to it.
		finish();
	}

	@Override
	public void onTaskStart(
			TaskListener<com.draronia.abwangpu.types.AbMerchant> task) {
	}

	@Override
	public void onTaskComplete(
			TaskListener<com.draronia.abwangpu.types.AbMerchant> task,
			AbMerchant result, Exception e) {
		Preference preference = Preference.getInstance();

		// An error with an empty message is replaced by a generic "登录失败" exception. Either error
		// path then returns to LoginActivity.
		if (e != null) {
			if (TextUtils.isEmpty(e.getMessage())) {
				ErrorShow.show(new WangpuException("登录失败"));
			} else {
				ErrorShow.show(e);
			}
			gotoLoginActivity();
		} else {
			// The merchant is saved as logged in before the center opens, and it is also passed as
			// a parcelable extra.
			preference.loginAccount(result);
			Intent intent = new Intent(SplashActivity.this,
					MyMarketingCenterActivity.class);
			intent.putExtra("com.draronia.wangpu.extra.parcelable", result);
			startActivity(intent);
			finish();
		}
	}
}
