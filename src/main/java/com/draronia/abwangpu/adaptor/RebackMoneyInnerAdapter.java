/*
 * Shows refund records and leaves each row's view, including reuse of convertView, to
 * ListUiUtils.createRebackMoneyRecordsItem.
 */
package com.draronia.abwangpu.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.abwangpu.types.RebackMoneyRecord;
import com.draronia.abwangpu.uiutils.ListUiUtils;

import java.util.List;

/**
 * 返款记录的ListView的adaptor
 */
public class RebackMoneyInnerAdapter extends BaseListAdapter<RebackMoneyRecord>{
	
	/**
	 * getItem and the backing list come from BaseListAdapter; this class adds only row rendering.
	 */
	public RebackMoneyInnerAdapter(Activity activity, List<RebackMoneyRecord> list) {
		super(activity, list);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			return ListUiUtils.createRebackMoneyRecordsItem(getItem(position),position,convertView,parent);
	}
}
