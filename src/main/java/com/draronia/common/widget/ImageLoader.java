/*
 * Keeps a process-wide LruCache of decoded bitmaps, keyed by URL string and bounded by bytes, and
 * fills it from a pool of three daemon threads. load downloads, caches a non-null result and then
 * posts the listener to the main thread. getDownloadedImage only reads the cache and never starts
 * a download.
 */
package com.draronia.common.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Downloads images on a small thread pool into a memory cache shared by all WebImageViews.
 * getDownloadedImage reads that cache.
 */
public class ImageLoader {

	interface OnImageLoadedListener {
		void onImageLoaded(String url, Bitmap bitmap);
	}

	private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(
			16 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Entries are weighed by their pixel bytes, so the limit counts image memory. One 1000
			// x 1000 ARGB_8888 bitmap weighs 4,000,000 bytes, so about four fit into 16,777,216.
			return value.getByteCount();
		}
	};
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "ImageLoader");
					thread.setDaemon(true);
					return thread;
				}
			});
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	/**
	 * The cached image for the uri, or null when it has not been downloaded.
	 */
	public static Bitmap getDownloadedImage(Uri uri) {
		// The lookup key is uri.toString(), which has to equal the url string that load cached
		// under; otherwise it misses.
		return uri == null ? null : sCache.get(uri.toString());
	}

	/**
	 * Downloads the url in the background and calls the listener on the main thread, with null
	 * when the download failed.
	 */
	static void load(final String url, final OnImageLoadedListener listener) {
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap != null) {
					sCache.put(url, bitmap);
				}
				sHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onImageLoaded(url, bitmap);
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200 gives null, as do an undecodable body and any exception.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
