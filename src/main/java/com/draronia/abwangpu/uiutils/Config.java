/*
 * Wraps java.util.Properties loaded from an asset with typed reads. createFromAsset never throws:
 * any failure is printed and an empty Config is returned, so callers cannot tell a missing file
 * from missing keys.
 */
package com.draronia.abwangpu.uiutils;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Key-value settings read once from a UTF-8 properties file in the assets. A missing key gives
 * null, 0 or false; a missing file leaves every key missing.
 */
public class Config {

	private Properties mProperties = new Properties();

	public static Config createFromAsset(Context ctx, String fileName) {
		Config config = new Config();
		try {
			InputStream is = ctx.getAssets().open(fileName);
			try {
				// The reader decodes UTF-8; Properties.load on the raw stream would read
				// ISO-8859-1.
				config.mProperties.load(new InputStreamReader(is, "UTF-8"));
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return config;
	}

	public String getString(String key) {
		return mProperties.getProperty(key);
	}

	public int getInt(String key) {
		try {
			// trim lets " 8 " give 8. A missing key (null) or text such as "8x" falls into the
			// catch and gives 0.
			return Integer.parseInt(getString(key).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public boolean getBoolean(String key) {
		String value = getString(key);
		// A match ignores case and surrounding spaces, so " TRUE " is true and every other value
		// is false.
		return value != null && "true".equalsIgnoreCase(value.trim());
	}
}
