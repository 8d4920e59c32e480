/*
 * Measures every child into at most a third of the width and takes the tallest child as the row
 * height. It then places the children in a three-column grid of equal cells, left to right, then
 * down. addView(View) attaches a click listener that reports the index the child had when it was
 * added.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out as a grid of three columns, each child centred in its cell. A tap on a
 * child added with addView(View) is reported with that child and its position.
 */
public class DashboardLayout extends ViewGroup {

	public interface DashBoradItemClickListener {
		void onItemClick(View childView, int position);
	}

	private static final int COLUMNS = 3;
	private DashBoradItemClickListener mClickListener;

	public DashboardLayout(Context context) {
		super(context);
	}

	public void setClickListener(DashBoradItemClickListener listener) {
		mClickListener = listener;
	}

	@Override
	public void addView(View child) {
		// The index is fixed when the child is added: it is whatever getChildCount was then. Only
		// this overload attaches the listener.
		final int position = getChildCount();
		child.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.onItemClick(v, position);
				}
			}
		});
		super.addView(child);
	}

	private int getRows() {
		// Rounds the child count up to whole rows, with a minimum of one. 7 children give (7 + 2)
		// / 3 = 3 rows and 0 children give 1, so onLayout never divides by zero.
		return Math.max(1, (getChildCount() + COLUMNS - 1) / COLUMNS);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cellWidth = width / COLUMNS;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(maxHeight * getRows(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cellWidth = (r - l) / COLUMNS;
		int cellHeight = (b - t) / getRows();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int left = (i % COLUMNS) * cellWidth + (cellWidth - w) / 2;
			int top = (i / COLUMNS) * cellHeight + (cellHeight - h) / 2;
			child.layout(left, top, left + w, top + h);
		}
	}
}
