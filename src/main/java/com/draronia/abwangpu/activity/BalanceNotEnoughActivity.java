/*
 * Tells the user the balance is too low and offers two choices: the dial button calls the service
 * number from the string resource and then closes, and cancel just closes. Nothing here calls
 * setOnClickListener, so onClick only runs if the layout routes clicks to it.
 */
package com.draronia.abwangpu.activity;

import android.os.Bundle;
import android.view.View;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.utils.SystemUtils;

/**
 * 余额不足
 * 
 * 
 */
public class BalanceNotEnoughActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_not_enought);
	}

	@Override
	public void onClick(View v) {
		// Other view ids fall through both branches and do nothing.
		if (v.getId() == R.id.dial) {
			SystemUtils.dial(this,
					getResources().getString(R.string.service_tel_prompt));
			finish();
		} else if (v.getId() == R.id.cancel) {
			finish();
		}
	}
}
