/*
 * Lets the user pick stores grouped by city in two panes and returns the choice to the caller.
 * QueryPpcStoresTask starts in onCreate and shows a progress dialog through its start callback.
 * Its completion callback keeps the BizList in mResult, then fills the city list and the stores of
 * the selected city. Tapping a city rebuilds the store list from mResult. The right button packs
 * the chosen stores' ids and names into the result intent and finishes.
 */
package com.draronia.abwangpu.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.adaptor.PpcCitiesAdapter;
import com.draronia.abwangpu.adaptor.PpcStoresAdapter;
import com.draronia.abwangpu.task.QueryPpcStoresTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.task.TaskListener2;
import com.draronia.abwangpu.types.Biz;
import com.draronia.abwangpu.types.BizList;
import com.draronia.abwangpu.types.City;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.common.widget.LinearAdapterView;

import java.util.List;

public class PpcStoresActivity extends BaseActivity implements TaskListener2<BizList> {

	private LinearAdapterView mCitiesListView1;
	private ListView mStoresListView2;
	private PpcCitiesAdapter mPpcCitiesAdapter;
	private PpcStoresAdapter mPpcStoresAdapter;
	private BizList mResult;
	ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ppc_stores);
		initView();
		setRightButton("确定", mRightButtonClickListener);
		new QueryPpcStoresTask(this).execute();
	}

	private void initView() {
		mCitiesListView1 = (LinearAdapterView) findViewById(R.id.category_list1);
		mCitiesListView1.setOnItemClickListener(mLeftItemClickListener);
		mPpcCitiesAdapter = new PpcCitiesAdapter(this, null);
		mCitiesListView1.setAdapter(mPpcCitiesAdapter);

		mStoresListView2 = (ListView) findViewById(R.id.category_list2);
		mStoresListView2.setOnItemClickListener(mRightItemClickListener);
		mPpcStoresAdapter = new PpcStoresAdapter(this, null);
		mStoresListView2.setAdapter(mPpcStoresAdapter);
	}

	private AdapterView.OnItemClickListener mLeftItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped position is ignored; refreshStoresListView rereads the selected index
			// from the city view and does nothing until mResult has been loaded.
			refreshStoresListView(mResult);
		}
	};

	private AdapterView.OnItemClickListener mRightItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		}
	};

	private View.OnClickListener mRightButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			List<Biz> choosedBizList = mPpcStoresAdapter.getChoosedBizList();
			String ids = getIds(choosedBizList);
			String names = getNames(choosedBizList);
			Intent data = new Intent();
			data.putExtra("ids", ids);
			data.putExtra("names", names);
			PpcStoresActivity.this.setResult(RESULT_OK, data);
			PpcStoresActivity.this.finish();
		}

		private String getNames(List<Biz> choosedBizList) {
			StringBuffer sb = new StringBuffer();
			// Every adapter row counts, including the added all-stores row, so picking every row
			// reports 全部 instead of listing names. For example, three stores plus that row make
			// four rows, and choosing all four gives 全部.
			if (choosedBizList.size() == mPpcStoresAdapter.getCount()) {
				return "全部";
			}
			int i = 0;
			for (Biz biz : choosedBizList) {
				// The counter only decides the separator: names A and B give "A,B".
				sb.append(i != 0 ? "," : "");
				sb.append(biz.getName());
				++i;
			}
			return sb.toString();
		}

		private String getIds(List<Biz> choosedBizList) {
			StringBuffer sb = new StringBuffer();
			int i = 0;
			for (Biz biz : choosedBizList) {
				// Entries without a bid, such as the all-stores row, are skipped. i counts only
				// the ids appended, so bids b1, none and b2 give "b1;b2" with no stray separator.
				if (TextUtils.isEmpty(biz.getBid())) {
					continue;
				}
				sb.append(i != 0 ? ";" : "");
				sb.append(biz.getBid());
				++i;
			}
			Log.d("temp", "ids:" + sb.toString());
			return sb.toString();
		}
	};

	private void refreshStoresListView(BizList bizList) {
		if (bizList != null) {
			List<City> cityList = bizList.getCities();
			int selectIndexOfCity = mCitiesListView1.getSelcetedIndex();
			// Expects the selected index to be a valid position in the city list.
			City city = cityList.get(selectIndexOfCity);
			List<Biz> stores = bizList.getBizAt(city);
			// A row with a name and no bid is put first as the all-stores choice, and getIds
			// leaves it out.
			Biz biz = new Biz();
			biz.setName("所有分店");
			stores.add(0, biz);
			mPpcStoresAdapter.resetList(stores);
			mPpcStoresAdapter.notifyDataSetChanged();
		}
	}

	private void refreshCitiesListView(BizList bizList) {
		if (bizList != null) {
			List<City> cityList = bizList.getCities();
			mPpcCitiesAdapter.resetList(cityList);
			mPpcCitiesAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onTaskStart(TaskListener<BizList> listener) {
		mProgressDialog = UIUtils.showProgressDialog(this, "", "载入中...");
	}

	@Override
	public void onTaskComplete(TaskListener<BizList> listener, BizList result, Exception e) {
		UIUtils.dismissProgressDialog(mProgressDialog);
		if (e != null) {
			UIUtils.showShortToast(this, e.getMessage());
			e.printStackTrace();
		} else {
			mResult = result;
			refreshCitiesListView(mResult);
			refreshStoresListView(mResult);
		}
	}

	@Override
	public void onTaskComplete(BizList result, Exception e, Object extra) {
		UIUtils.dismissProgressDialog(mProgressDialog);
	}

}
