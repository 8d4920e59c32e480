/*
 * Draws each city of the list as one centered text row.
 */
package com.draronia.abwangpu.adaptor;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.abwangpu.types.City;
import com.draronia.abwangpu.uiutils.UIUtils;

import java.util.List;

/**
 * City names for the left pane of the store picker. The row is a plain TextView; the hosting
 * LinearAdapterView draws the selection background.
 */
public class PpcCitiesAdapter extends BaseListAdapter<City> {

	public PpcCitiesAdapter(Activity activity, List<City> list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		// Style is set only on new rows; recycled rows keep it and get only a new tag and text.
		if (row == null) {
			row = new TextView(parent.getContext());
			int padding = UIUtils.dpi2px(parent.getContext(), 12);
			row.setPadding(padding, padding, padding, padding);
			row.setGravity(Gravity.CENTER);
			row.setTextColor(0xFF333333);
			// 16 in scaled pixels, the unit setTextSize(float) uses.
			row.setTextSize(16);
		}
		City city = getItem(position);
		// Holding the City as the tag lets the pane's click handler read it from the row.
		row.setTag(city);
		row.setText(city.getName());
		return row;
	}
}
