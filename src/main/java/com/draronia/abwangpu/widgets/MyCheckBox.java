/*
 * An image view acting as a checkbox: it shows one of two drawables for the checked state and
 * toggles it on each click. Drawables and the start state come from XML attributes, with default
 * drawables filling any that are absent. The listener fires only on clicks, not on setChecked.
 */
package com.draronia.abwangpu.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.draronia.abwangpu.R;

public class MyCheckBox extends ImageView implements View.OnClickListener {

	public interface OnCheckedChangeListener {
		public void onCheckedChanged(View compoundButton, boolean isChecked);
	}
	OnCheckedChangeListener mOnCheckedChangeListener;

	private boolean mIsChecked = false;
	CheckBox mCheckBox;
	private Drawable mChoosedDrawable;
	private Drawable mNormalDrawable;

	/**
	 * Without attributes, it starts unchecked with both default drawables.
	 */
	public MyCheckBox(Context context) {
		super(context);
		setDefaultBg();
		init();
	}

	public MyCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void setDefaultBg() {
		if (mChoosedDrawable == null) {
			mChoosedDrawable = getResources().getDrawable(R.drawable.ic_bg_cb_checked);
		}
		if (mNormalDrawable == null) {
			mNormalDrawable = getResources().getDrawable(R.drawable.ic_bg_cb_default);
		}
	}


	public MyCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyCheckBox, defStyle, 0);
		// A missing drawable falls back to the defaults in setDefaultBg.
		mChoosedDrawable = typedArray.getDrawable(R.styleable.MyCheckBox_checkedDrawable);
		mNormalDrawable = typedArray.getDrawable(R.styleable.MyCheckBox_normalDrawable);
		mIsChecked = typedArray.getBoolean(R.styleable.MyCheckBox_startChecked, false);
		typedArray.recycle();
		// Defaults must be set before init, because init draws the current state at once.
		setDefaultBg();
		init();
	}

	private void init() {
		setOnClickListener(this);
		updateBackground();
	}
	
	private void updateBackground() {
		setImageDrawable(mIsChecked ? mChoosedDrawable : mNormalDrawable);
		invalidate();
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
		mOnCheckedChangeListener = l;
	}

	@Override
	public void onClick(View v) {
		// The view passed on is this checkbox, as it registers itself as its own click listener.
		mIsChecked = !mIsChecked;
		updateBackground();
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(v, mIsChecked);
		}
	}

	/**
	 * Redraws only; the change listener is not called, unlike a click.
	 */
	public void setChecked(boolean checked) {
		mIsChecked = checked;
		updateBackground();
	}

	public boolean isChecked() {
		return  mIsChecked;
	}

}
