/*
 * Fills each row of the bill detail list with the BillDetailRecord at that position.
 */
package com.draronia.abwangpu.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.abwangpu.types.BillDetailRecord;
import com.draronia.abwangpu.uiutils.ListUiUtils;

import java.util.List;

public class BillDetailInnerAdapter extends BaseListAdapter<BillDetailRecord> {
	public BillDetailInnerAdapter(Activity context, List<BillDetailRecord> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BillDetailRecord record = getItem(position);
		// The view, including any reuse of convertView, comes from
		// ListUiUtils.createBillDetaillRecordItem.
		return ListUiUtils.createBillDetaillRecordItem(record, position, convertView, parent);
	}

}
