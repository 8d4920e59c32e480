/*
 * Popup window anchored to a view that carries an arbitrary object given at construction, which
 * getAnchorInfo returns. onCreate inflates the popup_more layout through the anchor's context and
 * sets it as the content.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.abwangpu.R;

public class MoreFunsPopupWindow extends BetterPopupWindow {

	private Object mItemInfo;

	public MoreFunsPopupWindow(View anchor, Object itemInfo) {
		super(anchor);
		mItemInfo = itemInfo;
	}

	@Override
	protected void onCreate() {
		// inflate layout
		LayoutInflater inflater = (LayoutInflater) anchor.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup root = (ViewGroup) inflater
				.inflate(R.layout.popup_more, null);

		// set the inflated view as what we want to display
		this.setContentView(root);

	}

	public Object getAnchorInfo() {
		return mItemInfo;
	}
}
