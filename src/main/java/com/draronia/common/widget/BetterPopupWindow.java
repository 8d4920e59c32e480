/*
 * Wraps a focusable, outside-touchable PopupWindow with a transparent background around an anchor
 * view, and leaves building the content to the subclass's onCreate, which calls setContentView.
 * showLikePopDownMenu drops it under the anchor and dismiss closes it.
 */
package com.draronia.common.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup anchored to a view. Subclasses build the content in onCreate, which the constructor
 * calls, so getRoot works right after construction. A tap outside dismisses it.
 */
public abstract class BetterPopupWindow {

	protected View anchor;
	private PopupWindow mWindow;
	private View mRoot;

	public BetterPopupWindow(View anchor) {
		this.anchor = anchor;
		mWindow = new PopupWindow(anchor.getContext());
		mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setOutsideTouchable(true);
		mWindow.setFocusable(true);
		// onCreate runs before the subclass constructor body and its field initialisers, so only
		// anchor and the window are ready inside it.
		onCreate();
	}

	protected abstract void onCreate();

	public void setContentView(View root) {
		mRoot = root;
		mWindow.setContentView(root);
	}

	public View getRoot() {
		return mRoot;
	}

	/**
	 * Shows the popup below the anchor, moved by the offsets.
	 */
	public void showLikePopDownMenu(int xOff, int yOff) {
		mWindow.showAsDropDown(anchor, xOff, yOff);
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}
