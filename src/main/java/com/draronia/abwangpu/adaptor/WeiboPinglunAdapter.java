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
	private int reqnum = 10;
	/**
	 * p and pn are never assigned in this class, so both stay at their initial 0 unless changed by
	 * p += 1 below.
	 */
	int p, pn;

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
				if (pageflag == -1)
					pageflag = 0;
				else if (pageflag == 0)
					pageflag = 1;

				if (pagetime == null) {
					pagetime = "0";
					lastid = 0;
				} else {
					Statuses status = (Statuses) mInnerAdapter
							.getItem(mInnerAdapter.getCount() - 1);
					pagetime = status.getTencentTimeStamp();
					lastid = status.getId();
				}

				// The Tencent branch requests through getTencentAtme with the same cursor as the
				// @-me list.
				mStatusesList = httpS.getTencentAtme(pageflag, pagetime,
						reqnum, lastid);
			}
		} catch (Exception e) {

			mException = e;
		}
		// For Sina, another load follows only while getTotalNum() is below pn. p is incremented
		// but plays no part in the test.
		p += 1;
		return mWeiboType == WeiboControler.WeiboType.TENCENT ? mStatusesList
				.hasNext() : (mStatusesList.getTotalNum() >= pn ? false : true);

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
