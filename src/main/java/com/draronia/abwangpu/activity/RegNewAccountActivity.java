/*
 * Only inflates the registration layout on top of the base fragment activity and adds no logic of
 * its own.
 */
package com.draronia.abwangpu.activity;

import android.os.Bundle;

import com.draronia.abwangpu.BaseFragmentActivity;
import com.draronia.abwangpu.R;

public class RegNewAccountActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_new_account);
	}

}
