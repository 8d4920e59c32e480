/*
 * Starts system activities for a phone call, a web page and a mail to customer service, and tests
 * strings against fixed patterns, treating null as no match.
 */
package com.draronia.abwangpu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Pattern;

/**
 * Hands calls, links and mail to the system, and checks the form of user input.
 */
public final class SystemUtils {

	private static final String SERVICE_EMAIL = "help@service.example";

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * Letters, digits, Chinese characters and "_".
	 */
	private static final Pattern SCREEN_NAME = Pattern.compile("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$");

	/**
	 * A mainland mobile number: 11 digits starting with 13 to 19.
	 */
	private static final Pattern TEL = Pattern.compile("^1[3-9]\\d{9}$");

	private SystemUtils() {}

	public static void dial(Context context, String tel) {
		// ACTION_CALL places the call without showing the dialer, and NEW_TASK lets a non-activity
		// context start it.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void browse(Context context, String url) {
		// Uri.parse does not check the url. Without a matching app, startActivity throws
		// ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens a new mail to customer service in a mail app that the user picks.
	 */
	public static void email(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SERVICE_EMAIL));
		activity.startActivity(Intent.createChooser(intent, "发送邮件"));
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	public static boolean isScreenName(String s) {
		return s != null && SCREEN_NAME.matcher(s).matches();
	}

	public static boolean isTel(String s) {
		return s != null && TEL.matcher(s).matches();
	}
}
