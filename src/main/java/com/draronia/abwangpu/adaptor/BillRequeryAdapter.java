/*
 * Pages through bill records between mSearchParams.mStartTime and mEndTime for the endless list.
 * cacheInBackground fetches the current page and stores the result or the exception.
 * appendCachedData appends that page to the wrapped BillRequeryInnerAdapter and notifies the
 * search listener. The page counter moves only after a non-null result, and the total page count
 * is taken from each response.
 */
package com.draronia.abwangpu.adaptor;

import android.content.Context;
import android.widget.ListAdapter;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.activity.BillRequeryActivity;
import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.types.BillRecord;
import com.draronia.abwangpu.types.BillRecordList;
import com.draronia.common.widget.EndlessAdapter;

import java.util.List;

public class BillRequeryAdapter extends EndlessAdapter {
	/**
	 * mP is the 1-based page to request next. Because mTotalPage starts at 1, the first call
	 * always fetches. mPn is the page size.
	 */
	private int mP = 1;
	private int mTotalPage = 1;
	private int mPn = 10;
	private BillRecordList mList;
	private BillRequeryInnerAdapter mInneradapter;
	private Exception mException;
	private BillRequeryActivity.SearchParams mSearchParams;
	public BillRequeryAdapter(Context context, ListAdapter wrapped,
			int pendingResource, BillRequeryActivity.SearchParams params) {
		super(context, wrapped, pendingResource);
		// This cast requires the wrapped adapter to be a BillRequeryInnerAdapter.
		mInneradapter = (BillRequeryInnerAdapter)getWrappedAdapter();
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
				mList = service.requeryBillRecords(pref.getBizId(), mSearchParams.mStartTime, mSearchParams.mEndTime, mP, mPn);
			} catch (Exception e) {
				mException = e;
			}
			// When the service returns null without an exception, nothing advances and the next
			// call asks for the same page again.
			if (mList != null) {
				mP ++;
				// For example, with 4 total pages a successful fetch of page 4 sets mP to 5, and
				// the method returns false.
				mTotalPage = mList.getTotalPage(mPn);
			}
		}
		
		// A failure forces false, so loading ends.
		hasMoreData = mException != null ? false : mP <= mTotalPage;
		return hasMoreData;
	}
	@Override
	protected void appendCachedData() {
		if (mList != null) {
			mInneradapter.appendList(mList.getList());
		}
		if (mSearchParams.mListener != null) {
			// The listener always gets the exception and the full page object alongside the
			// records; after a failure both of those lists are null.
			List<BillRecord> list = mList == null ? null : mList.getList();
			mSearchParams.mListener.onTaskCompelete(list, mException, mList);
		}

	}
}
