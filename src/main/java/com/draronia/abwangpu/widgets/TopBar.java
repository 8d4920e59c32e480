/*
 * A two-tab top bar that highlights the tapped tab and reports its index to a listener. The
 * attribute constructor lays out equal-width text tabs on a padded background, with the first
 * highlighted; check(index) goes through the same click path.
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

public class TopBar extends LinearLayout implements View.OnClickListener{
	private TabChangeListener mTabChangeListener;
	private List<String>      mNames = new ArrayList<String>();

	public TopBar(Context context) {
		// This constructor builds no tabs; only the attribute constructor adds them.
		super(context);
	}

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mNames.add("待回复");
		mNames.add("已回复");
		resetView();
	}

	private void resetView() {
		setBackgroundResource(R.drawable.ic_bg_tab);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(15, 7, 15, 7);
		removeAllViews();
		for (int i = 0; i < mNames.size(); i++) {
			String name = mNames.get(i);
			TextView btn = new TextView(getContext());
			btn.setTag(R.id.index, i);
			if (i == 0) {
				btn.setBackgroundResource(R.drawable.ic_bg_tab_btn);
			}
			btn.setGravity(Gravity.CENTER);
			btn.setText(name);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT,  1.0f);
			btn.setLayoutParams(lp );
			btn.setOnClickListener(this);
			addView(btn);
		}
	}

	@Override
	public void onClick(View v) {
		// No selected index is kept, so each click, even on the highlighted tab, clears all tabs,
		// highlights this one and calls the listener.
		for (int i = 0; i < getChildCount(); i++) {
			TextView  view = (TextView) getChildAt(i);
			view.setBackgroundResource(0);
		}
		v.setBackgroundResource(R.drawable.ic_bg_tab_btn);
		if (mTabChangeListener != null) {
			mTabChangeListener.tabChangeListener(v, (Integer)v.getTag(R.id.index));
		}
	}

	public void setTabChangeListener(TabChangeListener tabChangeListener) {
		this.mTabChangeListener = tabChangeListener;
	}

	public void check(int index) {
		getChildAt(index).performClick();
	}
}
