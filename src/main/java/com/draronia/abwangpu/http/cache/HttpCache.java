/*
 * Keys map to byte arrays in a HashMap and, once enableDiskCache has found or made a directory,
 * also in one file per key named by Utils.getMD5 of the key. get tries memory and then the file,
 * using the file's last-modified time as the stored time. put writes both and stamps the file with
 * the same time. How old is too old is left to the CacheStrategy handed to get. Every public
 * method locks the instance.
 */
package com.draronia.abwangpu.http.cache;

import android.content.Context;

import com.draronia.common.util.Utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Response bodies by key (the request URL), each with the time it was stored. They are kept in
 * memory, and also in files once the disk cache is enabled, so they outlive the process.
 */
public class HttpCache {

	private static class Entry {
		long mTime;
		byte[] mData;

		Entry(long time, byte[] data) {
			mTime = time;
			mData = data;
		}
	}

	private HashMap<String, Entry> mEntries = new HashMap<String, Entry>();
	private File mDir;

	/**
	 * Entries go to cache/http-VERSION in the app's cache folder; a new version starts empty.
	 */
	public synchronized void enableDiskCache(Context ctx, int version) {
		File dir = new File(ctx.getCacheDir(), "http-" + version);
		// If the directory cannot be made, mDir keeps its earlier value, null at first, and the
		// cache stays memory-only.
		if (dir.isDirectory() || dir.mkdirs()) {
			mDir = dir;
		}
	}

	/**
	 * null when there is no entry or the strategy says it is too old.
	 */
	public synchronized byte[] get(String key, CacheStrategy strategy) {
		Entry entry = mEntries.get(key);
		if (entry == null && mDir != null) {
			// An entry read from disk is not put into mEntries, so each memory miss reads the file
			// again.
			entry = read(file(key));
		}
		// The strategy receives the time the entry was stored, not the current time.
		return entry != null && strategy.isHit(entry.mTime) ? entry.mData : null;
	}

	public synchronized void put(String key, byte[] data) {
		long now = System.currentTimeMillis();
		mEntries.put(key, new Entry(now, data));
		if (mDir != null) {
			File file = file(key);
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(data);
				} finally {
					out.close();
				}
				// The file gets the same now as the memory entry, so a later disk read reports the
				// same age.
				file.setLastModified(now);
			} catch (IOException e) {
				// A failed write deletes the partial file, but the memory entry added above stays.
				file.delete();
			}
		}
	}

	public synchronized void remove(String key) {
		mEntries.remove(key);
		if (mDir != null) {
			file(key).delete();
		}
	}

	public synchronized void clear() {
		mEntries.clear();
		if (mDir != null) {
			File[] files = mDir.listFiles();
			// listFiles gives null when the directory cannot be listed, and the check turns that
			// into a no-op. Only the current version's directory is emptied.
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
		}
	}

	private File file(String key) {
		return new File(mDir, Utils.getMD5(key));
	}

	private static Entry read(File file) {
		if (!file.isFile()) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				// The whole file goes into one array sized by its length cast to int.
				byte[] data = new byte[(int) file.length()];
				in.readFully(data);
				return new Entry(file.lastModified(), data);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
