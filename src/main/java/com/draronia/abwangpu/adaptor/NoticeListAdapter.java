/*
 * Loads the merchant's notices ten per page for an EndlessAdapter. cacheInBackground requests the
 * next page and stores it with any exception. appendCachedData then appends that page to the
 * wrapped NoticeListInnerAdaptor and hands the list and the exception to the listener.
 */
package com.draronia.abwangpu.adaptor;

import android.content.Context;
import android.widget.ListAdapter;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.task.PageTaskListener;
import com.draronia.abwangpu.types.Notice;
import com.draronia.abwangpu.types.NoticeList;
import com.draronia.common.widget.EndlessAdapter;

import java.util.List;

public class NoticeListAdapter extends EndlessAdapter{
	private PageTaskListener<Notice> mListener;
	private Exception mException;
	private NoticeList mDataList;
	private int mPn = 10;
	private int mP = 1;
	private int mTotalPage = 1;
	private NoticeListInnerAdaptor mInnerAapter;

	public NoticeListAdapter(Context context, ListAdapter wrapped,
			int pendingResource, PageTaskListener<Notice> listener) {
		super(context, wrapped, pendingResource);

		mInnerAapter = (NoticeListInnerAdaptor)wrapped;
		mListener = listener;
	}
	
	@Override
	protected boolean cacheInBackground() {
		mException = null;
		mDataList = null;
		// Starts true because mTotalPage stays 1 until the first response replaces it with the
		// server's page count.
		boolean isEnableGo = mP <= mTotalPage ? true : false;

		if(isEnableGo){
			Preference pre = Preference.getInstance();
			HttpService service = new HttpService();
			try {
				mDataList = service.getNoticeList(pre.getBizId(),mP,mPn);
				mP++;
				mTotalPage = mDataList.getTotalPage();
				
				
			} catch (Exception e) {
				// The exception is kept but not printed. mP is not advanced, so the next load asks
				// for the same page, and false is returned.
				mException = e;
			}
		}		
		return (mP <= mTotalPage) && (mException == null);
	}

	@Override
	protected void appendCachedData() {

		if (mDataList != null) {
			mInnerAapter.appendList(mDataList.getList());			
		}
		
		List<Notice> list = mDataList==null? null : mDataList.getList();
		if(mListener != null){
			mListener.onTaskCompelete(list, mException);
		}
	}
	
	public NoticeListInnerAdaptor  getInnerAdapter(){		
		return mInnerAapter;
	}

}
