/*
 * Lets the user appeal one call record passed in the intent. It shows the caller number and the
 * call end time, lets the user pick one of two appeal types and enter a reason, then submits
 * through AppealTask and closes on success.
 */
package com.draronia.abwangpu.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.task.AppealTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.PpcRecord;
import com.draronia.abwangpu.types.Result;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.abwangpu.widgets.LimitEditText;
import com.draronia.abwangpu.widgets.MyCheckBox;

public class AppealActivity extends BaseActivity implements View.OnClickListener, TaskListener<Result> {
    private TextView mCallerIdView;
    private TextView mCallerTimeView;
    private MyCheckBox mInvalidateTelView;
    private MyCheckBox mBlackTelView;
    private LimitEditText mAppealReasonView;
    private ProgressDialog mProgressDialog;
    private PpcRecord mRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal_activity);
        mRecord = getIntent().getParcelableExtra("ppcrecord");
        // Without a record there is nothing to appeal, so the screen closes before initView would
        // use the record.
        if (mRecord == null) {
            UIUtils.showShortToast(this, "记录为空");
            finish();
        } else
            initView();
    }

    @Override
    public void onTaskStart(TaskListener<Result> listener) {
        mProgressDialog = UIUtils.showProgressDialog(this, "", "正在提交...");
    }

    @Override
    public void onTaskComplete(TaskListener<Result> listener, Result result, Exception e) {
        UIUtils.dismissProgressDialog(mProgressDialog);
        if (e != null) {
            UIUtils.showShortToast(this, e.getMessage());
        } else {
            UIUtils.showShortToast(this, "申诉成功");
            finish();
        }
    }

    private void initView() {
        mCallerIdView = (TextView) findViewById(R.id.call_tel_container).findViewById(R.id.ValueId);
        mCallerIdView.setText(mRecord.getCallerNum());

        mCallerTimeView = (TextView) findViewById(R.id.call_time_container).findViewById(R.id.ValueId);
        mCallerTimeView.setText(getAppealTime());

        mInvalidateTelView = (MyCheckBox) findViewById(R.id.invalid_cb);
        mInvalidateTelView.setOnClickListener(mCheckBoxListener);
        mBlackTelView = (MyCheckBox) findViewById(R.id.black_cb);
        mBlackTelView.setOnClickListener(mCheckBoxListener);

        mAppealReasonView = (LimitEditText) findViewById(R.id.cause_container).findViewById(R.id.ValueId);
    }

    /**
     * Makes the two boxes behave like radio buttons; neither is checked until one is tapped.
     */
    private View.OnClickListener mCheckBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.invalid_cb) {
                mInvalidateTelView.setChecked(true);
                mBlackTelView.setChecked(false);
            }
            if (v.getId() == R.id.black_cb) {
                mInvalidateTelView.setChecked(false);
                mBlackTelView.setChecked(true);
            }
        }
    };

    private CharSequence getAppealTime() {
        String time = "";
        try {
            // Keeps the part after "~", so "10:00~10:05" gives "10:05"; without a "~" the
            // exception is caught and an empty time is shown.
            time = mRecord.getCallTime().split("~")[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    @Override
    public void onClick(View view) {
        // Only the reason is mandatory; the appeal type always has a value.
        String remark = mAppealReasonView.getText().toString();
        if (TextUtils.isEmpty(remark)) {
            UIUtils.showShortToast(this, "请输入申诉理由");
        } else {
            int type = 0;
            // Type 1 when the invalid-number box is checked, otherwise 2, so submitting with
            // neither box ticked sends type 2.
            if (mInvalidateTelView.isChecked())
                type = 1;
            else
                type = 2;
            new AppealTask(this, mRecord.getId(), type, remark).execute();
        }
    }

}
