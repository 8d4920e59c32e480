/*
 * An empty screen on the shared base activity; onCreate only calls the superclass.
 */
package com.draronia.debug;

import android.os.Bundle;

import com.draronia.abwangpu.BaseFragmentActivity;

public class TestActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
