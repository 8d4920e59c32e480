/*
 * Loads comment statuses into the wrapped WeiboListInnserAdapter, paging by page number for SINA
 * and by a cursor otherwise. The cursor branch takes pagetime and lastid from the last item
 * already appended, so each load depends on the previous page having reached the inner list.
 * Results and exceptions pass through fields from cacheInBackground to appendCachedData, which
 * appends them and notifies the page listener.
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

public class WeiboPinglunAdapter extends EndlessAdapter {

	private WeiboListInnserAdapter mInnerAdapter;
	private StatusesList mStatusesList;
	private Exception mException;
	private PageTaskListener<Statuses> mListener;
	private WeiboControler.WeiboType mWeiboType;
	private int pageflag = -1;
	private String pagetime = null;
	private int lastid;
	/**
	 * Items asked for per request in the cursor branch.
	 */
	private int reqnum = 10;
	/**
	 * Sina pages: p is the page to request next, pn the page size.
	 */
	int p = 1, pn = 5;

	public WeiboPinglunAdapter(WeiboControler.WeiboType type,
			PageTaskListener<Statuses> listener, Context context,
			ListAdapter wrapped, int pendingResource) {
		super(context, wrapped, pendingResource);
		mInnerAdapter = (WeiboListInnserAdapter) wrapped;
		mListener = listener;
		mWeiboType = type;
	}

	@Override
	protected boolean cacheInBackground() throws Exception {
		mStatusesList = null;
		mException = null;
		HttpService httpS = new HttpService();
		try {
			if (mWeiboType == WeiboControler.WeiboType.SINA) {
				mStatusesList = httpS.getSinaPinglun(p, pn);
			} else {
				// pageflag is 0 on the first cursor request and 1 on each one after it.
				if (pageflag == -1)
					pageflag = 0;
				else if (pageflag == 0)
					pageflag = 1;

				if (pagetime == null) {
					pagetime = "0";
					lastid = 0;
				} else {
					Statuses status = mInnerAdapter
							.getItem(mInnerAdapter.getCount() - 1);
					pagetime = status.getTencentTimeStamp();
					lastid = status.getId();
				}

				mStatusesList = httpS.getTencentAtme(pageflag, pagetime,
						reqnum, lastid);
			}
		} catch (Exception e) {

			// Kept for the listener rather than rethrown.
			mException = e;
		}
		// A failed request ends loading. For Sina, another load follows while the pages requested
		// so far, (p - 1) * pn comments, hold fewer than getTotalNum().
		p += 1;
		// Example: with pn 5 and a total of 12, p becomes 2 (5 < 12, continue), then 3 (10 < 12,
		// continue), then 4 (15 >= 12, stop).
		return mStatusesList != null && (mWeiboType == WeiboControler.WeiboType.TENCENT ? mStatusesList
				.hasNext() : ((p - 1) * pn >= mStatusesList.getTotalNum() ? false : true));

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
