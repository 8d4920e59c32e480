/*
 * Loads timeline statuses into the wrapped WeiboListInnserAdapter, paging by page number for SINA
 * and by a cursor otherwise. For SINA, p is the next page and totalPage is refreshed from each
 * response. Otherwise pageflag, lastid and pagetime come from the last item in the inner list,
 * with the timestamp parsed to a long. cacheInBackground keeps the fetched list or exception in
 * fields for appendCachedData, which appends the list and notifies the page listener.
 */
package com.draronia.abwangpu.adaptor;

import android.content.Context;
import android.widget.ListAdapter;

import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.task.PageTaskListener;
import com.draronia.abwangpu.types.Statuses;
import com.draronia.abwangpu.types.StatusesList;
import com.draronia.abwangpu.weibo.manager.WeiboControler;
import com.draronia.common.widget.EndlessAdapter;

public class WeiboListAdapter extends EndlessAdapter {

	private WeiboListInnserAdapter mInnerAdapter;
	private StatusesList mStatusesList;
	private Exception mException;
	private PageTaskListener<Statuses> mListener;
	private WeiboControler.WeiboType mWeiboType;
	int pageflag = -1;
	/**
	 * Items per cursor request; the SINA branch uses pn instead.
	 */
	int reqnum = 3;
	int lastid = 0;
	/**
	 * -1 means nothing requested yet; the first cursor request sends 0.
	 */
	long pagetime = -1;
	int p = 1;
	int pn = 10;
	/**
	 * Overwritten with getTotalNum() from each SINA response and then compared with the already
	 * incremented p.
	 */
	int totalPage = 1;

	public WeiboListAdapter(WeiboControler.WeiboType type,
			PageTaskListener<Statuses> listener, Context context,
			ListAdapter wrapped, int pendingResource) {
		super(context, wrapped, pendingResource);
		mInnerAdapter = (WeiboListInnserAdapter) wrapped;
		mListener = listener;
		mWeiboType = type;
	}

	@Override
	protected boolean cacheInBackground() {
		mStatusesList = null;
		mException = null;
		HttpService httpS = new HttpService();
		try {
			if (mWeiboType == WeiboControler.WeiboType.SINA) {
				mStatusesList = httpS.getSinaWeiboList(p, pn);
				// p advances only after a successful fetch, because an exception in the call skips
				// this line. Example: with a total of 2, the loads leave p at 2 (2 <= 2, continue)
				// and then 3 (stop).
				p++;
				totalPage = mStatusesList.getTotalNum();
			} else {

				if (pageflag == -1)
					pageflag = 0;
				else if (pageflag == 0)
					pageflag = 1;

				// lastid is 0 on the first cursor request and the last inner item's id after that.
				if (pageflag == 0) {
					lastid = 0;
				} else {
					Statuses statuses = mInnerAdapter.getItem(mInnerAdapter
							.getCount() - 1);
					lastid = statuses.getId();
				}

				if (pagetime == -1) {
					pagetime = 0;
				} else {
					Statuses statuses = mInnerAdapter.getItem(mInnerAdapter
							.getCount() - 1);
					// A non-numeric timestamp makes parseLong throw NumberFormatException; the
					// catch below stores it, which ends loading.
					pagetime = Long.parseLong(statuses.getTencentTimeStamp());
				}
				mStatusesList = httpS.getTencentWeiboList(pageflag, reqnum,
						lastid, pagetime);

			}
		} catch (Exception e) {
			mException = e;
		}

		// Any caught exception returns false; otherwise TENCENT follows hasNext and the other
		// types compare p with totalPage.
		return mException == null ? (mWeiboType == WeiboControler.WeiboType.TENCENT ? mStatusesList
				.hasNext() : p <= totalPage ? true : false)
				: false;
	}

	@Override
	protected void appendCachedData() {
		if (mStatusesList != null) {
			mInnerAdapter.appendList(mStatusesList.getList());
		}
		if (mListener != null) {
			if (mStatusesList != null) {
				mListener.onTaskCompelete(mStatusesList.getList(), mException);
			} else {
				mListener.onTaskCompelete(null, mException);
			}
		}
	}
}
