/*
 * Lets the user pick a start date and an end date, each through a date picker, and shows them as
 * "yyyy-MM-dd" text. An optional title from the arguments labels the row. The host reads the
 * chosen values back as strings through getStartDate and getEndData.
 */
package com.draronia.abwangpu.fragment;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.draronia.abwangpu.R;
import com.draronia.abwangpu.uiutils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateSelectFragment extends Fragment implements OnClickListener {
    private View mRootView;
    private TextView mStartDateView;
    private TextView mEndDateView;

    /**
     * Instances must be made here, because setKeyDesc calls getArguments() and reads from it
     * without a null check.
     */
    public static DateSelectFragment createInstance(String title) {
        DateSelectFragment f = new DateSelectFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_date_select, container, false);
        initView(mRootView);
        return mRootView;
    }

    private void initView(View view) {
        setKeyDesc(view);
        mStartDateView = (TextView) view.findViewById(R.id.start_date);
        mStartDateView.setOnClickListener(this);

        mEndDateView = (TextView) view.findViewById(R.id.end_date);
        mEndDateView.setOnClickListener(this);
    }

    private void setKeyDesc(View view) {
        String title = getArguments().getString("title");
        // With a null or empty title the keyId view keeps its layout text.
        if (!TextUtils.isEmpty(title)) {
            TextView mKeyIdView = (TextView) view.findViewById(R.id.keyId);
            mKeyIdView.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        // Both date views share this handler. The view id decides which listener the picker will
        // call back.
        if (v.getId() == R.id.start_date) {
            UIUtils.popupAndSetDateChoose(getActivity(), mStartOnDateSetListener);
        } else if (v.getId() == R.id.end_date) {
            UIUtils.popupAndSetDateChoose(getActivity(), mEndtOnDateSetListener);
        }
    }

    /**
     * Each listener keeps its own Calendar, so the start and end picks never share state. Only
     * year, month and day are set; the time of day from creation is not shown in the output.
     */
    private DatePickerDialog.OnDateSetListener mStartOnDateSetListener = new OnDateSetListener() {
        final Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            dateAndTime.set(Calendar.YEAR, year);
            // DatePicker months are zero-based, as Calendar.MONTH is, so monthOfYear 0 is stored
            // as January and formatted as "01".
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = sdf.format(dateAndTime.getTime());
            mStartDateView.setText(dateStr);
        }
    };
    private DatePickerDialog.OnDateSetListener mEndtOnDateSetListener = new OnDateSetListener() {
        final Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            dateAndTime.set(Calendar.YEAR, year);
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = sdf.format(dateAndTime.getTime());
            mEndDateView.setText(dateStr);
        }
    };

    /**
     * Returns the view's current text as it stands. Before any pick, that is the layout's initial
     * text rather than a date.
     */
    public String getStartDate() {
        return mStartDateView.getText().toString();
    }

    public String getEndData() {
        return mEndDateView.getText().toString();
    }
}
