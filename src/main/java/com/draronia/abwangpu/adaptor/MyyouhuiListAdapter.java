/*
 * Pages through the merchant's youhui entries for one publish type and status, ten per page,
 * behind an EndlessAdapter. cacheInBackground fetches the next page into mYouhuiList and
 * mException. appendCachedData then pushes that page into the wrapped BizYouhuiListInnerAdaptor
 * and reports it to the listener. The two methods share those fields, so they must run in that
 * order.
 */
package com.draronia.abwangpu.adaptor;

import android.content.Context;
import android.widget.ListAdapter;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.task.PageTaskListener;
import com.draronia.abwangpu.types.Youhui;
import com.draronia.abwangpu.types.YouhuiList;
import com.draronia.common.widget.EndlessAdapter;

/**
 * 优惠发布管理的adaptor
 */
public class MyyouhuiListAdapter extends EndlessAdapter{
	private Exception mException;
	private YouhuiList mYouhuiList;
	/**
	 * Next page to request, starting at 1. It advances only once the request returns, so a page
	 * whose request throws is asked for again.
	 */
	private int mP = 1;
	private int mTotalPage = 1;
	private int mPn = 10;
	private int mPublishType;
	private int mStatus;
	private BizYouhuiListInnerAdaptor mInnerAdapter;
	PageTaskListener<Youhui> mListener;
	
    public BizYouhuiListInnerAdaptor getInnerAdapter(){
    	return mInnerAdapter;
    }

	public MyyouhuiListAdapter(Context context, ListAdapter wrapped,
			int pendingResource, PageTaskListener<Youhui> listener,int publishType,int status) {
		super(context, wrapped, pendingResource);
		mInnerAdapter = (BizYouhuiListInnerAdaptor) wrapped;
		mListener = listener;
		mPublishType = publishType;
		mStatus = status;
	}

	@Override
	protected boolean cacheInBackground() {
		mYouhuiList=null;
		mException=null;
		if(mP<=mTotalPage){
			Preference pre=Preference.getInstance();
			HttpService service = new HttpService();
			try {
				mYouhuiList = service.getYouhuiList(mPublishType,mStatus,pre.getBizId(),mP,mPn);
				++mP;
				mTotalPage = mYouhuiList.getTotalPage();
			} catch (Exception e) {
				e.printStackTrace();
				mException  = e;
			}
		}
		// Checked after the increment: fetching page 3 of 3 leaves mP at 4 and returns false,
		// which ends the paging.
		boolean hasMoreData = mP<=mTotalPage?true:false;
		boolean succeeded = mException == null;
		return hasMoreData&&succeeded;
	}

	@Override
	protected void appendCachedData() {
		if(mYouhuiList != null) {
			mInnerAdapter.appendList(mYouhuiList.getList());
		}
		if (mListener != null) {
			if (mYouhuiList == null) {
				mListener.onTaskCompelete(null,
						mException);
			} else {
				mListener.onTaskCompelete(mYouhuiList.getList(),
						mException);

			}
		}
	}

}
