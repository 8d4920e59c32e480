/*
 * Lets the user pick a date range and returns it to the caller. The int extra "EXTRA_TITLE"
 * selects one of three contexts (0, 1 or 2). That value chooses the field label handed to
 * DateSelectFragment and the toasts shown for a missing start or end. On OK the range is checked:
 * one empty side, or a start after the end, shows a toast. Any other case returns startDate and
 * endDate with RESULT_OK, including when both are empty.
 */
package com.draronia.abwangpu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.draronia.abwangpu.BaseFragmentActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.fragment.DateSelectFragment;
import com.draronia.abwangpu.uiutils.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeChooseActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private int mFrom;
	private DateSelectFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 when absent; any value outside 0 to 2 makes the three switch helpers return null.
		mFrom = getIntent().getIntExtra("EXTRA_TITLE", -1);
		setContentView(R.layout.activity_bill_requery_filter);
		String actionTitle = getIntent().getStringExtra("EXTRA_ACTION_TITLE");
		if (actionTitle != null) {
			this.setTitle(actionTitle);
		}
		initFragment();
	}

	private void initFragment() {
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		String keyStr = getkeyStrByFrom(mFrom);
		mFragment = DateSelectFragment.createInstance(keyStr);
		// mFragment is kept so onClick can read the chosen dates from it later.
		transaction.replace(R.id.date_select_container, mFragment);
		transaction.commit();
	}

	private String getkeyStrByFrom(int from) {
		String result = null;
		switch (from) {
		case 0:
			result = "申诉日期";
			break;
		case 1:
			result = "消费日期";
			break;
		case 2:
			result = "充值日期";
			break;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok) {
			String start = mFragment.getStartDate();
			String end = mFragment.getEndData();
			// Only the start is filled. The prompt from getLostEndPormpt asks for the end date.
			if (!TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
				UIUtils.showShortToast(this,getLostEndPormpt(mFrom));
			} else if (TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
				// Mirror of the case above: only the end is filled, so the prompt asks for the
				// start date.
				UIUtils.showShortToast(this,getLostStartPormpt(mFrom));
			} else if ((!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end))
					&& !startBeforeOrEqualEnd(start, end)) {
				// Reached only when both dates are filled and startBeforeOrEqualEnd returns false,
				// which also covers text it cannot parse.
				UIUtils.showShortToast(this, R.string.start_before_end);
			} else {
				// Reached when both dates are empty, or both are set and ordered; empty dates are
				// returned as they came from the fragment.
				Intent data = new Intent();
				data.putExtra("startDate", start);
				data.putExtra("endDate", end);
				setResult(RESULT_OK, data);
				finish();
			}

		}
	}

	private String getLostEndPormpt(int from) {
		String result = null;
		switch (from) {
		case 0:
			result = "请输入申诉结束日期";
			break;
		case 1:
			result = "请输入消费结束日期";
			break;
		case 2:
			result = "请输入充值结束日期";
			break;
		}
		return result;
	}

	private String getLostStartPormpt(int from) {
		String result = null;
		switch (from) {
		case 0:
			result = "请输入申诉开始日期";
			break;
		case 1:
			result = "请输入消费开始日期";
			break;
		case 2:
			result = "请输入充值开始日期";
			break;
		}
		return result;
	}

	/**
	 * Parses both strings as yyyy-MM-dd and returns true only when start is not after end, so
	 * equal dates pass; a ParseException is caught and the method returns false.
	 */
	public static boolean startBeforeOrEqualEnd(String start, String end) {
		boolean result = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date startDate = sdf.parse(start);
			Date endDate = sdf.parse(end);
			int compare = startDate.compareTo(endDate);
			if (compare <= 0) {
				result = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
}
