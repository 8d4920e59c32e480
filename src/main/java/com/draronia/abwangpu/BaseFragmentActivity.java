/*
 * Gives FragmentActivity screens the same title-bar and progress-dialog handling as BaseActivity.
 * TitleBar.init runs on each content change, so setRightButton belongs after setContentView. Here
 * the progress dialog takes no cancel listener.
 */
package com.draronia.abwangpu;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.draronia.abwangpu.uiutils.UIUtils;

/**
 * Base of the screens with support fragments: the title bar of the layouts (btn_left,
 * actionbar_title, btn_right) and one progress dialog at a time, as in BaseActivity.
 */
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * At most one dialog; null when none is shown.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Sets no content, so subclasses may still request window features after this.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before the subclass's setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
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

	public void showProgressDialog(String msg) {
		// Replaces any dialog already shown, so two are never stacked.
		dismissProgressDialog();
		mProgressDialog = UIUtils.showProgressDialog(this, "", msg);
	}

	public void dismissProgressDialog() {
		UIUtils.dismissProgressDialog(mProgressDialog);
		mProgressDialog = null;
	}
}
