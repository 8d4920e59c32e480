/*
 * Two side-by-side review tabs, each with its own default and focused background drawn from arrays
 * indexed by tab position. The attribute constructor builds one text view per name, tagging it
 * with its index and focusing the first. A click on an unfocused tab resets every tab to its
 * default image, focuses the clicked one, notifies the listener and records its index.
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

public class ReviewTabWidget extends LinearLayout implements View.OnClickListener{
	private TabChangeListener mTabChangeListener;
	private List<String>      mNames = new ArrayList<String>();
	/**
	 * Both arrays need one entry per name, as each tab looks up its images by index.
	 */
	private int[]             mDefaultBgResId = {R.drawable.ic_bg_replyed_review_default, R.drawable.ic_bg_history_replyed_default};
	private int[]             mFocusBgResId  = {R.drawable.ic_bg_replyed_review_focus, R.drawable.ic_bg_history_replyed_focus};
	/**
	 * Starts at 0 to match the first tab being drawn focused in resetView.
	 */
	private int               mFocusedIndex = 0;

	public ReviewTabWidget(Context context) {
		super(context);
	}

	public ReviewTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mNames.add("回复点评");
		mNames.add("历史回复");
		resetView();
	}

	private void resetView() {
		setGravity(Gravity.CENTER_VERTICAL);
		removeAllViews();
		for (int i = 0; i < mNames.size(); i++) {
			String name = mNames.get(i);
			TextView btn = new TextView(getContext());
			btn.setTag(R.id.index, i);
			if (i == 0) {
				btn.setBackgroundResource(mFocusBgResId[i]);
			} else {
				btn.setBackgroundResource(mDefaultBgResId[i]);
			}
			btn.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
			lp.setMargins(10, 20, 0, 20);
			btn.setLayoutParams(lp );
			btn.setOnClickListener(this);
			addView(btn);
		}
	}

	@Override
	public void onClick(View v) {
		// Taps on the already focused tab are ignored, so the listener is not called again.
		if (isChecked(v)) {
			return ;
		} else {
			for (int i = 0; i < getChildCount(); i++) {
				// The loop index doubles as the tab index, as children are added in name order.
				TextView  view = (TextView) getChildAt(i);
				view.setBackgroundResource(mDefaultBgResId[i]);
			}
			v.setBackgroundResource(mFocusBgResId[(Integer)v.getTag(R.id.index)]);
			if (mTabChangeListener != null) {
				mTabChangeListener.tabChangeListener(v, (Integer)v.getTag(R.id.index));
			}
			mFocusedIndex = (Integer)v.getTag(R.id.index);
		}
	}

	private boolean isChecked(View v) {
		return mFocusedIndex == (Integer) v.getTag(R.id.index);
	}

	public void setTabChangeListener(TabChangeListener tabChangeListener) {
		this.mTabChangeListener = tabChangeListener;
	}

	/**
	 * Goes through performClick, so the listener fires, also when index is already focused.
	 */
	public void check(int index) {
		mFocusedIndex = -1;
		getChildAt(index).performClick();
	}
}
