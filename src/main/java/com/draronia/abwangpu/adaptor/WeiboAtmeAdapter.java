/*
 * Loads mention statuses into the wrapped WeiboListInnserAdapter, with the paging scheme chosen by
 * mWeiboType. The SINA branch requests page p with page size pn. Any other type uses the pageflag,
 * pagetime and lastid cursor, taken from the last item already appended. cacheInBackground keeps
 * the fetched list or exception in fields, and appendCachedData appends and reports them to the
 * page listener.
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

public class WeiboAtmeAdapter extends EndlessAdapter {

	private WeiboListInnserAdapter mInnerAdapter;
	private StatusesList mStatusesList;
	private Exception mException;
	private PageTaskListener<Statuses> mListener;
	WeiboControler.WeiboType mWeiboType;
	/**
	 * Next page number for the SINA branch, starting at 1.
	 */
	private int p = 1;
	/**
	 * Page size sent with p in the SINA branch.
	 */
	private int pn = 5;
	private int pageflag = -1;
	private String pagetime = null;
	private int lastid;
	/**
	 * Items asked for per request in the cursor branch.
	 */
	private int reqnum = 10;

	public WeiboAtmeAdapter(WeiboControler.WeiboType type,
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
				mStatusesList = httpS.getSinaAtme(p, pn);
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
		// p advances after every attempt, whatever the type and whether or not the request
		// succeeded.
		p+=1;
		// A failed request ends loading. For Sina, loading continues while p is at most
		// getTotalNum(). With a total of 3, the loads leave p at 2, 3 and 4 and return true, true,
		// false.
		return mStatusesList != null && (mWeiboType == WeiboControler.WeiboType.TENCENT ? mStatusesList
				.hasNext() : (p <= mStatusesList.getTotalNum() ? true : false));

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
