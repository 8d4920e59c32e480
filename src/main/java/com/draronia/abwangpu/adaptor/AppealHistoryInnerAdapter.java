/*
 * Fills each row of the appeal history list with the AppealRecord at that position.
 */
package com.draronia.abwangpu.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.abwangpu.types.AppealRecord;
import com.draronia.abwangpu.uiutils.ListUiUtils;

import java.util.List;

public class AppealHistoryInnerAdapter extends BaseListAdapter<AppealRecord> {
	public AppealHistoryInnerAdapter(Activity context, List<AppealRecord> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppealRecord record = getItem(position);
		// Row creation, including any reuse of convertView, is left to
		// ListUiUtils.createAppealRecord.
		return ListUiUtils.createAppealRecord(record, position, convertView, parent);
	}

}
