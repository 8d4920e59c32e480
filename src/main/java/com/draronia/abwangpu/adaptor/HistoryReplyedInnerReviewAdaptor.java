/*
 * Adapts a list of earlier review replies, leaving row building and view reuse to ListUiUtils.
 */
package com.draronia.abwangpu.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.abwangpu.types.Review;
import com.draronia.abwangpu.uiutils.ListUiUtils;

import java.util.List;

/**
 * Earlier replies to a review, one row each through ListUiUtils.createHistoryReviewItem.
 */
public class HistoryReplyedInnerReviewAdaptor extends BaseListAdapter<Review> {

	public HistoryReplyedInnerReviewAdaptor(Activity activity, List<Review> list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Passes convertView on, so any reuse of recycled rows happens in ListUiUtils.
		return ListUiUtils.createHistoryReviewItem(position, convertView, parent, getItem(position));
	}
}
