/*
 * Changes the account password. Checks run in a fixed order and the first failure toasts and
 * stops: old password given, old password equal to the one in Preference, new and repeated
 * password given, both 6 to 16 characters long, both equal. Only then does ModifyPasswordTask run,
 * with this activity as listener. Cancelling the progress dialog cancels the task. On success the
 * new password is stored and the screen closes. On failure the error is shown, with a generic
 * WangpuException when the error has no message.
 */
package com.draronia.abwangpu.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.error.ErrorShow;
import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.task.ModifyPasswordTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.Result;

public class ModifyPasswordActivity extends BaseActivity implements
        View.OnClickListener, TaskListener<Result> {

    private EditText mOldPasswordView;
    private EditText mNewPasswordView;
    private EditText mAgainNewPasswordView;
    
    private ModifyPasswordTask mTask;
    
    private String mOldPasswordStr;
    private String mNewPasswordStr;
    private String mAgainNewPasswordStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        setRightButton("确定修改", this);
        initView();
    }

    private void initView() {
        mOldPasswordView = (EditText) findViewById(R.id.old_password);
        mNewPasswordView = (EditText) findViewById(R.id.new_password);
        mAgainNewPasswordView = (EditText) findViewById(R.id.again_old_password);
    }

    @Override
    public void onClick(View v) {
        // All three fields are read on every click; mNewPasswordStr is what onTaskComplete later
        // saves, so it must hold the submitted value.
        mOldPasswordStr = mOldPasswordView.getText().toString();
        mNewPasswordStr = mNewPasswordView.getText().toString();
        mAgainNewPasswordStr = mAgainNewPasswordView.getText().toString();
        
        if (v.getId() == R.id.btn_right) {
            if(TextUtils.isEmpty(mOldPasswordStr)){
                Env.getUiToolkit().showToast("请输入旧密码");
            }else{
                Preference mPref =Preference.getInstance();
                String oldPassword =mPref.getPassword();
                // The old password is compared with the locally stored copy, so a wrong entry is
                // rejected before any request is made.
                if(!mOldPasswordStr.equals(oldPassword)){
                    Env.getUiToolkit().showToast("旧密码输入错误");
                }else if(TextUtils.isEmpty(mNewPasswordStr)){
                    Env.getUiToolkit().showToast("请输入新密码");
                }else if(TextUtils.isEmpty(mAgainNewPasswordStr)){
                    Env.getUiToolkit().showToast("请再次输入新密码");
                }else if(mNewPasswordStr.length()<6||mAgainNewPasswordStr.length()<6||
                        mNewPasswordStr.length()>16||mAgainNewPasswordStr.length()>16){
                    Env.getUiToolkit().showToast("新密码应大于6位,小于16位");
                }else if(!mNewPasswordStr.equals(mAgainNewPasswordStr)){
                    Env.getUiToolkit().showToast("两次新密码输入不一致");
                }else{
                    mTask = new ModifyPasswordTask(this,
                            mOldPasswordStr, mNewPasswordStr);
                    mTask.execute();
                }
            }
        }
    }

    @Override
    public void onTaskStart(TaskListener<Result> listener) {
        showProgressDialog("正在修改", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The isCancelled check keeps a second cancel from being sent to a task already
                // cancelled.
                if (!mTask.isCancelled()) {
                    mTask.cancel(true);
                }
            }
        });
    }

    @Override
    public void onTaskComplete(TaskListener<Result> listener,
            Result result, Exception e) {
        dismissProgressDialog();
        if (e == null) {
            Env.getUiToolkit().showToast("修改成功");
            Preference mPref =Preference.getInstance();
            // The stored copy is updated because the next change, and the saved login, compare
            // against it.
            mPref.setPassword(mNewPasswordStr);
            finish();
        } else {
            // A null or empty message would show nothing useful, so a WangpuException with a fixed
            // message is shown instead.
            if (TextUtils.isEmpty(e.getMessage())) {
                ErrorShow.show(new WangpuException("密码修改失败"));
            } else {
                ErrorShow.show(e);
            }
        }
    }
}
