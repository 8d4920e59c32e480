/*
 * Collects a phone number, checks it with SystemUtils.isTel, and on valid input runs a
 * QueryVerificationTask with this fragment as its listener. Through the listener callbacks,
 * onTaskStart shows a progress dialog kept in mProgressDialog, and onTaskComplete dismisses it. On
 * success it opens CommitVerifiCationActivity with the number and finishes the host activity; on
 * failure it shows the exception's message.
 */
package com.draronia.abwangpu.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.draronia.abwangpu.R;
import com.draronia.abwangpu.activity.CommitVerifiCationActivity;
import com.draronia.abwangpu.task.QueryVerificationTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.Result;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.abwangpu.utils.SystemUtils;

public class RegByTelFragment extends Fragment implements OnClickListener, TaskListener<Result> {
	
	/**
	 * Set in onTaskStart and dismissed in onTaskComplete, so the two callbacks share this one
	 * dialog.
	 */
	ProgressDialog mProgressDialog;
	
	private EditText mTelView;

	public static RegByTelFragment instance() {
        return new RegByTelFragment();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_reg_tel, container,
				false);
		mTelView = (EditText) rootView.findViewById(R.id.ValueId);
		rootView.findViewById(R.id.get_verification_code)
				.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.get_verification_code) {
			String telStr=mTelView.getText().toString();
			// On invalid input only a toast asking for a correct phone number appears, and no task
			// is started.
			if(!checkTel(telStr)){
				UIUtils.showShortToast(getActivity(),"请输入正确的手机号");
			}else{
				new QueryVerificationTask(telStr, this).execute();
			}
		}
	}

	private boolean checkTel(String telStr) {
		return SystemUtils.isTel(telStr);
	}
	
	@Override
	public void onTaskStart(TaskListener<Result> listener) {
		mProgressDialog=UIUtils.showProgressDialog(getActivity(), "", "正在发送...");
	}
	@Override
	public void onTaskComplete(TaskListener<Result> listener, Result result, Exception e) {
		UIUtils.dismissProgressDialog(mProgressDialog);
		if(e==null){
			UIUtils.showShortToast(getActivity(), "请求成功");
			Intent intent=new Intent(getActivity(),CommitVerifiCationActivity.class);
			// The number is read again from the field, not taken from the telStr that was sent,
			// and passed to the next screen under the key "tel".
			intent.putExtra("tel", mTelView.getText().toString());
			startActivity(intent);
			// Finishing the host activity means going back from the verification screen does not
			// return to this form.
			getActivity().finish();
		}else{
			// A failure whose message is null or empty shows nothing after the dialog is
			// dismissed.
			if (!TextUtils.isEmpty(e.getMessage())) {
				UIUtils.showShortToast(getActivity(), e.getMessage());
			}
		}
	}

}
