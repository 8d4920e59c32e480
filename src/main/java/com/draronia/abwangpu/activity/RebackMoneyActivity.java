/*
 * Shows the account balance, the charged amount and a list of recharge records for a date range
 * chosen on another screen. onCreate installs a list adapter that gets mSearchParams, whose
 * listener is this activity. Results come back through the three-argument onTaskCompelete, whose
 * data object fills the header. The "查询" button opens a time chooser for a result. When it returns
 * OK, the chosen dates are written into the same SearchParams and a new adapter is installed.
 */
package com.draronia.abwangpu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.adaptor.RebackMoneyInnerAdapter;
import com.draronia.abwangpu.adaptor.RebackMoneyListAdapter;
import com.draronia.abwangpu.task.PageTaskListener2;
import com.draronia.abwangpu.types.RebackMoneyRecord;
import com.draronia.abwangpu.types.RebackMoneyRecordList;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.abwangpu.utils.Navigation;

import java.util.List;

public class RebackMoneyActivity extends BaseActivity implements
		PageTaskListener2<RebackMoneyRecord>{

	protected static final int REQUESTCODE_FILTER = 100;

	private LinearLayout mTitleContainer;
	private TextView mBalanceView;
	private TextView mTotalChargeView;
	private ListView mListView;
	private TextView mEmptyView;

	/**
	 * One instance lives as long as the activity and is handed to every adapter that
	 * reSetListViewAdapter builds. onActivityResult changes its dates in place.
	 */
	private SearchParams mSearchParams = new SearchParams(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reback_money);
		setRightButton("查询", mRightButtonClickListener);
		initView();
		reSetListViewAdapter();
		// Passing null hides the header until a callback delivers a record list.
		refresh(null);
	}

	private void refresh(RebackMoneyRecordList result) {
		refreshTitle(result);
	}

	/**
	 * Each line is built as "label##value##元", and setSpanBetweenTokens colours the part between
	 * the two markers red. For example, an account of 12.5 gives "账户余额：##12.5##元" with 12.5 marked
	 * red.
	 */
	private void refreshTitle(RebackMoneyRecordList result) {
		if (result == null) {
			mTitleContainer.setVisibility(View.GONE);
		} else {
			mTitleContainer.setVisibility(View.VISIBLE);
			StringBuffer sb = new StringBuffer();
			sb.append("账户余额：").append("##").append(result.getAccount())
					.append("##").append("元");
			CharSequence accountStr = UIUtils.setSpanBetweenTokens(
					sb.toString(), "##", new ForegroundColorSpan(Color.RED));
			mBalanceView.setText(accountStr);

			sb = new StringBuffer();
			sb.append("充值金额：").append("##").append(result.getChargeAccount())
					.append("##").append("元");
			CharSequence totalChargeStr = UIUtils.setSpanBetweenTokens(
					sb.toString(), "##", new ForegroundColorSpan(Color.RED));
			mTotalChargeView.setText(totalChargeStr);
		}
	}

	private View.OnClickListener mRightButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The chosen dates come back in onActivityResult under REQUESTCODE_FILTER. The 2 is
			// passed as given.
			Navigation.entryTimeChooseActivity(RebackMoneyActivity.this,
					2, "充值查询", REQUESTCODE_FILTER);
		}
	};

	/**
	 * A new adapter is built on every call rather than the old one being updated. Its inner
	 * adapter starts with null data.
	 */
	private void reSetListViewAdapter() {
		RebackMoneyListAdapter adapter = new RebackMoneyListAdapter(this,
				new RebackMoneyInnerAdapter(this, null),
				R.layout.list_item_pending_no_text, mSearchParams);
		mListView.setAdapter(adapter);
	}

	private void initView() {
		mTitleContainer = (LinearLayout) findViewById(R.id.title);
		mBalanceView = (TextView) findViewById(R.id.balance);
		mTotalChargeView = (TextView) findViewById(R.id.total_charge);

		mEmptyView = (TextView) findViewById(R.id.empty);
		mEmptyView.setText("暂无结果");
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setEmptyView(mEmptyView);
	}

	/**
	 * Does nothing here. The header is updated only by the overload that carries data.
	 */
	@Deprecated
	@Override
	public void onTaskCompelete(List<RebackMoneyRecord> result, Exception ex) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskCompelete(List<RebackMoneyRecord> result, Exception ex,
			Object data) {
		// A toast appears only if the error has a non-empty message. data is checked separately, so
		// the header can still update when an error is also reported.
		if (ex != null && !TextUtils.isEmpty(ex.getMessage())) {
			UIUtils.showShortToast(RebackMoneyActivity.this, ex.getMessage());
		}
		if (data != null) {
			// data must be a RebackMoneyRecordList; any other type throws ClassCastException.
			RebackMoneyRecordList recordList = (RebackMoneyRecordList) data;
			refresh(recordList);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Both checks must hold before data is read. The date extras are copied as they are, so a
		// missing extra leaves a null date in SearchParams.
		if (resultCode == RESULT_OK && requestCode == REQUESTCODE_FILTER) {
			String startDate = data.getStringExtra("startDate");
			String endDate = data.getStringExtra("endDate");
			mSearchParams.mStartTime = startDate;
			mSearchParams.mEndTime = endDate;
			reSetListViewAdapter();
		}
	}

	/**
	 * A non-static inner holder whose public fields are set directly. The listener is fixed at
	 * construction, and the dates stay null until a filter is chosen.
	 */
	public class SearchParams {

		public SearchParams(
				PageTaskListener2<RebackMoneyRecord> pageTaskListener) {
			mListener = pageTaskListener;
		}

		public String mStartTime;
		public String mEndTime;
		public PageTaskListener2<RebackMoneyRecord> mListener;
	}
}
