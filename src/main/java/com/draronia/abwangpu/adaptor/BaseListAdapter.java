/*
 * Holds the list handling shared by the app's list adapters, so subclasses only build rows.
 */
package com.draronia.abwangpu.adaptor;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list that it keeps by reference (an empty list for null). Changing the list does
 * not notify; callers call notifyDataSetChanged. Subclasses build the rows in getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	/**
	 * Never null after construction, since setList swaps null for an empty list.
	 */
	protected List<T> mList;

	public BaseListAdapter(Activity activity, List<T> list) {
		setList(list);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids shift when items are added or removed.
		return position;
	}

	public List<T> getList() {
		return mList;
	}

	public void setList(List<T> list) {
		// The list itself is kept, so appendList and remove also change the caller's list.
		mList = list != null ? list : new ArrayList<T>();
	}

	public void resetList(List<T> list) {
		setList(list);
	}

	public void appendList(List<T> list) {
		if (list != null) {
			// The list must be modifiable; a null list adds nothing.
			mList.addAll(list);
		}
	}

	public boolean has(T item) {
		return mList.contains(item);
	}

	public void remove(T item) {
		// Removes only the first item equal to the given one, by equals.
		mList.remove(item);
	}
}
