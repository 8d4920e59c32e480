/*
 * Adapts a list of weibo posts, leaving row building and view reuse to ListUiUtils.
 */
package com.draronia.abwangpu.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.abwangpu.types.Statuses;
import com.draronia.abwangpu.uiutils.ListUiUtils;

import java.util.List;

/**
 * Weibo posts, one row each through ListUiUtils.createWeiboItem.
 */
public class WeiboListInnserAdapter extends BaseListAdapter<Statuses> {

	public WeiboListInnserAdapter(Activity activity, List<Statuses> list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The argument order differs from createHistoryReviewItem: the item comes first, then the
		// position.
		return ListUiUtils.createWeiboItem(getItem(position), position, convertView, parent);
	}
}
