/*
 * Shows the download records of one discount, whose id arrives as a string extra; without that id
 * the activity toasts and closes before any view is looked up. The list adapter is built with this
 * activity as its page-task listener, so it loads the records itself and reports back through
 * onTaskCompelete. That callback either shows the error, or fills the header counts and title from
 * the tag object and swaps in the prompt view when no records came back.
 */
package com.draronia.abwangpu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.adaptor.DownloadedYouhuiInnerAdapter;
import com.draronia.abwangpu.adaptor.DownloadedYouhuiRecordListAdapter;
import com.draronia.abwangpu.error.ErrorShow;
import com.draronia.abwangpu.task.PageTaskListener2;
import com.draronia.abwangpu.types.DownloadYouhuiList;
import com.draronia.abwangpu.types.DownloadYouhuiRecord;

import java.util.List;

public class DownloadedYouhuiListActivity extends BaseActivity implements
		PageTaskListener2<DownloadYouhuiRecord> {

	private TextView mTitleView;
	private TextView mTodayDownloadView;
	private TextView mTotalDownloadView;
	private ListView mListView;
	private View mWarmprompt;

	private String xdiscountId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_youhui_list);
		xdiscountId = getIntent().getStringExtra(
				"com.draronia.wangpu.extra.string");
		// TextUtils.isEmpty treats a missing extra (null) and an empty string alike, so initView
		// and ensureView only run with a usable id.
		if (TextUtils.isEmpty(xdiscountId)) {
			Env.getUiToolkit().showToast("优惠不存在");
			finish();
		} else {
			initView();
			ensureView();
		}
	}

	private void ensureView() {
		// Passing this twice makes the activity both the adapter's context and the listener that
		// receives each loaded page.
		DownloadedYouhuiRecordListAdapter adapter = new DownloadedYouhuiRecordListAdapter(
				xdiscountId, this, this, new DownloadedYouhuiInnerAdapter(this,
						null), R.layout.list_item_pending_no_text);
		mListView.setAdapter(adapter);
	}

	private void initView() {
		mTitleView = (TextView) findViewById(R.id.title);
		mTodayDownloadView = (TextView) findViewById(R.id.today_download_count);
		mTotalDownloadView = (TextView) findViewById(R.id.total_download_count);
		mListView = (ListView) findViewById(R.id.list_view);
		mWarmprompt=findViewById(R.id.warm_prompt);
	}

	@Override
	public void onTaskCompelete(List<DownloadYouhuiRecord> result, Exception e) {
	}

	@Override
	public void onTaskCompelete(List<DownloadYouhuiRecord> result,
			Exception e, Object tag) {
		if (e != null) {
			ErrorShow.show(e);
		} else {
			// A null or empty page hides the list and shows the prompt, but the header below is
			// still filled from the tag.
			if (result == null || (result != null && result.size() <= 0)) {
				mWarmprompt.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			} 
			// The tag must be a DownloadYouhuiList or null, or this cast throws; null leaves the
			// title and counts unchanged.
			DownloadYouhuiList list = (DownloadYouhuiList) tag;
			if (list != null) {
				mTodayDownloadView
						.setText("今日下载:" + list.getDaySum());
				mTotalDownloadView.setText("总下载:" + list.getAllSum());
				mTitleView.setText(list.getTitle());
			}
		}
	}
}
