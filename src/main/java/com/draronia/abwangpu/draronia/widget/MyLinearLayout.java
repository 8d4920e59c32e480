/*
 * Passes touches on this layout to its red_plus RedStarImageView child when one exists, otherwise
 * handles them as a normal LinearLayout.
 */
package com.draronia.abwangpu.draronia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.draronia.abwangpu.R;
import com.draronia.debug.ABTrace;

public class MyLinearLayout extends LinearLayout{
	
	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public boolean onTouchEvent(MotionEvent ev) {
		// Stays true when the star view exists, whatever it returns, so this layout keeps
		// receiving the rest of the gesture.
		boolean ret = true;
		RedStarImageView redStarImage = (RedStarImageView) findViewById(R.id.red_plus);
		if(redStarImage!=null) {
			ABTrace.trace("redStarImage is touch");
			redStarImage.onTouchEvent(ev);
		}else 
			ret = super.onTouchEvent(ev);
		return ret;
	}
}
