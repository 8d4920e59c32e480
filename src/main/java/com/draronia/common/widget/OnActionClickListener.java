/*
 * Passes both the name and the index of the tapped action.
 */
package com.draronia.common.widget;

/**
 * Told which named action was tapped.
 */
public interface OnActionClickListener {
	void onClickAction(String name, int index);
}
