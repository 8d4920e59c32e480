/*
 * Lists review sources through an adapter that reports back to this activity as its page listener.
 * Tapping a row whose tag is a ReviewSourceFromInfo clears its new count and opens
 * ReviewsListActivity for its domain name. The title is hidden when loading yields no sources.
 */
package com.draronia.abwangpu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.adaptor.SMMListAdapter;
import com.draronia.abwangpu.adaptor.SMMListInnerAdapter;
import com.draronia.abwangpu.task.PageTaskListener;
import com.draronia.abwangpu.types.ReviewSourceFromInfo;

import java.util.List;

public class SMMActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PageTaskListener<ReviewSourceFromInfo> {

	private ListView mListView;
	SMMListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smm);
		initView();
		refreshUI();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);
		TextView emptyInfo = (TextView) findViewById(R.id.empty);
		emptyInfo.setText("暂无点评");
		mListView.setEmptyView(emptyInfo);
	}

	private void refreshUI() {
		// The title is shown before loading, and onTaskCompelete hides it again if no sources
		// arrive.
		findViewById(R.id.title).setVisibility(View.VISIBLE);
		adapter = new SMMListAdapter(SMMActivity.this,
				new SMMListInnerAdapter(SMMActivity.this, null),
				R.layout.list_item_pending_no_text, this);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows without a tag are ignored. Any tag present is cast to ReviewSourceFromInfo.
		if (view.getTag() != null) {
			Intent intent = new Intent(this, ReviewsListActivity.class);
			ReviewSourceFromInfo fromInfo = (ReviewSourceFromInfo) view.getTag();
			// The count is cleared on the row's own object, so notifyDataSetChanged below redraws
			// the row with zero.
			fromInfo.setNewNum(0);
			intent.putExtra("source", fromInfo.getDomainName());
			startActivity(intent);

			adapter.notifyDataSetChanged();

		}
	}

	@Override
	public void onTaskCompelete(List<ReviewSourceFromInfo> result, Exception ex) {
		if (result == null || result.size() <= 0) {
			// 没有来源时隐藏标题
			findViewById(R.id.title).setVisibility(View.GONE);
		}
	}
}
