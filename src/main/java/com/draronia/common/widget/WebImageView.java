/*
 * Takes a URL's picture straight from ImageLoader's shared cache when it is there. Otherwise it
 * shows the placeholder and asks ImageLoader to download the picture. setImageUrl only stores the
 * URL; nothing is fetched until loadImage.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows a picture from a URL. Until the picture is downloaded (or when it fails)
 * the no-image drawable is shown, if one is set.
 */
public class WebImageView extends ImageView {

	private String mImageUrl;
	private int mNoImageResId;

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Forgets the URL and clears the picture, so a reused view does not show an old one.
	 */
	public void reset() {
		mImageUrl = null;
		setImageDrawable(null);
	}

	public void setImageUrl(String url) {
		mImageUrl = url;
	}

	public void setNoImageDrawable(int resId) {
		mNoImageResId = resId;
		// While no URL is set the placeholder is applied at once; with a URL set it waits for
		// loadImage.
		if (mImageUrl == null) {
			setImageResource(resId);
		}
	}

	public void loadImage() {
		if (mImageUrl == null) {
			return;
		}
		Bitmap bitmap = ImageLoader.getDownloadedImage(Uri.parse(mImageUrl));
		if (bitmap != null) {
			setImageBitmap(bitmap);
			return;
		}
		// The placeholder also covers a picture left from an earlier URL while this one downloads.
		showNoImage();
		ImageLoader.load(mImageUrl, new ImageLoader.OnImageLoadedListener() {
			@Override
			public void onImageLoaded(String url, Bitmap bitmap) {
				// A recycled view may have been given another URL in the meantime.
				if (bitmap != null && url.equals(mImageUrl)) {
					setImageBitmap(bitmap);
				}
			}
		});
	}

	private void showNoImage() {
		if (mNoImageResId != 0) {
			setImageResource(mNoImageResId);
		} else {
			setImageDrawable(null);
		}
	}
}
