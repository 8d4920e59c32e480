/*
 * Shows each picture of the list in a full-size frame for a Gallery and reuses recycled views.
 */
package com.draronia.abwangpu.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.draronia.abwangpu.R;
import com.draronia.abwangpu.types.Img;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.common.widget.WebImageView;

import java.util.List;

/**
 * Full-size pictures for the gallery. Size 1 is the same picture URL the share uses, so a shared
 * picture is already in the ImageLoader cache.
 */
public class GalleryAdapter extends BaseListAdapter<Img> {

	public GalleryAdapter(Activity activity, List<Img> list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are always WebImageViews created below, so the cast holds.
		WebImageView imageView = (WebImageView) convertView;
		if (imageView == null) {
			imageView = new WebImageView(parent.getContext());
			// Gallery.LayoutParams because the parent is a Gallery. Each picture fills it, and
			// FIT_CENTER keeps its aspect ratio.
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		Img img = getItem(position);
		// The empty-picture icon is the placeholder passed in with the picture id.
		UIUtils.setWebImageUri(imageView, img.getPicid(), R.drawable.icon_pic_empty, 1);
		// With the Img as its tag, a click handler can find the picture from the view.
		imageView.setTag(img);
		return imageView;
	}
}
