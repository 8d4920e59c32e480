/*
 * Gives each plain screen a window with no title, and one tracked progress dialog. Each
 * setContentView triggers onContentChanged, which lets TitleBar wire up the layout's bar. setTitle
 * and setRightButton then fill the bar. setRightButton must come after setContentView, because a
 * later content change hides btn_right again.
 */
package com.draronia.abwangpu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.draronia.abwangpu.uiutils.UIUtils;

/**
 * Base of the app's screens: the title bar of the layouts (btn_left, actionbar_title, btn_right)
 * and one progress dialog at a time.
 */
public class BaseActivity extends Activity {

	/**
	 * The dialog now shown, or null; there is at most one at a time.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Sets no content, so subclasses may still request window features after this.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the subclass's setContentView, which comes after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Runs on every setContentView, so setting content again hides btn_right again and rewires
		// btn_left.
		TitleBar.init(this);
	}

	/**
	 * Also shown in the layout's actionbar_title, if any.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		TitleBar.setTitle(this, title);
	}

	public void setRightButton(String text, View.OnClickListener l) {
		TitleBar.setRightButton(this, text, l);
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
		// Closing the previous dialog first keeps only one on screen and leaves none without a
		// reference.
		dismissProgressDialog();
		mProgressDialog = UIUtils.showProgressDialog(this, "", msg, l);
	}

	public void dismissProgressDialog() {
		UIUtils.dismissProgressDialog(mProgressDialog);
		// Cleared so that a later call passes null instead of the closed dialog.
		mProgressDialog = null;
	}
}
