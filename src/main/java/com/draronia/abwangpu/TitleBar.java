/*
 * Finds the title-bar views by id on the activity, so it works with any layout that includes them.
 * init and setTitle skip views the layout lacks.
 */
package com.draronia.abwangpu;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The title bar of the layouts (btn_left, actionbar_title, btn_right), shared by BaseActivity and
 * BaseFragmentActivity.
 */
final class TitleBar {

	private TitleBar() {
	}

	/**
	 * The layout's btn_left, if any, closes the screen; its btn_right stays hidden until
	 * setRightButton.
	 */
	static void init(final Activity activity) {
		// INVISIBLE keeps its space in the bar while hidden.
		View right = activity.findViewById(R.id.btn_right);
		if (right != null) {
			right.setVisibility(View.INVISIBLE);
		}
		View left = activity.findViewById(R.id.btn_left);
		if (left != null) {
			left.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Finishes without setting a result, so a caller waiting for one gets
					// RESULT_CANCELED.
					activity.finish();
				}
			});
		}
	}

	/**
	 * Shows the title in the layout's actionbar_title, if any.
	 */
	static void setTitle(Activity activity, CharSequence title) {
		TextView titleView = (TextView) activity.findViewById(R.id.actionbar_title);
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * Shows btn_right with the text and gives it the listener, which can tell it by R.id.btn_right.
	 */
	static void setRightButton(Activity activity, String text, View.OnClickListener l) {
		// Precondition: the layout must have btn_right, because unlike init and setTitle this
		// method has no null check.
		Button right = (Button) activity.findViewById(R.id.btn_right);
		right.setText(text);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(l);
	}
}
