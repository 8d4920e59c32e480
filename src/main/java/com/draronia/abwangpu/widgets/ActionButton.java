/*
 * Holds a tab's label and a reference to the owning bar's shared tab list, from which the tab
 * computes its own position.
 */
package com.draronia.abwangpu.widgets;

import android.content.Context;

import java.util.List;

public class ActionButton {
	private Context mContext;
	private CharSequence mName;
	private List<ActionButton> mTabList;

	public ActionButton(Context context) {
		mContext = context;
	}

	public void setTablist(List<ActionButton> list) {
		mTabList = list;
	}

	public ActionButton setText(CharSequence text) {
		mName = text;
		return this;
	}

	public ActionButton setText(int resId) {
		mName = mContext.getResources().getString(resId);
		return  this;
	}

	public CharSequence getText() {
		return mName;
	}

	/**
	 * Returns -1 before a list is set; otherwise indexOf, which matches this exact object, as
	 * ActionButton keeps Object's equals.
	 */
	public int getPosition() {
		return mTabList == null ? -1 : mTabList.indexOf(this);
	}
}
