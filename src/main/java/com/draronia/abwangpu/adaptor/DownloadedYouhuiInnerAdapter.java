/*
 * Fills each row of the downloaded-discount list with the DownloadYouhuiRecord at that position.
 */
package com.draronia.abwangpu.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.abwangpu.types.DownloadYouhuiRecord;
import com.draronia.abwangpu.uiutils.ListUiUtils;

import java.util.List;

public class DownloadedYouhuiInnerAdapter extends BaseListAdapter<DownloadYouhuiRecord> {

	public DownloadedYouhuiInnerAdapter(Activity context,
			List<DownloadYouhuiRecord> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadYouhuiRecord youhui = getItem(position);
		// ListUiUtils.createDownloadedYouhuiRecord builds the row and receives convertView.
		return ListUiUtils.createDownloadedYouhuiRecord(youhui, position, convertView, parent);
	}

}
