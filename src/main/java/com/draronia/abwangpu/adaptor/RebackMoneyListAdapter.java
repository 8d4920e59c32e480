/*
 * Loads the merchant's refund records ten per page for an EndlessAdapter, using the start and end
 * times held in RebackMoneyActivity.SearchParams. cacheInBackground fetches a page and stores it
 * with any exception. appendCachedData appends it to the wrapped RebackMoneyInnerAdapter and
 * reports the list, the exception and the page object to the listener kept in the same
 * SearchParams.
 */
package com.draronia.abwangpu.adaptor;

import android.content.Context;
import android.widget.ListAdapter;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.activity.RebackMoneyActivity;
import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.types.RebackMoneyRecord;
import com.draronia.abwangpu.types.RebackMoneyRecordList;
import com.draronia.common.widget.EndlessAdapter;

import java.util.List;

/**
 * 异步数据处理查询返款记录
 */
public class RebackMoneyListAdapter extends EndlessAdapter{
	
	private RebackMoneyActivity.SearchParams mSearchParams;
	private Exception mException;
	private RebackMoneyRecordList mList;
	private RebackMoneyInnerAdapter mInneradapter = (RebackMoneyInnerAdapter)getWrappedAdapter();
	
	/**数据查询页码***/
	private int mP = 1;
	
	/**总页码数目***/
	private int mTotalPage = 1;
	
	/**每页的数据数目***/
	private int mPn = 10;
	
	public RebackMoneyListAdapter(Context context, ListAdapter wrapped,
			int pendingResource,RebackMoneyActivity.SearchParams searchParams) {
		super(context, wrapped, pendingResource);
		// Held by reference, so its times and listener are read afresh on every page request.
		this.mSearchParams = searchParams;
	}

	@Override
	protected boolean cacheInBackground() throws Exception {		
		boolean hasMoreData = mP<=mTotalPage;
		
		mException = null;
		mList = null;
		
		if(hasMoreData){
		
			HttpService service = new HttpService();
			
			try{
				Preference pref = Preference.getInstance();
				mList  = service.rebackMoneyRecords(pref.getBizId(), 
						mSearchParams.mStartTime, mSearchParams.mEndTime, mP, mPn);//调用此方法以获取数据
			}catch(Exception e){
				mException = e;
			}
			
			if(mList != null){
				++mP;
				// The page count is derived using mPn, the same page size sent with the request.
				mTotalPage = mList.getTotalPage(mPn);
			}
		}
		
		hasMoreData = (mException==null) && (mP<=mTotalPage);
		
		return hasMoreData;
	}

	@Override
	protected void appendCachedData() {
		if(mList != null){
			mInneradapter.appendList(mList.getList());
		}	
		 
		if(mSearchParams.mListener != null){
			List<RebackMoneyRecord> list = mList==null? null : mList.getList();
			mSearchParams.mListener.onTaskCompelete(list, mException,mList);
		}
	}
	
}
