package com.draronia.abwangpu;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.draronia.abwangpu.uiutils.UIUtils;

/**
 * Base of the screens with support fragments: the title bar of the layouts (btn_left,
 * actionbar_title, btn_right) and one progress dialog at a time, as in BaseActivity.
 */
public class BaseFragmentActivity extends FragmentActivity {

	private ProgressDialog mProgressDialog;

	/**
	 * Sets no content, so subclasses may still request window features after this.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * The layout's btn_left, if any, closes the screen; its btn_right stays hidden until
	 * setRightButton.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		View right = findViewById(R.id.btn_right);
		if (right != null) {
			right.setVisibility(View.INVISIBLE);
		}
		View left = findViewById(R.id.btn_left);
		if (left != null) {
			left.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * Also shown in the layout's actionbar_title, if any.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		TextView titleView = (TextView) findViewById(R.id.actionbar_title);
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * Shows btn_right with the text and gives it the listener, which can tell it by R.id.btn_right.
	 */
	public void setRightButton(String text, View.OnClickListener l) {
		Button right = (Button) findViewById(R.id.btn_right);
		right.setText(text);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(l);
	}

	public void showProgressDialog(String msg) {
		dismissProgressDialog();
		mProgressDialog = UIUtils.showProgressDialog(this, "", msg);
	}

	public void dismissProgressDialog() {
		UIUtils.dismissProgressDialog(mProgressDialog);
		mProgressDialog = null;
	}
}
