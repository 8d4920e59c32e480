/*
 * Shows short toasts through a single reused Toast, so a new message replaces the text on screen;
 * the context is held weakly and calls after it is collected do nothing.
 */
package com.draronia.abwangpu.common.bean;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class UiToolkit {

	private Toast mToast;
	private WeakReference<Context> mContext;

	public UiToolkit(Context ctx) {
		mContext = new WeakReference<Context>(ctx);
	}

	public void showToast(CharSequence msg) {
		if(mContext.get() == null) {
			return;
		}
		if (mToast == null) {
			// Created on first use; later calls only swap the text.
			mToast = Toast.makeText(mContext.get(), msg, Toast.LENGTH_SHORT);
		}
		mToast.setText(msg);
		mToast.show();
	}

	public void showToast(int msg) {
		if(mContext.get() == null) {
			return;
		}
		String str = mContext.get().getString(msg);
		showToast(str);
	}

}
