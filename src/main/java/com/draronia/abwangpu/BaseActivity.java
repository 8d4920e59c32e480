package com.draronia.abwangpu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.draronia.abwangpu.uiutils.UIUtils;

/**
 * Base of the app's screens: the title bar of the layouts (btn_left, actionbar_title, btn_right)
 * and one progress dialog at a time.
 */
public class BaseActivity extends Activity {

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

	public void setRightButton(int textId, View.OnClickListener l) {
		setRightButton(getString(textId), l);
	}

	public void showProgressDialog(String msg) {
		showProgressDialog(msg, null);
	}

	/**
	 * The dialog can be cancelled with Back, which calls l (may be null).
	 */
	public void showProgressDialog(String msg, DialogInterface.OnCancelListener l) {
		dismissProgressDialog();
		mProgressDialog = UIUtils.showProgressDialog(this, "", msg, l);
	}

	public void dismissProgressDialog() {
		UIUtils.dismissProgressDialog(mProgressDialog);
		mProgressDialog = null;
	}
}
