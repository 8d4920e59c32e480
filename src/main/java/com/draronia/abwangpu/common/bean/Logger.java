/*
 * Tag-filtered logging: when enabled, BLACK mode passes every tag not in the set and WHITE mode
 * passes only tags in the set. Each passing message goes to logcat at the matching level and is
 * also appended to log.txt on external storage. The Config constructor reads log.enable, log.mode
 * and log.tags; a null config gives a disabled logger.
 */
package com.draronia.abwangpu.common.bean;

import android.os.Environment;
import android.util.Log;

import com.draronia.abwangpu.uiutils.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

public class Logger {

	private boolean mEnabled;
	private Mode mMode;
	private HashSet<String> mTags;

	public enum Mode {
		WHITE,
		BLACK;
	};

	public Logger (Config config) {
		boolean enable = false;
		Mode mode = Mode.BLACK;
		String[] tags = null;

		if (config != null) {
			enable = config.getBoolean("log.enable");
			// Any mode string other than "black", including a missing one, selects WHITE.
			mode = "black".equals(config.getString("log.mode")) ? Mode.BLACK : Mode.WHITE;
			// Tags are space-separated, so "net http" gives the set {net, http}.
			tags = config.getString("log.tags").split(" ");
		}

		init(enable, mode, tags);
	}

	public Logger (boolean enable, Mode mode, String[] tags) {
		init(enable, mode, tags);
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void i(String tag, String info) {
		if (isEnabled(tag)) {
			Log.i(tag, info);
            logFile(tag, info);
		}
	}

	public void d(String tag, String info) {
		if (isEnabled(tag)) {
			Log.d(tag, info);
            logFile(tag, info);
		}
	}

	public void v(String tag, String info) {
		if (isEnabled(tag)) {
			Log.v(tag, info);
            logFile(tag, info);
		}
	}


	public void e(String tag, String info) {
		if (isEnabled(tag)) {
			Log.e(tag, info);
            logFile(tag, info);
		}
	}

	private boolean isEnabled (String tag)
	{
		boolean enabled = false;

		if (mEnabled) {
			// The final branch covers a null mode passed to the second constructor, which lets
			// every tag through.
			if (mMode == Mode.BLACK) enabled = !mTags.contains(tag);
			else if (mMode == Mode.WHITE) enabled = mTags.contains(tag);
			else enabled = true;
		}

		return enabled;
	}

	private void init(boolean enabled, Mode mode, String[] tags) {
		mEnabled = enabled;
		mMode = mode;

		mTags = new HashSet<String>(); // initially empty
		// With no tags the set stays empty: BLACK then logs every tag and WHITE logs none.
		if (tags == null) return;

		for (int i = 0; i < tags.length; i++)
			mTags.add(tags[i]);
	}

    //写log日志到文件中
    private void logFile(String tag, String info) {
        // Timestamps have minute precision.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = format.format(new Date());
        String prefix = time + " => ";
        String logInfo = prefix + tag + ": " + info + "\n";
        try
        {
            String logFileName = "log.txt";
            String status = Environment.getExternalStorageState();
            if (status.equals(Environment.MEDIA_MOUNTED)){
                String logDir = "/sdcard/";
                File myDir = new File(logDir);
                if(!myDir.exists()){
                    myDir.mkdir();
                }
                // Opened in append mode, so the file grows across calls; any write failure is
                // swallowed and logcat output is unaffected.
                FileOutputStream outputStream = new FileOutputStream(logDir + logFileName, true);
                try {
                    outputStream.write(logInfo.getBytes());
                } finally {
                    outputStream.close();
                }
            }
        }
        catch (Exception e)
        {
        }
    }
}
