/*
 * Lists the areas of the city named in the intent and returns the one tapped. mAreas feeds the
 * adapter directly, so a row's position picks its name.
 */
package com.draronia.abwangpu.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.draronia.abwangpu.R;
import com.draronia.abwangpu.types.Place;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.wbwangpu.persistant.DataProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择区县：列出extra "city"的区县，返回"area"。
 */
public class PlaceFilterActivity extends ListActivity {

	/**
	 * Filled once in onCreate in DataProvider's order, so list positions match it.
	 */
	private List<String> mAreas = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_filter);
		UIUtils.setActivityTitle(this, "选择区县");
		// The city extra is null when the caller passed none.
		List<Place> places = new DataProvider(this).getArea(getIntent().getStringExtra("city"));
		for (Place place : places) {
			// The toString of getArea is both the text shown and the value returned.
			mAreas.add(place.getArea().toString());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mAreas));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent data = new Intent();
		data.putExtra("area", mAreas.get(position));
		setResult(RESULT_OK, data);
		finish();
	}
}
