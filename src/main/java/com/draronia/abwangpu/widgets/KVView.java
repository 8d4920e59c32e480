/*
 * Lays out a key view and a value view side by side, each moved into its own background frame
 * after inflation. onFinishInflate wraps the key first, then the value, so the key frame sits left
 * of the value frame, weighted 2 to 4, giving them one third and two thirds of the width.
 * onMeasure then stretches every child to the tallest child's height so both frames match.
 */
package com.draronia.abwangpu.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.draronia.abwangpu.R;
import com.draronia.debug.ABTrace;

public class KVView extends LinearLayout {
	private View mKeyView;
	private View mValueView;

	public KVView(Context context) {
		super(context);
	}

	public KVView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ABTrace.trace("------------------------ onMeasure ");
		// Example: frames measured 40 and 60 tall are both remeasured at 60, each keeping the
		// width super.onMeasure gave it.
		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int widthSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY);
			int heightSpec = MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY);
			child.measure(widthSpec, heightSpec);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		wrapKeyView();
		wrapValueView();
	}

	private void wrapValueView() {
		FrameLayout valueContainer = new FrameLayout(getContext());
		valueContainer.setId(R.id.ValueContainerId);
		LinearLayout.LayoutParams valueContainerParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 4.0f);
		valueContainer.setLayoutParams(valueContainerParams);
		valueContainer.setBackgroundResource(R.drawable.ic_bg_publish_youhui_itemright);
		addView(valueContainer);
		// On first inflation the field is still null, so the view is found by id and detached from
		// this layout before moving into the frame, since a view can have only one parent.
		if (mValueView != null) {
			removeView(mValueView);
		} else {
			mValueView = findViewById(R.id.ValueId);
			if (mValueView != null) {
				removeView(mValueView);
			}
		}
		FrameLayout.LayoutParams valueParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		mValueView.setLayoutParams(valueParams);
		valueContainer.addView(mValueView);
	}

	private void wrapKeyView() {
		FrameLayout keyContainer = new FrameLayout(getContext());
		keyContainer.setId(R.id.keyContainerId);
		LinearLayout.LayoutParams keyContainerParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
		keyContainer.setLayoutParams(keyContainerParams);
		keyContainer.setBackgroundResource(R.drawable.ic_bg_publish_youhui_itemleft);
		addView(keyContainer);
		if (mKeyView != null) {
			removeView(mKeyView);
		} else {
			mKeyView = findViewById(R.id.keyId);
			if (mKeyView != null) {
				removeView(mKeyView);
			}
		}
		// The key is centered in its frame at its own height, while the value fills its frame.
		FrameLayout.LayoutParams keyParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		mKeyView.setLayoutParams(keyParams);
		keyContainer.addView(mKeyView);
	}
}
