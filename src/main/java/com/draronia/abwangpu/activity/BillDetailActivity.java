/*
 * Lists the bill detail records for one day, received through EXTRA_DAY. SearchParams carries that
 * day and this activity as the listener into BillDetailAdapter. The three-argument onTaskCompelete
 * receives a BillDetailRecordList, which fills a header with the day and a red total. The header
 * stays hidden until such a result arrives.
 */
package com.draronia.abwangpu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.adaptor.BillDetailAdapter;
import com.draronia.abwangpu.adaptor.BillDetailInnerAdapter;
import com.draronia.abwangpu.task.PageTaskListener2;
import com.draronia.abwangpu.types.BillDetailRecord;
import com.draronia.abwangpu.types.BillDetailRecordList;
import com.draronia.abwangpu.uiutils.UIUtils;

import java.util.List;

public class BillDetailActivity extends BaseActivity implements PageTaskListener2<BillDetailRecord> {

	private ListView mListView;
	private TextView mTitleView;
	/**
	 * Shared with the adapter by reference; mDay must be filled before reSetListAdapter builds the
	 * adapter.
	 */
	private SearchParams mSearchParams = new SearchParams(this);
	public static final String EXTRA_DAY = "DAY";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before reSetListAdapter so the adapter's SearchParams already holds the day.
		initIntentData();
		setContentView(R.layout.activity_bill_detail);
		initView();
		reSetListAdapter();
		// Passing null hides the header until a result supplies totals.
		refresh(null);
	}

	private void initIntentData() {
		Intent intent = getIntent();
		mSearchParams.mDay = intent.getStringExtra(EXTRA_DAY);
	}

	private void reSetListAdapter() {
		BillDetailAdapter adapter = new BillDetailAdapter(this,new BillDetailInnerAdapter(this, null), R.layout.list_item_pending_no_text, mSearchParams);
		mListView.setAdapter(adapter);
	}
	
	private void refresh(BillDetailRecordList data){
		refreshTitle(data);
	}
	
	private void refreshTitle(BillDetailRecordList data) {
		if(data == null){
			mTitleView.setVisibility(View.GONE);
			return ;
		}
		
		
		StringBuffer sb = new StringBuffer();
		sb.append(data.getDay());
		sb.append("   ");
		sb.append("消费金额：");
		// The pair of "##" markers tells setSpanBetweenTokens which text to color red. Example: a
		// total of 12.5 builds "<day>   消费金额：##12.5##元", with 12.5 marked.
		sb.append("##");
		sb.append(data.getTotalFee());
		sb.append("##");
		sb.append("元");
		CharSequence info = UIUtils.setSpanBetweenTokens(sb.toString(), "##", 
				new ForegroundColorSpan(Color.RED));
		
		mTitleView.setText(info);
		mTitleView.setVisibility(View.VISIBLE);
	}
	
	private void initView() {
		mTitleView = (TextView)findViewById(R.id.title);
		mListView = (ListView)findViewById(R.id.list_view);
	}

	/**
	 * Left empty; results are expected through the three-argument overload.
	 */
	@Deprecated
	@Override
	public void onTaskCompelete(List<BillDetailRecord> items, Exception e) {
	}

	@Override
	public void onTaskCompelete(List<BillDetailRecord> items, Exception e, Object data) {
		// An error message is toasted, but the data is still processed afterwards if present.
		if(e != null && !TextUtils.isEmpty(e.getMessage())){
			UIUtils.showShortToast(this, e.getMessage());
		}

		if(data != null){
			// Any non-null data must be a BillDetailRecordList, or this cast throws
			// ClassCastException.
			BillDetailRecordList detailRecordList = (BillDetailRecordList)data;
			refresh(detailRecordList);
		}
		
	}

	public class SearchParams {
		public String mDay; // 查询时间
		public PageTaskListener2<BillDetailRecord> mListener; // 异步任务监听器

		public SearchParams(PageTaskListener2<BillDetailRecord> listener) {
			mListener = listener;
		}
	}

}
