/*
 * Loads bill detail records for one day, page by page, into an endless list. cacheInBackground
 * requests page mP for the stored bizId and mSearchParams.mDay and records the result or the
 * failure. appendCachedData then passes that page to the wrapped BillDetailInnerAdapter and to the
 * search listener. The fields are overwritten on every fetch, so each append reflects only the
 * latest page.
 */
package com.draronia.abwangpu.adaptor;

import android.content.Context;
import android.widget.ListAdapter;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.activity.BillDetailActivity;
import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.types.BillDetailRecord;
import com.draronia.abwangpu.types.BillDetailRecordList;
import com.draronia.common.widget.EndlessAdapter;

import java.util.List;

public class BillDetailAdapter extends EndlessAdapter {
	/**
	 * The page counter starts at 1 with a total of 1, so the first fetch is always page 1; mPn is
	 * the page size.
	 */
	private int mP = 1;
	private int mTotalPage = 1;
	private int mPn = 10;
	private BillDetailRecordList mList;
	private BillDetailInnerAdapter mInneradapter;
	private Exception mException;
	private BillDetailActivity.SearchParams mSearchParams;
	public BillDetailAdapter(Context context, ListAdapter wrapped,
			int pendingResource, BillDetailActivity.SearchParams params) {
		super(context, wrapped, pendingResource);
		// The wrapped adapter must be a BillDetailInnerAdapter, or this cast throws.
		mInneradapter = (BillDetailInnerAdapter)getWrappedAdapter();
		mSearchParams = params;
	}
	@Override
	protected boolean cacheInBackground() throws Exception {
		boolean hasMoreData = mP <= mTotalPage;
		mException = null;
		mList = null;
		if (hasMoreData) {
			HttpService service = new HttpService();
			try {
				Preference pref = Preference.getInstance();
				mList = service.requeryBillDetailRecords(pref.getBizId(), mSearchParams.mDay, mP, mPn);
			} catch (Exception e) {
				mException = e;
			}
			// A null result without an exception leaves mP unchanged, so the same page is tried
			// again.
			if (mList != null) {
				mP ++;
				// For example, after page 2 of 2 pages mP is 3, and 3 <= 2 is false, so paging
				// ends.
				mTotalPage = mList.getTotalPage(mPn);
			}
		}
		
		// Any exception returns false and stops further loading.
		hasMoreData = mException != null ? false : mP <= mTotalPage;
		return hasMoreData;
	}
	@Override
	protected void appendCachedData() {
		if (mList != null) {
			mInneradapter.appendList(mList.getList());
		}
		if (mSearchParams.mListener != null) {
			// After a failure the listener receives a null list and a null page object together
			// with the exception.
			List<BillDetailRecord> list = mList == null ? null : mList.getList();
			mSearchParams.mListener.onTaskCompelete(list, mException, mList);
		}

	}
}
