/*
 * Loads the reply history for one review in a single request. The request is keyed by the stored
 * bizId and the review's bid and tid. The replies are then appended to the wrapped
 * HistoryReplyedInnerReviewAdaptor.
 */
package com.draronia.abwangpu.adaptor;

import android.content.Context;
import android.widget.ListAdapter;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.types.HistoryReplyedReview;
import com.draronia.abwangpu.types.Review;
import com.draronia.common.widget.EndlessAdapter;

public class HistoryRepledReviewAdapter extends EndlessAdapter {

	private HistoryReplyedInnerReviewAdaptor mInnerAdapter;
	private HistoryReplyedReview mReplyedReviewList;
	private Review mReview;
	private Exception mException;

	public HistoryRepledReviewAdapter(Context context, ListAdapter wrapped,
			int pendingResource, Review review) {

		super(context, wrapped, pendingResource);
		// The wrapped adapter must be a HistoryReplyedInnerReviewAdaptor, or this cast throws.
		this.mInnerAdapter = (HistoryReplyedInnerReviewAdaptor) wrapped;
		this.mReview = review;
	}

	@Override
	protected boolean cacheInBackground() throws Exception {

		mReplyedReviewList = null;
		mException = null;
		Preference pref = Preference.getInstance();
		HttpService service = new HttpService();
		try {
			mReplyedReviewList = service.getHistoryReplyedReview(
					pref.getBizId(), mReview.getBid(), mReview.getTid());
		} catch (Exception e) {
			e.printStackTrace();
			mException = e;
		}

		// Always returns false: one request, no further pages.
		return false;
	}

	@Override
	protected void appendCachedData() {

		// On failure the list stays null, so nothing is appended; the null check on the adapter
		// also covers a null wrapped adapter.
		if (mInnerAdapter != null && mReplyedReviewList != null) {
			mInnerAdapter.appendList(mReplyedReviewList.getReviewList());
			mInnerAdapter.notifyDataSetChanged();
		}

	}

}
