/*
 * Lists bill records under a header showing the account balance and the total spent, both in red.
 * The "查询" button opens a time chooser. A RESULT_OK result stores the start and end dates in
 * SearchParams and installs a fresh adapter, so the list reloads for that range. Results reach the
 * three-argument onTaskCompelete. Tapping a row opens BillDetailActivity for that row's start
 * time.
 */
package com.draronia.abwangpu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.adaptor.BillRequeryAdapter;
import com.draronia.abwangpu.adaptor.BillRequeryInnerAdapter;
import com.draronia.abwangpu.task.PageTaskListener2;
import com.draronia.abwangpu.types.BillRecord;
import com.draronia.abwangpu.types.BillRecordList;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.abwangpu.utils.Navigation;

import java.util.List;

/**
 * 账单查询
 * 
 * 
 */
public class BillRequeryActivity extends BaseActivity implements
		PageTaskListener2<BillRecord>, AdapterView.OnItemClickListener {
	private ListView mListView;
	private TextView mBalanceView;
	private TextView mTotalCostView;
	private TextView mEmptyView;
	private LinearLayout mTitleView;
	/**
	 * One instance is shared with every adapter built; onActivityResult mutates it before building
	 * the next adapter.
	 */
	private SearchParams mSearchParams = new SearchParams(this);
	private final int REQUESTCODE_FILTER = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_requery);
		initView();
        setRightButton("查询", mRightButtonClickListener);
		reSetListViewAdapter();
		// Passing null hides the header until the first successful result.
		refresh(null);
	}
	
	private void refresh(BillRecordList data){
		refreshTitle(data);
	}

	private void reSetListViewAdapter() {
		BillRequeryAdapter adapter = new BillRequeryAdapter(this, new BillRequeryInnerAdapter(this, null), R.layout.list_item_pending_no_text, mSearchParams);
		mListView.setAdapter(adapter);
	}

	private void initView() {
		mBalanceView = (TextView) findViewById(R.id.balance);
		mTotalCostView = (TextView)findViewById(R.id.total_cost);
		mEmptyView = (TextView)findViewById(R.id.empty);
		mEmptyView.setText("暂无结果");
		mListView = (ListView) findViewById(R.id.listView);
		// The empty view shows "暂无结果" whenever the adapter reports no rows.
		mListView.setEmptyView(mEmptyView);
		mListView.setOnItemClickListener(this);
		mTitleView = (LinearLayout)findViewById(R.id.title);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_FILTER:
				String startDate = data.getStringExtra("startDate");
				String endDate = data.getStringExtra("endDate");
				mSearchParams.mStartTime = startDate;
				mSearchParams.mEndTime = endDate;
				// A new adapter replaces the old one rather than refreshing it, so the list starts
				// over with the new date range.
				reSetListViewAdapter();
				break;
			}
		}
	}

	private View.OnClickListener mRightButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Navigation.entryTimeChooseActivity(BillRequeryActivity.this, 1, "账单查询", REQUESTCODE_FILTER);
		}
	};
	

	@Deprecated
	@Override
	public void onTaskCompelete(List<BillRecord> items, Exception e) {
	}

	@Override
	public void onTaskCompelete(List<BillRecord> items, Exception e, Object data) {
		// Unlike the detail screen, an error skips the data entirely, so the header keeps its
		// previous state.
		if (e != null) {
			if (!TextUtils.isEmpty(e.getMessage())) {
				UIUtils.showShortToast(this, e.getMessage());
			}

		} else {
			
			if(data != null){
				// Non-null data must be a BillRecordList, or this cast throws ClassCastException.
				BillRecordList billRecordList = (BillRecordList)data;
				refresh(billRecordList);
			}
		}
	}
	
	private void refreshTitle(BillRecordList data) {
		if(data == null){
			mTitleView.setVisibility(View.GONE);
			return ;
		}
		
		// Example: an account value of 30 gives "账户余额:##30##元", with 30 colored red between the
		// markers.
		StringBuffer blacnceSb = new StringBuffer();
		blacnceSb.append("账户余额");
		blacnceSb.append(":");
		blacnceSb.append("##");
		blacnceSb.append(data.getAccount());
		blacnceSb.append("##");
		blacnceSb.append("元");
		CharSequence balanceStr = UIUtils.setSpanBetweenTokens(blacnceSb.toString(), "##", 
				new ForegroundColorSpan(Color.RED));
		
		StringBuffer totalFeeSb = new StringBuffer();
		totalFeeSb.append("消费总额");
		totalFeeSb.append(":");
		totalFeeSb.append("##");
		totalFeeSb.append(data.getTotalCallFee());
		totalFeeSb.append("##");
		totalFeeSb.append("元");
		CharSequence totalFeeStr = UIUtils.setSpanBetweenTokens(totalFeeSb.toString(), "##", 
				new ForegroundColorSpan(Color.RED));
		
		TextView balanceView = (TextView)findViewById(R.id.balance);
		balanceView.setText(balanceStr);
		TextView totalFeeView = (TextView)findViewById(R.id.total_cost);
		totalFeeView.setText(totalFeeStr);
		
		// The header becomes visible only once both lines have been set.
		mTitleView.setVisibility(View.VISIBLE);
	}	

	public class SearchParams {
		public String mStartTime; // 开始时间
		public String mEndTime; // 结束时间
		public PageTaskListener2<BillRecord> mListener; // 异步任务监听器

		/**
		 * Leaves mListener null; the activity itself uses only the listener constructor.
		 */
		public SearchParams() {

		}

		public SearchParams(PageTaskListener2<BillRecord> listener) {
			mListener = listener;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's tag must be a BillRecord. Rows with no tag are ignored, and any other tag type
		// throws ClassCastException.
		BillRecord data = (BillRecord) view.getTag();
		if (data != null) {
			Intent intent = new Intent(this, BillDetailActivity.class);
			// The record's start time becomes the day key that BillDetailActivity queries.
			intent.putExtra(BillDetailActivity.EXTRA_DAY, data.getStartTime());
			startActivity(intent);
		}
	}
}
