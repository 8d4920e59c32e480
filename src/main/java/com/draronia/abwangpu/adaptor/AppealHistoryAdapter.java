/*
 * Loads appeal records for the endless list one page at a time. cacheInBackground fetches the next
 * page into mList and mException and moves the page counters on. appendCachedData then hands that
 * page to the wrapped AppealHistoryInnerAdapter and to the search listener. Both methods share
 * these fields, so each appendCachedData reports on the cacheInBackground call just before it.
 */
package com.draronia.abwangpu.adaptor;

import android.content.Context;
import android.widget.ListAdapter;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.fragment.AppealHistoryFragment;
import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.types.AppealRecord;
import com.draronia.abwangpu.types.AppealRecordList;
import com.draronia.common.widget.EndlessAdapter;

import java.util.List;

public class AppealHistoryAdapter extends EndlessAdapter {
	/**
	 * mP is the next page to request and counts from 1. mTotalPage starts at 1, so the first call
	 * always fetches page 1. mPn is the page size.
	 */
	private int mP = 1;
	private int mTotalPage = 1;
	private int mPn = 10;
	private AppealRecordList mList;
	private AppealHistoryInnerAdapter mInneradapter;
	private Exception mException;
	private AppealHistoryFragment.SearchParams mSearchParams;
	public AppealHistoryAdapter(Context context, ListAdapter wrapped,
			int pendingResource, AppealHistoryFragment.SearchParams params) {
		super(context, wrapped, pendingResource);
		// The wrapped adapter must be an AppealHistoryInnerAdapter, or this cast throws.
		mInneradapter = (AppealHistoryInnerAdapter)getWrappedAdapter();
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
				mList = service.getAppealRecords(pref.getBizId(), mSearchParams.mStartTime, mSearchParams.mEndTime, mSearchParams.mState, mP, mPn);
			} catch (Exception e) {
				mException = e;
			}
			// If the service returns null without throwing, neither counter moves, so the same
			// page is requested on the next call.
			if (mList != null) {
				mP ++;
				// For example, after page 1 of a 3-page result mP is 2 and the method returns
				// true; after page 3 mP is 4 and it returns false.
				mTotalPage = mList.getTotalPage(mPn);
			}
		}
		
		// A failure always stops paging, whatever the counters say.
		hasMoreData = mException != null ? false : mP <= mTotalPage;
		return hasMoreData;
	}
	@Override
	protected void appendCachedData() {
		if (mList != null) {
			mInneradapter.appendList(mList.getList());
		}
		if (mSearchParams.mListener != null) {
			// The listener gets this page's records, the exception and the page object; after a
			// failure the records and the page object are null.
			List<AppealRecord> list = mList == null ? null : mList.getList();
			mSearchParams.mListener.onTaskCompelete(list, mException, mList);
		}

	}
}
