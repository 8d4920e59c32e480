/*
 * Vertical LinearLayout that creates one child view per adapter item, with no recycling.
 * setAdapter registers a DataSetObserver, and each data change posts a rebuild to a Handler; the
 * rebuild removes all children and asks the adapter for new views. One selected position survives
 * rebuilds and is shown with a gray background. Clicks move it and reach an
 * AdapterView.OnItemClickListener. Dividers are painted above each child except the first, and
 * below the last.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.draronia.abwangpu.R;

public class LinearAdapterView extends LinearLayout implements
		View.OnClickListener {

	public LinearAdapterView(Context context) {
		this(context, null);
	}

	public LinearAdapterView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public LinearAdapterView(Context context, AttributeSet attrs,
			int defaultStyle) {
		super(context, attrs);

		mHandler = new Handler();
		// The divider comes from an android:divider resource reference in XML. Any other value, or
		// no attributes at all, falls back to the default list divider.
		int resId = attrs != null ? attrs.getAttributeResourceValue(ANDROID_NS,
				"divider", -1) : -1;
		if (resId != -1) {
			mDivider = context.getResources().getDrawable(resId);
		} else {
			mDivider = context.getResources()
					.getDrawable(R.drawable.list_divider);
		}
		setOrientation(VERTICAL);
	}

	public Adapter getAdapter() {
		return mAdapter;
	}

	// 点击条目：更新选中背景并通知监听器
	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			// Clears the old highlight first; once the data has shrunk, mSelectedPosition may name
			// no child. Without a listener, clicks change nothing.
			View selected = getChildAt(mSelectedPosition);
			if (selected != null) {
				selected.setBackgroundResource(R.drawable.bg_white2);
			}
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) == v) {
					mSelectedPosition = i;
					// The child index serves as both position and id, and no AdapterView parent is
					// passed.
					mOnItemClickListener.onItemClick(null, v, i, i);
					v.setBackgroundResource(R.drawable.bg_gray);
				}
			}
			this.invalidate();
		} else {
			return;
		}
	}

	public void onFocusChange(View v, boolean hasFocus) {
		v.setSelected(hasFocus);
	}

	public boolean onLongClick(View v) {
		return false;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	/**
	 * The old adapter is unregistered first so its changes stop triggering rebuilds. A null
	 * adapter still reloads, which clears all children. mSelectedPosition is kept, so the same
	 * index stays highlighted in the new data.
	 */
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		reload();
	}

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reload();
		}

		@Override
		public void onInvalidated() {
			reload();
		}
	};

	private void reload() {
		// Posting defers the rebuild to the handler's thread, so children change only after
		// setAdapter or the observer has returned.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				removeAllViews();
				if (mAdapter != null) {
					int count = mAdapter.getCount();
					for (int i = 0; i < count; i++) {
						View v = mAdapter.getView(i, null, LinearAdapterView.this);
						v.setOnClickListener(LinearAdapterView.this);
						// The selected position starts at 0, so the first item is highlighted on
						// the first load, before any click.
						if (mSelectedPosition == i) {
							v.setBackgroundResource(R.drawable.bg_gray);
						}
						addView(v);
					}
				}
			}
		});
	}

	protected int getCount() {
		return mAdapter != null ? mAdapter.getCount() : 0;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (mDivider != null) {
			drawDividersVertical(canvas);
		}
	}

	protected boolean hasDividerBeforeChildAt(int childIndex) {
		return childIndex > 0;
	}

	private void drawHorizontalDivider(Canvas canvas, int top) {
		// The divider spans the padded width, inset by mDividerPadding, and is mDividerHeight
		// tall. For example, width 480 with no padding and top 100 gives bounds (0, 100, 480,
		// 101).
		mDivider.setBounds(getPaddingLeft() + mDividerPadding, top, getWidth()
				- getPaddingRight() - mDividerPadding, top + mDividerHeight);
		mDivider.draw(canvas);
	}

	private void drawDividersVertical(Canvas canvas) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child != null && child.getVisibility() != GONE) {
				if (hasDividerBeforeChildAt(i)) {
					final LayoutParams lp = (LayoutParams) child
							.getLayoutParams();
					// The divider is drawn at the top of the child's margin. With topMargin 0 it
					// covers the child's first pixel row, since no space is reserved for it.
					final int top = child.getTop() - lp.topMargin;
					drawHorizontalDivider(canvas, top);
				}
			}
		}

		// Index 0 never gets a divider, so with no children no trailing divider is drawn.
		if (hasDividerBeforeChildAt(count)) {
			final View child = getChildAt(count - 1);
			int bottom = 0;
			if (child == null) {
				bottom = getHeight() - getPaddingBottom() - mDividerHeight;
			} else {
				final LayoutParams lp = (LayoutParams) child.getLayoutParams();
				bottom = child.getBottom() + lp.bottomMargin;
			}
			drawHorizontalDivider(canvas, bottom);
		}
	}

	private AdapterView.OnItemClickListener mOnItemClickListener;
	private Adapter mAdapter;
	private Drawable mDivider;
	private int mDividerHeight = 1;
	private int mDividerPadding = 0;
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	private Handler mHandler = new Handler();
	private int mSelectedPosition = 0;

	public int getSelcetedIndex() {
		return mSelectedPosition;
	}
}
