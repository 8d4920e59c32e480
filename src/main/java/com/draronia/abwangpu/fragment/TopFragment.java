/*
 * Tab bar for the registration screen that swaps the content fragment between a phone form and an
 * email form. Only tab_1 and tab_2 get buttons in mTopButtons, so lookups for tab_3 return null
 * and are skipped. A click restyles every button as normal, then the clicked one as focused, and
 * replaces R.id.fragment_content. mCheckedId makes a repeated click on the current tab do nothing.
 * check(i) selects a tab by its index through performClick.
 */
package com.draronia.abwangpu.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.draronia.abwangpu.R;

import java.util.HashMap;

public class TopFragment extends Fragment implements OnClickListener {
	/**
	 * The array order gives the index used by check(). The tab_3 entry never gets a button in the
	 * map.
	 */
	private final int[] mTabIds = {
			R.id.tab_1, 
			R.id.tab_2, 
			R.id.tab_3};
	
	/**
	 * Id of the last handled tab; a click on that id returns before any restyling or fragment
	 * swap.
	 */
	private int mCheckedId;

	private HashMap<Integer, Button> mTopButtons = new HashMap<Integer, Button>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_reg_top_tab, container,
				false);
		Button tabBtn = (Button) view.findViewById(R.id.tab_1);
		if (tabBtn != null) {
			tabBtn.setOnClickListener(this);
		}
		// Stored even when findViewById returns null; every later lookup checks for null.
		mTopButtons.put(R.id.tab_1, tabBtn);
		tabBtn = (Button) view.findViewById(R.id.tab_2);
		if (tabBtn != null) {
			tabBtn.setOnClickListener(this);
		}
		mTopButtons.put(R.id.tab_2, tabBtn);

		// Clicks tab_1 during view creation, so the phone form is loaded and this tab shows as
		// focused when the bar first appears.
		check(0);
		return view;
	}

	@Override
	public void onClick(View v) {
		int checkedViewId = v.getId();
		if (checkedViewId == mCheckedId) {
			return;
		}

		for (int id : mTabIds) {
			Button button = mTopButtons.get(id);
			if (button != null) {
				button.setBackgroundResource(R.drawable.ic_bg_btn_reg_tab_normal);
				button.setTextColor(Color.rgb(100, 100, 100));
			}
		}

		Button button = mTopButtons.get(checkedViewId);
		if (button != null) {
			button.setBackgroundResource(R.drawable.ic_bg_btn_reg_tab_focus);
			button.setTextColor(Color.rgb(200, 100, 100));
		}
		// This is the manager that holds this fragment, so R.id.fragment_content must be in the
		// same host layout.
		FragmentManager fm = getFragmentManager();
		if (checkedViewId == R.id.tab_1) {
			if (fm != null) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.fragment_content, RegByTelFragment.instance());
				ft.commit();
			}
		} else if (checkedViewId == R.id.tab_2) {
			if (fm != null) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.fragment_content, RegByEmailFragment.instance());
				ft.commit();
			}
		} 
		mCheckedId = checkedViewId;
	}

	public void check(int i) {
		// An index past the array end is ignored, and a negative one would throw. check(2) maps to
		// tab_3, which has no button, so nothing happens.
		if (i < mTabIds.length) {
			int id = mTabIds[i];
			Button button = mTopButtons.get(id);
			if (button != null) {
				button.performClick();
			}
		}
	}

}
