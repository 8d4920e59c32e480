/*
 * Base for expandable-list screens. It removes the window title bar, and setTitle writes the title
 * both to the activity and to the layout's title view through UIUtils, then hides that layout's
 * left and right buttons if they exist.
 */
package com.draronia.abwangpu.activity;

import android.app.ExpandableListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.draronia.abwangpu.R;
import com.draronia.abwangpu.uiutils.UIUtils;

/**
 * 封装公共的代码
 * 
 * 
 */
public class BaseExpandableListActivity extends ExpandableListActivity {
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		UIUtils.setActivityTitle(this, title);
		// Runs on every setTitle, so a subclass that wants a button visible must show it after
		// setting the title.
		hideButtons();
	}

	protected void hideButtons() {
		Button btn_lfet = (Button) findViewById(R.id.btn_left);
		// Layouts without these ids are allowed; the null checks skip the missing button.
		if (btn_lfet != null) {
			btn_lfet.setVisibility(View.INVISIBLE);
		}
		Button btn_right = (Button) findViewById(R.id.btn_right);
		if (btn_right != null) {
			btn_right.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set, so subclasses must call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
