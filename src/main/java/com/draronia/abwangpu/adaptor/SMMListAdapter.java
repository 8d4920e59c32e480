/*
 * Fetches the review-source list for the current business id and appends it to the wrapped
 * SMMListInnerAdapter. cacheInBackground stores either the list or the exception in fields, and
 * appendCachedData consumes them: it appends and refreshes the inner adapter, then reports to the
 * page listener. cacheInBackground always returns false, so only one request is made.
 */
package com.draronia.abwangpu.adaptor;

import android.content.Context;
import android.widget.ListAdapter;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.task.PageTaskListener;
import com.draronia.abwangpu.types.ReviewSourceFromInfo;
import com.draronia.abwangpu.types.ReviewSourceList;
import com.draronia.common.widget.EndlessAdapter;

public class SMMListAdapter extends EndlessAdapter {

    private SMMListInnerAdapter mInnerAdapter;
    private ReviewSourceList mReviewSourceList;
    private Exception mException;
    private PageTaskListener<ReviewSourceFromInfo> mPageTaskLListener;
    private String mBizId;

    public SMMListAdapter(Context context, ListAdapter wrapped, int pendingResource,
            PageTaskListener<ReviewSourceFromInfo> taskListener) {
        super(context, wrapped, pendingResource);
        // The wrapped adapter must be an SMMListInnerAdapter, or this cast throws
        // ClassCastException.
        mInnerAdapter = (SMMListInnerAdapter) wrapped;
        mPageTaskLListener = taskListener;
    }

    @Override
    protected boolean cacheInBackground() throws Exception {
        // Both fields are cleared first so a result from an earlier call is never reported again.
        mReviewSourceList = null;
        mException = null;
        Preference pref = Preference.getInstance();
        HttpService service = new HttpService();
        try {
            // The business id is read from the Preference singleton each time this runs.
            mReviewSourceList = service.getReviewSourceList(pref.getBizId());
        } catch (Exception e) {
            e.printStackTrace();
            mException = e;
        }
        return false;
    }

    @Override
    protected void appendCachedData() {
        // On failure nothing is appended, but the listener below is still called.
        if (mReviewSourceList != null) {
            mInnerAdapter.appendList(mReviewSourceList.getList());
            mInnerAdapter.notifyDataSetChanged();

        }

        if (mPageTaskLListener != null) {
            // A failure comes with a null list and the exception.
            mPageTaskLListener.onTaskCompelete(mReviewSourceList == null ? null : mReviewSourceList.getList(), mException);
        }
    }
}
