/*
 * Second registration step: the user enters the SMS code sent to the phone from the "tel" extra.
 * onClick tells its two buttons apart by id. The commit button checks the code for six digits and
 * runs CommitVerifiCationTask, while the requery button runs QueryVerificationTask to send the
 * code again. Each task has its own listener with its own progress dialog. A successful commit
 * opens CommitAccountAndPasswordActivity with the same phone number.
 */
package com.draronia.abwangpu.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.task.CommitVerifiCationTask;
import com.draronia.abwangpu.task.QueryVerificationTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.Result;
import com.draronia.abwangpu.uiutils.UIUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommitVerifiCationActivity extends BaseActivity implements OnClickListener {
    private EditText mVerifiCationView;
    private String mTelStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Expects the starting intent to carry extras with a "tel" string.
        mTelStr = bundle.getString("tel");
        setContentView(R.layout.activity_commit_verification);
        initView();
        ensureView();
    }

    private void ensureView() {

    }

    private void initView() {
        TextView telView = (TextView) findViewById(R.id.tel);
        telView.setText("验证号码已发送到：" + mTelStr);
        mVerifiCationView = (EditText) findViewById(R.id.ValueId);

    }

    @Override
    public void onClick(View v) {
        // Any other view id is ignored.
        if (v.getId() == R.id.commit_verification) {
            String verifyCationStr = mVerifiCationView.getText().toString();
            if (!checkVerification(verifyCationStr)) {
                UIUtils.showShortToast(this, "请输入正确的验证码");
            } else {
                new CommitVerifiCationTask(mCommitVerificationListener, mTelStr, verifyCationStr)
                        .execute();
            }
        }else if(v.getId() == R.id.requery_verification){
            new QueryVerificationTask(mTelStr,mQueryVerificationCodeListener).execute();
        }

    }

    /**
     * Empty input fails early. Otherwise the whole string must be exactly six digits: "123456"
     * passes, while "12345" and "12a456" fail.
     */
    private boolean checkVerification(String verifyCationStr) {
        if (TextUtils.isEmpty(verifyCationStr)) {
            return false;
        }
        Pattern p = Pattern.compile("^\\d{6}$"); // 六位数字验证码
        Matcher m = p.matcher(verifyCationStr);
        return m.matches();
    }

    /**
     * A separate listener object per task means each task keeps its own dialog field and its own
     * completion handling.
     */
    TaskListener<Result> mCommitVerificationListener = new TaskListener<Result>() {
        ProgressDialog mProgressDialog;

        @Override
        public void onTaskStart(TaskListener<Result> listener) {
            mProgressDialog = UIUtils.showProgressDialog(CommitVerifiCationActivity.this, "", "正在提交...");
        }

        @Override
        public void onTaskComplete(TaskListener<Result> listener, Result result, Exception e) {
            UIUtils.dismissProgressDialog(mProgressDialog);
            // An error with an empty message closes the dialog and shows nothing.
            if (e != null) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    UIUtils.showShortToast(CommitVerifiCationActivity.this, e.getMessage());
                }
            } else {
                Intent intent = new Intent(CommitVerifiCationActivity.this,
                        CommitAccountAndPasswordActivity.class);
                // The phone number is passed on because the next step submits it with the account.
                intent.putExtra("tel", mTelStr);
                startActivity(intent);
            }
        }
    };
    
    TaskListener<Result> mQueryVerificationCodeListener = new TaskListener<Result>() {
        ProgressDialog mProgressDialog;

        @Override
        public void onTaskStart(TaskListener<Result> listener) {
            mProgressDialog = UIUtils.showProgressDialog(CommitVerifiCationActivity.this, "", "正在发送...");
        }

        @Override
        public void onTaskComplete(TaskListener<Result> listener, Result result, Exception e) {
            UIUtils.dismissProgressDialog(mProgressDialog);
            // A resend only shows a toast; nothing else on the screen changes.
            if (e == null) {
                UIUtils.showShortToast(CommitVerifiCationActivity.this, "已重新发送验证码");
            } else if (!TextUtils.isEmpty(e.getMessage())) {
                UIUtils.showShortToast(CommitVerifiCationActivity.this, e.getMessage());
            }
        }
    };

}
