/*
 * Callback through which tab widgets report the clicked view and its index.
 */
package com.draronia.abwangpu.widgets;

import android.view.View;

public interface TabChangeListener {
	public void tabChangeListener(View v, int index);
}
