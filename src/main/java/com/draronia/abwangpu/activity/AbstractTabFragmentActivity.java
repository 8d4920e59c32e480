/*
 * Base activity that runs the normal creation steps, then calls initFragments, which each subclass
 * must supply to build its fragments.
 */
package com.draronia.abwangpu.activity;

import android.os.Bundle;

import com.draronia.abwangpu.BaseFragmentActivity;

public abstract class AbstractTabFragmentActivity extends BaseFragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initFragments();
	}

	protected abstract void initFragments();
}
