/*
 * A horizontal tab bar built from ActionButton objects, with the selected tab drawn on a highlight
 * background. Each added tab gets the bar's own list, so its position is its index there, and
 * every addTab rebuilds all child views from that list. A click reads the tab from the tapped
 * child's tag, stores its index, restyles every label and then notifies the listener.
 */
package com.draronia.abwangpu.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abwangpu.R;

import java.util.ArrayList;
import java.util.List;

public class MyTabActionBar extends LinearLayout implements View.OnClickListener {
	public interface TabchangeListener {
		public void onTabChangeListener(int currentTab);
	}
	private List<ActionButton> mList = new ArrayList<ActionButton>();
	private int mCurrentTabIndex = 0;
	private TabchangeListener mTabchangeListener;

	public MyTabActionBar(Context context) {
		super(context);
		init();
		// The list is still empty here, so this only clears children; index 0 stays current, so
		// the first tab added is highlighted.
		reSetupViews(mCurrentTabIndex);
	}

	public MyTabActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		reSetupViews(mCurrentTabIndex);
	}

	private void init() {
		setBackgroundResource(R.drawable.ic_bg_tab);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void addTab(ActionButton tab) {
		if(tab != null) {
			tab.setTablist(mList);
			mList.add(tab);
		}
		reSetupViews(mCurrentTabIndex);
	}
	
	public void setonTabChangeListener(TabchangeListener l) {
		mTabchangeListener = l;
	}

	@Override
	public void onClick(View v) {
		ActionButton tab = (ActionButton) v.getTag();
		updateCurrentIndex(tab);
		refreshView(mCurrentTabIndex);
		if (mTabchangeListener != null) {
			mTabchangeListener.onTabChangeListener(mCurrentTabIndex);
		}
	}

	public void click(int index) {
		if (mCurrentTabIndex != index) {
			// Each tab is one child, so a child index equals a tab index here.
			onClick(getChildAt(index));
		}
	}

	public int getTabCount() {
		return mList == null ? 0 : mList.size();
	}

	private void updateCurrentIndex(ActionButton tab) {
		// indexOf matches the same ActionButton object, as ActionButton keeps Object's equals.
		mCurrentTabIndex = mList.indexOf(tab);
	}

	private void refreshView(int currentTabIndex) {
		for (int i = 0; i < mList.size(); i++) {
			// Each child is a wrapper layout; the label inside it carries the id R.id.index.
			TextView tv = (TextView) this.getChildAt(i).findViewById(R.id.index);
			setDisplayAttribute(currentTabIndex, i, tv);
		}
	}

	private void reSetupViews(int currentTabIndex) {
		removeAllViews();
		for (int i = 0; i < mList.size(); i++) {
			ActionButton tab = mList.get(i);
			TextView tv = new TextView(getContext());
			tv.setId(R.id.index);
			tv.setText(tab.getText());
			setDisplayAttribute(currentTabIndex, i, tv);
			LinearLayout ll = new LinearLayout(getContext());
			ll.setTag(tab);
			ll.setOnClickListener(this);
			ll.setGravity(Gravity.CENTER);
			ll.setPadding(5, 5, 5, 5);
			ll.addView(tv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			addView(ll, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
		}
	}

	/**
	 * Expects at least three tabs, since it reads children 0 to 2 directly.
	 */
	public void updateActionBarName(String name0, String name1, String name2) {
		((TextView) getChildAt(0).findViewById(R.id.index)).setText(name0);
		((TextView) getChildAt(1).findViewById(R.id.index)).setText(name1);
		((TextView) getChildAt(2).findViewById(R.id.index)).setText(name2);
	}

	private void setDisplayAttribute(int currentTabIndex, int tabIndex, TextView tv) {
		if (currentTabIndex == tabIndex) {
			tv.setBackgroundResource(R.drawable.ic_bg_tab_btn);
		} else {
			// Resource 0 clears the background of tabs that are not current.
			tv.setBackgroundResource(0);
		}
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(15, 10, 15, 10);
	}
}
