/*
 * Collects a date range and a set of stores and returns them to the caller as a result. Each date
 * field opens a date picker whose listener writes the chosen day into that field as yyyy-MM-dd.
 * The store row starts PpcStoresActivity for a result and shows the returned names. Pressing ok
 * validates the range in rebackAtvityWithSearchParams and, if it passes, finishes with ids,
 * startDate and endDate extras.
 */
package com.draronia.abwangpu.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.uiutils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MyBusinessOpporFilterActivity extends BaseActivity implements View.OnClickListener{
    
    private TextView mStartDateView;
    private TextView mEndDateView;
    private String mNames;
    private String mIds;
    /**
     * Request code for the store picker, checked again in onActivityResult.
     */
    private final int FILTER = 100;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppc_record_filter);
        initView();
    }

    private void initView() {
        mStartDateView = (TextView) findViewById(R.id.start_date);
        mStartDateView.setOnClickListener(this);
        mEndDateView = (TextView) findViewById(R.id.end_date);
        mEndDateView.setOnClickListener(this);

        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.bizs_cantainer).findViewById(R.id.ValueId).setOnClickListener(
                this);
        // onClick recognizes this row by the tag, not by its id.
        findViewById(R.id.bizs_cantainer).findViewById(R.id.ValueId).setTag("filter");
    }

    /**
     * monthOfYear arrives zero-based, the same base Calendar.MONTH uses, so a value of 2 formats
     * as month 03. Each listener keeps its own Calendar, so the start and end pickers share no
     * state.
     */
    private DatePickerDialog.OnDateSetListener mStartOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
        final Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            dateAndTime.set(Calendar.YEAR, year);
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            final String dateStr = sdf.format(dateAndTime.getTime());
            mStartDateView.setText(dateStr);
        }
    };

    private DatePickerDialog.OnDateSetListener mEndtOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
        final Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            dateAndTime.set(Calendar.YEAR, year);
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            final String dateStr = sdf.format(dateAndTime.getTime());
            mEndDateView.setText(dateStr);
        }
    };
    
    @Override
    public void onClick(View v) {
        // Ids are tested before the tag, so the store row is reached only for a view whose id is
        // none of ok, start_date or end_date.
        if (v.getId() == R.id.ok) {
            rebackAtvityWithSearchParams();
        } else if (v.getId() == R.id.start_date) {
            UIUtils.popupAndSetDateChoose(MyBusinessOpporFilterActivity.this, mStartOnDateSetListener);
        } else if (v.getId() == R.id.end_date) {
            UIUtils.popupAndSetDateChoose(MyBusinessOpporFilterActivity.this, mEndtOnDateSetListener);
        } else if ("filter".equals(v.getTag())) {
            Intent intent = new Intent(MyBusinessOpporFilterActivity.this, PpcStoresActivity.class);
            startActivityForResult(intent, FILTER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the previous ids and names as they were.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        if (requestCode == FILTER) {
            mIds = data.getStringExtra("ids");
            mNames = data.getStringExtra("names");
        }
        // Runs for every OK result, showing the latest names in the city label.
        refreshBizNameLable(mNames);
    };
    
    private void refreshBizNameLable(String name) {
        TextView cityNameLable = (TextView) findViewById(R.id.city);
        cityNameLable.setText(name);
    }
    
    /**
     * If both dates are empty, the check passes and empty strings go back. A toast keeps the
     * screen open when only one date is filled, or when TimeChooseActivity.startBeforeOrEqualEnd
     * rejects the pair. Names are shown but not returned, and ids stay null if no store was ever
     * picked.
     */
    private void rebackAtvityWithSearchParams() {
        String startDate = mStartDateView.getText().toString();
        String endDate = mEndDateView.getText().toString();
        
        boolean isStartNotEmpty = !TextUtils.isEmpty(startDate);
        boolean isEndNotEmpty = !TextUtils.isEmpty(endDate);
        
        if (isStartNotEmpty && !isEndNotEmpty) {
            UIUtils.showShortToast(this, "请输入来电结束日期");
            return;
        } else if (!isStartNotEmpty && isEndNotEmpty) {
            UIUtils.showShortToast(this, "请输入来电开始日期");
            return;
        } else if (isStartNotEmpty && isEndNotEmpty
                && !TimeChooseActivity.startBeforeOrEqualEnd(startDate, endDate)) {
            UIUtils.showShortToast(this, R.string.start_before_end);
            return;
        }
        
        Intent data = new Intent();
        data.putExtra("ids", mIds);
        data.putExtra("startDate", startDate);
        data.putExtra("endDate", endDate);
        setResult(Activity.RESULT_OK, data);
        this.finish();
    }

}
