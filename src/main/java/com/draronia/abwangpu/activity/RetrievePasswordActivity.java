/*
 * Shows a password-recovery prompt with the portal address highlighted, and opens that portal in a
 * browser from onClick.
 */
package com.draronia.abwangpu.activity;

import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.uiutils.UIUtils;

public class RetrievePasswordActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_password);
		setRetrievePasswordPrompt();
	}
	
	private void setRetrievePasswordPrompt() {
		// The text between the two "##" markers gets the light-blue colour span.
		CharSequence prompt = UIUtils.setSpanBetweenTokens("请访问:##portal.example##点击找回密码，或者拨打客户电话进行咨询", "##", new ForegroundColorSpan(getResources().getColor(R.color.light_blut)));
		TextView tv = (TextView)findViewById(R.id.retrieve_password_prompt);
		tv.setText(prompt);
	}

	@Override
	public void onClick(View v) {
		// Opens the same URL for any view routed here; v is not checked.
		UIUtils.browserUrl(this, "http://portal.example");
	}
}
