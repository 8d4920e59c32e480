/*
 * Fills each row of the bill requery list with the BillRecord at that position.
 */
package com.draronia.abwangpu.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.abwangpu.types.BillRecord;
import com.draronia.abwangpu.uiutils.ListUiUtils;

import java.util.List;

public class BillRequeryInnerAdapter extends BaseListAdapter<BillRecord> {
	public BillRequeryInnerAdapter(Activity context, List<BillRecord> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BillRecord record = getItem(position);
		// ListUiUtils.createBillRecords builds the view and receives convertView for reuse.
		return ListUiUtils.createBillRecords(record, position, convertView, parent);
	}

}
