/*
 * A row of four equal-width tabs for review counts, where a click highlights the tapped tab and
 * reports its index. The attribute constructor builds each tab as a frame holding a white,
 * centered text view with a fixed id and a badge, with a divider image between neighbours, so
 * seven children in all. onMeasure gives each frame a quarter of the width, and onClick keeps the
 * last chosen index so that repeat taps on it do nothing.
 */
package com.draronia.abwangpu.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abwangpu.R;
import com.draronia.common.widget.BadgeView;

public class MyRadioGroup extends LinearLayout implements View.OnClickListener{
	private TabChangeListener  mTabChangeListener;
	private int mChildCount = 4;
	private int mCheckedIndex = -1;

	public MyRadioGroup(Context context) {
		super(context);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		int[] ids = {R.id.all_review_count, R.id.bad_review_count, R.id.mid_review_count, R.id.good_review_count};
		for (int i = 0; i < mChildCount; i++) {
			FrameLayout container = new FrameLayout(context);
			container.setBackgroundResource(R.drawable.bg_transparent);
			container.setOnClickListener(this);
			// The tab index lives under R.id.index, while the plain tag holds the badge, so both
			// can be read back from the frame.
			container.setTag(R.id.index, i);
			LinearLayout.LayoutParams lpContainer = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);
			addView(container, lpContainer);
			TextView child = new TextView(context);
			child.setId(ids[i]);
			child.setGravity(Gravity.CENTER);
			child.setTextColor(0xFFFFFFFF);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			container.addView(child , lp);
			BadgeView  bade = new BadgeView(getContext(), child);
			bade.setText("10");
			container.setTag(bade);
			if (i < mChildCount - 1) {
				ImageView divderImage = new ImageView(getContext());
				divderImage.setImageResource(R.drawable.ic_divder_v);
				LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				addView(divderImage, lpImage);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Example: at 480 pixels each frame is remeasured at 120 wide, keeping its height;
		// dividers are image views, not view groups, so they keep their own measured size.
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width / mChildCount, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ViewGroup) {
				int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY);
				child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
			}
		}
	}

	public void setTabChangeListener(TabChangeListener tabChangeListener) {
		this.mTabChangeListener = tabChangeListener;
	}

	@Override
	public void onClick(View v) {
		// mCheckedIndex starts at -1, so the first click on any tab always goes through.
		if (((Integer)v.getTag(R.id.index) != mCheckedIndex)) {
			for (int i = 0; i < getChildCount(); i++) {
				// This clears the dividers too, as they are children alongside the frames.
				getChildAt(i).setBackgroundResource(R.drawable.bg_transparent);
			}
			v.setBackgroundResource(R.drawable.bg_tab_item_selected);
			if (mTabChangeListener != null) {
				mTabChangeListener.tabChangeListener(v, (Integer)v.getTag(R.id.index));
			}
			// The index is stored only after the listener call.
			mCheckedIndex = (Integer) v.getTag(R.id.index);
		} else {
			return ;
		}
	}

	/**
	 * index is a child index, and dividers are children too, so tab n is child 2n.
	 */
	public void check (int index) {
		getChildAt(index).performClick();
	}
}
