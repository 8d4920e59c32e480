/*
 * Holds per-channel build settings read from a JSON asset named "channel", with hard-coded
 * defaults for every setting. init must run before the getters return channel values. For each key
 * present under the "channel" object it overwrites the matching field, and it also stores the
 * source in Preference. When customize is true, it decodes a splash bitmap from the "splash"
 * asset. Anything thrown midway stops parsing silently, so fields already read keep their new
 * values and the rest keep their defaults.
 */
package com.draronia.abwangpu.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.draronia.abwangpu.Preference;

import java.io.InputStream;

import org.json.JSONObject;

public final class ChannelUtils {
	private static ChannelUtils sInstance;
	
	private static final String CHANNEL_FILE_NAME = "channel";
	private static final String CHANNEL_SPLASH_NAME = "splash";
	
	private int mSource;
	private boolean mCustomize;
	private int mSplashScreenDuration = 2000;
	private String mAboutName = "";
	private String mAboutLink = "http://app.qq.com/g/s?aid=index&g_f=990220";
	private boolean mUseSpecialPlatform;
	private String mSpecialPlatform = "3";
	private Bitmap mSplashScreen;
	private boolean mNeedUpgrade = true;
	private boolean mCanTuanGoOut = true;
	private boolean mIsOnePeopleOnePad;
	private boolean mHaveRecommendedApp = true;
	
	private ChannelUtils() {
	}
	
	/**
	 * Lazily creates the single shared instance on the first call, so every caller reads and
	 * writes the same fields.
	 */
	public static ChannelUtils get() {
		if (sInstance == null) {
			sInstance = new ChannelUtils();
		}
		return sInstance;
	}
	
	/**
	 * defaultValue becomes the source up front, so it stays in effect when the asset is missing or
	 * unreadable, or has no source key.
	 */
	public void init(Context context, int defaultValue) {
		mSource = defaultValue;
		AssetManager am = context.getAssets();
		try {
			InputStream is = am.open(CHANNEL_FILE_NAME);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String text = new String(buffer, "utf8");
			
			JSONObject root = new JSONObject(text);
			if (root.has("channel")) {
				JSONObject channel = root.getJSONObject("channel");
				// Returning here also skips loading the splash image.
				if (channel == null) {
					return;
				}
				
				if (channel.has("name")) {
					
				}
				
				if (channel.has("source")) {
					// Only a source read from the asset is written to Preference; the default
					// passed to init is not.
					mSource = channel.getInt("source");
					Preference.getInstance().setSource(mSource);
				}
				
				if (channel.has("customize")) {
					mCustomize = channel.getBoolean("customize");
				}
				
				if (channel.has("splash_duration")) {
					mSplashScreenDuration = channel.getInt("splash_duration");
				}
				
				if (channel.has("about_name")) 	{
					mAboutName = channel.getString("about_name");
				}
				
				if (channel.has("about_link"))	{
					mAboutLink = channel.getString("about_link");
				}
				
				if (channel.has("use_special_platform")) {
					mUseSpecialPlatform = channel.getBoolean("use_special_platform");
				}
				
				if (channel.has("special_platform")) {
					mSpecialPlatform = channel.getString("special_platform");
				}
				
				if (channel.has("need_upgrade")) {
				    mNeedUpgrade = channel.getBoolean("need_upgrade");
				}
				if (channel.has("can_tuan_go_out")) {
				    mCanTuanGoOut = channel.getBoolean("can_tuan_go_out");
				}
				if (channel.has("is_one_people_one_pad")) {
				    mIsOnePeopleOnePad = channel.getBoolean("is_one_people_one_pad");
				}
				if (channel.has("have_recommended_app")) {
					mHaveRecommendedApp = channel.getBoolean("have_recommended_app");
				}
			}
			
			// The splash asset is read only for customized channels; otherwise getSplashScreen
			// returns null.
			if (mCustomize) {
				InputStream bis = am.open(CHANNEL_SPLASH_NAME);
				mSplashScreen = BitmapFactory.decodeStream(bis);
				bis.close();
			}
		} catch (Exception e) {
			
		}		
	}
	
	public int getSource() {
		return mSource;
	}
	
	public boolean isCustomize() {
		return mCustomize;
	}
	
	public int getSplashDuration() {
		return mSplashScreenDuration;
	}
	
	public String getAboutName() {
		return mAboutName;
	}
	
	public String getAboutLink() {
		return mAboutLink;
	}
	
	/**
	 * Returns true only when both customize and use_special_platform are set, so a special
	 * platform on a non-customized channel is ignored here.
	 */
	public boolean useSpecialPlatform() {
		return mCustomize && mUseSpecialPlatform;
	}
	
	public String getSpecialPlatform() {
		return mSpecialPlatform;
	}
	
	public Bitmap getSplashScreen() {
		return mSplashScreen;
	}
	public boolean isNeedUpdate(){
	    return mNeedUpgrade;
	}
	
	public boolean isCanTuanGoOut(){
	    return mCanTuanGoOut;
	}
	public boolean isOnePeopleOnePad() {
		return mIsOnePeopleOnePad;
	}
	public boolean HaveRecommendedApp() {
		return mHaveRecommendedApp;
	}
	
}
