/*
 * Loads the business's pictures page by page into the wrapped BizPicListInnerAdapter.
 * cacheInBackground fetches page p into mPics or records the exception. appendCachedData appends
 * the pictures and tells the listener. The fields are cleared at the start of each fetch, so each
 * append covers just that fetch.
 */
package com.draronia.abwangpu.adaptor;

import android.app.Activity;
import android.widget.ListAdapter;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.task.PageTaskListener;
import com.draronia.abwangpu.types.Img;
import com.draronia.abwangpu.types.MerchantPics;
import com.draronia.common.widget.EndlessAdapter;

public class MyPictureListAdapter extends EndlessAdapter {
	/**
	 * p is the next 1-based page and pn the page size; totalPage starts at 1 so the first call
	 * fetches.
	 */
	private int p = 1;
	private int pn = 10;
	private int totalPage = 1;
	private BizPicListInnerAdapter mInnerAdapter;
	private PageTaskListener<Img> mListener;
	private MerchantPics mPics;
	private Exception mException;

	public MyPictureListAdapter(Activity activity, ListAdapter innerAdapter,
			PageTaskListener<Img> listener, int pendingResource) {
		super(activity, innerAdapter, pendingResource);
		// The inner adapter passed in must be a BizPicListInnerAdapter.
		this.mInnerAdapter = (BizPicListInnerAdapter) innerAdapter;
		this.mListener = listener;
	}

	@Override
	protected boolean cacheInBackground() {
		mException = null;
		mPics = null;
		boolean hasMoreData = p <= totalPage;
		if (hasMoreData) {
			HttpService service = new HttpService();
			try {
				Preference pref = Preference.getInstance();
				mPics = service.getMerchantPics(pref.getBizId(), p, pn);
				// p moves on and totalPage is read inside the try. A null response therefore
				// throws on getTotalPage, is caught as a failure, and ends paging. For example, a
				// successful page 1 of 3 sets p to 2 and returns true.
				p++;
				totalPage = mPics.getTotalPage();
			} catch (Exception e) {
				e.printStackTrace();
				mException = e;
			}
		}
		// Any exception stops paging.
		hasMoreData = mException == null && p <= totalPage;
		return hasMoreData;
	}

	@Override
	protected void appendCachedData() {

		if (mPics != null) {
			mInnerAdapter.appendList(mPics.getImgs());
		}

		// The listener hears of every load that brought pictures or failed; a failure comes with
		// a null list and the exception.
		if (mListener != null && (mPics != null || mException != null)) {
			mListener.onTaskCompelete(mPics == null ? null : mPics.getImgs(), mException);
		}

	}

	public BaseListAdapter<Img> getBaseListAdapter() {
		// The inner adapter, exposed through its base type.
		return mInnerAdapter;
	}
}
