/*
 * Shows an email registration form, checks it, and submits it through a RegByEmailTask that
 * reports back to this fragment. checkRegInfo checks the email, then the screen name, then the
 * matching passwords, and stops with a toast at the first failure. While the task runs, a progress
 * dialog is shown. On success, the screen name and password go to Preference and the email to
 * GobalTempVarManager, then ClaimBizEntryActivity opens and the host activity finishes.
 */
package com.draronia.abwangpu.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.activity.ClaimBizEntryActivity;
import com.draronia.abwangpu.manager.GobalTempVarManager;
import com.draronia.abwangpu.task.RegByEmailTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.Result;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.abwangpu.utils.RegTools;

public class RegByEmailFragment extends Fragment implements View.OnClickListener,TaskListener<Result> {
	
	ProgressDialog mProgressDialog;
	
	public static Fragment instance() {
		return new RegByEmailFragment();
	}

	private EditText mEmailEditView;
	private EditText mScreenNameView;
	private EditText mPwEditText1;
	private EditText mPwEditText2;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mContentView = inflater.inflate(R.layout.fragment_reg_email, container, false);
		// Each form row has its own ValueId child, so the lookup is done within the row's view.
		mEmailEditView = (EditText) mContentView.findViewById(R.id.email).findViewById(R.id.ValueId);
	    mScreenNameView = (EditText) mContentView.findViewById(R.id.screen_name).findViewById(R.id.ValueId);
	    mPwEditText1 = (EditText) mContentView.findViewById(R.id.pw).findViewById(R.id.ValueId);
	    mPwEditText2 = (EditText)mContentView.findViewById(R.id.confirm_pw).findViewById(R.id.ValueId);
	    mContentView.findViewById(R.id.commit).setOnClickListener(this);
		return mContentView;
	}
	
	@Override
	public void onClick(View v) {
		// Nothing is sent unless every check passes, and each failure has already shown its own
		// toast.
		if(checkRegInfo()){
			String email = mEmailEditView.getText().toString();
			String passwd = mPwEditText1.getText().toString();
			String screenName = mScreenNameView.getText().toString();
			// This fragment is both the click handler and the task listener, so onTaskStart and
			// onTaskComplete below drive the dialog.
			RegByEmailTask mRegByEmailTask = new RegByEmailTask(this, email, passwd, screenName);
			mRegByEmailTask.execute();
		}
	}

	private boolean checkRegInfo() {
		// The result stays false unless all three checks pass in order, so at most one error toast
		// appears per click.
		boolean ret = false;
		RegTools.CheckEmail check_email = new RegTools.CheckEmail(mEmailEditView.getText().toString());
		if(!check_email.isValid()){
			UIUtils.showShortToast(getActivity(), check_email.getErrorMsg());
		}else{
			RegTools.CheckScreenName check_screen_name = new RegTools.CheckScreenName(mScreenNameView.getText().toString());
			if(!check_screen_name.isValid()){
				UIUtils.showShortToast(getActivity(), check_screen_name.getErrorMsg());
			}else{
				// Both password fields are passed, so this check covers the confirmation as well
				// as the first entry.
				RegTools.CheckPw check_pw = new RegTools.CheckPw(mPwEditText1.getText().toString(), mPwEditText2.getText().toString());
				if(!check_pw.isValid()){
					UIUtils.showShortToast(getActivity(), check_pw.getErrorMsg());
				}else{
					ret = true;
				}
			}
		}
		
		return ret;
	}

	@Override
	public void onTaskStart(TaskListener<Result> listener) {
		// Kept in a field so that onTaskComplete can dismiss it.
		mProgressDialog  = UIUtils.showProgressDialog(getActivity(), "", "正在发送...");
	}

	@Override
	public void onTaskComplete(TaskListener<Result> listener, Result result, Exception e) {
		// The dialog is dismissed on both success and failure.
		UIUtils.dismissProgressDialog(mProgressDialog);
		if(e == null){
			UIUtils.showShortToast(getActivity(), "注册成功");
			// The fields are read again at completion, not at submission.
			Preference pref = Preference.getInstance();
			pref.setUname(mScreenNameView.getText().toString());
			pref.setPassword(mPwEditText1.getText().toString());
			GobalTempVarManager.getInstance().setRegEmail(mEmailEditView.getText().toString());
			Intent intent = new Intent(getActivity(),ClaimBizEntryActivity.class);
			startActivity(intent);
			// Finishing the host removes the registration screen after moving to
			// ClaimBizEntryActivity.
			getActivity().finish();
		}else{
			// A failure with an empty or null message closes the dialog without showing any text.
			if(!TextUtils.isEmpty(e.getMessage())){
				UIUtils.showShortToast(getActivity(), e.getMessage());
			}
		}
	}
}
