/*
 * Loads the download records of one discount, identified by mXdiscountId, with a single request.
 * cacheInBackground fetches the records into mRecordsList, or catches the failure into mException.
 * appendCachedData appends the records to the wrapped DownloadedYouhuiInnerAdapter and reports to
 * the listener.
 */
package com.draronia.abwangpu.adaptor;

import android.content.Context;
import android.widget.ListAdapter;

import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.task.PageTaskListener2;
import com.draronia.abwangpu.types.DownloadYouhuiList;
import com.draronia.abwangpu.types.DownloadYouhuiRecord;
import com.draronia.common.widget.EndlessAdapter;

public class DownloadedYouhuiRecordListAdapter extends EndlessAdapter {
	private DownloadedYouhuiInnerAdapter mInnerAdapter;
	private int p;
	private int pn;
	private int mTotalPage;
	private DownloadYouhuiList mRecordsList;
	private PageTaskListener2<DownloadYouhuiRecord> mListener;
	private Exception mException;
	private String mXdiscountId;

	public DownloadedYouhuiRecordListAdapter(String xdiscountId, PageTaskListener2<DownloadYouhuiRecord> listener, Context context, ListAdapter wrapped,
			int pendingResource) {
		super(context, wrapped, pendingResource);
		// The wrapped adapter passed in must be a DownloadedYouhuiInnerAdapter.
		this.mInnerAdapter = (DownloadedYouhuiInnerAdapter) wrapped;
		this.mListener = listener;
		this.mXdiscountId = xdiscountId;
	}
	@Override
	protected boolean cacheInBackground() throws Exception {
		mException = null;
		mRecordsList = null;
		// The request uses the p and pn fields as its page and page size.
		HttpService service = new HttpService();
		try {
			mRecordsList = service.getDownloadRecordList(mXdiscountId, p, pn);
		} catch (Exception e) {
			e.printStackTrace();
			mException = e;
		}
		// Always returns false, so this makes one request and never more, whether it succeeds or
		// fails.
		return false;
	}
	@Override
	protected void appendCachedData() {
		if ( mRecordsList != null ) {
            mInnerAdapter.appendList(mRecordsList.getRecords());
        }
		// The listener hears of the load; a failure comes with a null list and the exception.
		if (mListener != null) {
			// The third argument is the whole response object, or null after a failure.
			mListener.onTaskCompelete(mRecordsList == null ? null : mRecordsList.getRecords() ,mException, mRecordsList);
		}
	}
}
