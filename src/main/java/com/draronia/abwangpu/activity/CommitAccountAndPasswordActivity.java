/*
 * Final registration step: after the phone is verified, the user picks a screen name and a
 * password. onClick checks the screen name, then the two password entries, stopping at the first
 * error with a toast, and then submits CommitScreenNamePwTask. On success it stores the name and
 * password in Preference and the phone in GobalTempVarManager, then opens ClaimBizEntryActivity.
 */
package com.draronia.abwangpu.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.manager.GobalTempVarManager;
import com.draronia.abwangpu.task.CommitScreenNamePwTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.Result;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.abwangpu.utils.RegTools.CheckPw;
import com.draronia.abwangpu.utils.RegTools.CheckScreenName;

public class CommitAccountAndPasswordActivity extends BaseActivity implements OnClickListener,
    TaskListener<Result> {
    private EditText mScreenView;
    private EditText mPwView1;
    private EditText mPwView2;
    private String mTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The phone number comes from the "tel" extra set by the verification screen.
        mTel = getIntent().getStringExtra("tel");
        setContentView(R.layout.activity_set_scname_pw);
        initView();
    }

    private void initView() {
        // Each field is a container whose EditText shares the id ValueId, so the lookup is scoped
        // to that container first.
        mScreenView = (EditText) findViewById(R.id.screen_name).findViewById(R.id.ValueId);
        mPwView1 = (EditText) findViewById(R.id.pw).findViewById(R.id.ValueId);
        mPwView2 = (EditText) findViewById(R.id.confirm_pw).findViewById(R.id.ValueId);
    }

    @Override
    public void onClick(View v) {
        String screenName = mScreenView.getText().toString();
        CheckScreenName mCheckScreenName = new CheckScreenName(screenName);
        if (!mCheckScreenName.isValid()) {
            UIUtils.showShortToast(this, mCheckScreenName.getErrorMsg());
            return;
        }
        String password1 = mPwView1.getText().toString();
        String password2 = mPwView2.getText().toString();
        // Both entries go to CheckPw, which judges the pair together.
        CheckPw mCheckPw = new CheckPw(password1, password2);
        if (!mCheckPw.isValid()) {
            UIUtils.showShortToast(this, mCheckPw.getErrorMsg());
            return;
        }
        // The other arguments are passed as they stand; progress and result arrive through this
        // activity's TaskListener methods.
        new CommitScreenNamePwTask(this, password1, 1, null, mTel, screenName).execute();
    }

    ProgressDialog mProgressDialog;

    @Override
    public void onTaskStart(TaskListener<Result> listener) {
        mProgressDialog = UIUtils.showProgressDialog(this, "", "正在发送...");
    }

    @Override
    public void onTaskComplete(TaskListener<Result> listener, Result result, Exception e) {
        UIUtils.dismissProgressDialog(mProgressDialog);
        if (e == null) {
            UIUtils.showShortToast(this, "创建帐号成功");
            //保存结果
            Preference preference = Preference.getInstance();
            // The name and password are read again from the fields at completion, not taken from
            // the values that were submitted.
            preference.setUname(mScreenView.getText().toString());
            preference.setPassword(mPwView1.getText().toString());
            GobalTempVarManager.getInstance().setRegTel(mTel);
            Intent intent = new Intent(this, ClaimBizEntryActivity.class);
            startActivity(intent);
        } else if (!TextUtils.isEmpty(e.getMessage())) {
            UIUtils.showShortToast(this, e.getMessage());
        }
    }
}
