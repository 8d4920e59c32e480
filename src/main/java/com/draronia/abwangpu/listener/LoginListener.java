/*
 * Handles the result of a login task on an Activity: a progress dialog is shown when the task
 * starts and dismissed when it completes. Exceptions are printed and shown to the user; a merchant
 * result is saved through Preference and then routed by its status into the marketing center, the
 * claim-entry screen or the claim-result screen, finishing the activity on each of those paths.
 */
package com.draronia.abwangpu.listener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.activity.MyMarketingCenterActivity;
import com.draronia.abwangpu.error.ErrorShow;
import com.draronia.abwangpu.manager.GobalTempVarManager;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.AbMerchant;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.abwangpu.utils.ExceptionUtils;
import com.draronia.abwangpu.utils.Navigation;

public class LoginListener implements TaskListener<AbMerchant> {
	private Activity mActivity;
	private int mStatus = 0;
	ProgressDialog mProgressDialog;

	/**
	 * Status codes from AbMerchant.getStatus(); 200 means success, and a code not handled below
	 * leaves the activity open.
	 */
	private final static int LOGIN_FAILED = 500;
	private final static int CLAIM_FAILED = 504;
	private final static int CLAIM_AUDITING = 505;
	private final static int NO_CLAIM_BIZ = 508;

	public LoginListener(Activity activity) {
		mActivity = activity;
	}

	public void onTaskStart(TaskListener<AbMerchant> taskListener) {
		mProgressDialog = UIUtils.showProgressDialog(mActivity, "", "正在登录...");
	}

	public void onTaskComplete(TaskListener<AbMerchant> taskListener,
			AbMerchant result, Exception exception) {
		UIUtils.dismissProgressDialog(mProgressDialog);
		if (exception != null) {
			// An exception with no message shows the tip of its type.
			if (TextUtils.isEmpty(exception.getMessage())) {
				exception.printStackTrace();
				ErrorShow.show(exception);
				return;
			}
			exception.printStackTrace();
			(new ExceptionUtils(mActivity)).showException(exception);
			return;
		}

		if (result != null) {
			Preference preference = Preference.getInstance();
			// Saved before the status check, so a result with a failure status is stored too.
			preference.loginAccount(result);
		} else {
			// Without a result there is nothing to route.
			return;
		}
		mStatus = result.getStatus();
		if (mStatus != 200) {
			// The server's info text is toasted only for a plain login failure (500) with
			// non-empty info.
			if ((!TextUtils.isEmpty(result.getInfo())) && mStatus==LOGIN_FAILED) {
				UIUtils.showShortToast(mActivity, result.getInfo());
			}
			dowithLoginFailedonBusiness(result);
			return;
		} else {
			entryMyMarketingCenterActivity(result);
			mActivity.finish();
		}

	}

	private void dowithLoginFailedonBusiness(AbMerchant result) {
		int status = result.getStatus();
		if (status == NO_CLAIM_BIZ) { // 没有认领该商家
			// Contact phone and email go into GobalTempVarManager before the claim-entry screen
			// opens.
			GobalTempVarManager.getInstance().setRegTel(result.getContactTel());
			GobalTempVarManager.getInstance().setRegEmail(
					result.getContactEmail());
			entryClaimBizEntryActivity();
			this.finish();
		} else if (status == CLAIM_AUDITING || status == CLAIM_FAILED) {
			entryClaimBizResultActivity();
			this.finish();
		}

	}

	private void finish() {
		mActivity.finish();

	}

	private void entryClaimBizResultActivity() {
		Navigation.entryClaimBizResultActivity(mActivity);

	}

	private void entryClaimBizEntryActivity() {
		Navigation.entryClaimBizEntryActivity(mActivity);
	}

	private void entryMyMarketingCenterActivity(AbMerchant result) {
		Intent intent = new Intent(mActivity, MyMarketingCenterActivity.class);
		// The merchant is passed to the marketing center as a parcelable extra under this key.
		intent.putExtra("com.draronia.wangpu.extra.parcelable", result);
		mActivity.startActivity(intent);
	}

}
