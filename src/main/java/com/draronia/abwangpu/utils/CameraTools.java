/*
 * Loads pictures from external storage at a reduced size, turns them, encodes them as JPEG bytes
 * and saves one as the splash picture. getImage reads only the bounds first and then decodes with
 * a power-of-two sample. writeImageFielToSdcard reuses it with a limit of 800 when no bitmap is
 * passed. All paths are built once, when the class loads, from the storage root.
 */
package com.draronia.abwangpu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Pictures on external storage: loading scaled down, rotating, encoding for upload, and the custom
 * splash picture.
 */
public final class CameraTools {

	/**
	 * Read once at class load, when IMAGE_PATH and BOOT_PATH are concatenated from it, so
	 * assigning a new value later does not move them.
	 */
	public static String SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Where CameraControler has the camera write a new photo.
	 */
	public static String IMAGE_PATH = SDCARD_ROOT_PATH + "/bi.data/cameraTmp.png";

	/**
	 * The custom splash picture that SplashActivity shows.
	 */
	private static final String BOOT_PATH = SDCARD_ROOT_PATH + "/ab.boot/";
	private static final String BOOT_FILE = "custom_boot.png";

	private CameraTools() {}

	/**
	 * Decodes the file at path, halving it until neither side exceeds maxSize. null when the file
	 * is missing or not a picture.
	 */
	public static Bitmap getImage(String path, int maxSize) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles until both sides fit. A 3000x2000 file with maxSize 800 goes from 1 to 2 (1500
		// is still too wide) and then to 4, giving about 750x500. If the bounds decode fails, the
		// sizes are -1 and the loop never runs, so the second decode returns null.
		while (options.outWidth / sample > maxSize || options.outHeight / sample > maxSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * JPEG bytes, as uploaded.
	 */
	public static byte[] bitMapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * Turns the picture counter-clockwise by the angle's size.
	 */
	public static Bitmap rotateLeftAngle(Bitmap bitmap, float angle) {
		return rotate(bitmap, -Math.abs(angle));
	}

	/**
	 * Turns the picture clockwise by the angle's size.
	 */
	public static Bitmap rotateRightAngle(Bitmap bitmap, float angle) {
		return rotate(bitmap, Math.abs(angle));
	}

	private static Bitmap rotate(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Returns a new filtered bitmap and leaves the source with the caller. With angle 0,
		// Android may hand back the source itself, so recycling the source after the call can also
		// drop the result.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Stores the picture at path (or bitmap, when given) as the custom splash picture. Returns
	 * false when it cannot be read or written.
	 */
	public static boolean writeImageFielToSdcard(String path, Bitmap bitmap) {
		if (bitmap == null) {
			bitmap = getImage(path, 800);
		}
		if (bitmap == null || !createPath(BOOT_PATH)) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(BOOT_PATH + BOOT_FILE);
			try {
				// The method returns the result of compress. The finally still closes the stream,
				// and an exception from either call ends in the catch as false.
				return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean isHasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * true when the folder exists afterwards.
	 */
	public static boolean createPath(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}
}
