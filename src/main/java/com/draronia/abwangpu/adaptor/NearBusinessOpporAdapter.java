/*
 * Shows a list of WeiboUser entries and leaves each row's view, including reuse of convertView, to
 * ListUiUtils.createNearBusinessOpporItem.
 */
package com.draronia.abwangpu.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.abwangpu.types.WeiboUser;
import com.draronia.abwangpu.uiutils.ListUiUtils;

import java.util.List;

public class NearBusinessOpporAdapter extends  BaseListAdapter<WeiboUser>{

	/**
	 * getItem and the backing list come from BaseListAdapter; this class adds only row rendering.
	 */
	public NearBusinessOpporAdapter(Activity activity, List<WeiboUser> list) {
		super(activity, list);
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			return ListUiUtils.createNearBusinessOpporItem(getItem(position),position,convertView,parent);
	}
}
