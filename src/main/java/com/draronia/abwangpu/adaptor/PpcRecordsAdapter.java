/*
 * Loads call records for a time range and an id string, fifteen per page, for an EndlessAdapter.
 * cacheInBackground fetches a page and derives the page count from the reported total.
 * appendCachedData appends the page to the wrapped PpcRecordInnerAdapter and passes the list, any
 * exception and the whole page object to the listener.
 */
package com.draronia.abwangpu.adaptor;

import android.content.Context;
import android.widget.ListAdapter;

import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.task.PageTaskListener2;
import com.draronia.abwangpu.types.PpcRecord;
import com.draronia.abwangpu.types.PpcRecordList;
import com.draronia.common.widget.EndlessAdapter;

/**
 * 通话记录列表Adaptor,内含一个上拉刷新功能
 */
public class PpcRecordsAdapter extends EndlessAdapter{
	private PageTaskListener2<PpcRecord> mListener;//与此数据集刷新相关的侦听器
	private int p = 1;//获取第几页的数据
	private int totalPage = 1;
	private int pn = 15;//每页的数据数目
	/**
	 * Java runs this initializer after the super constructor returns, so the wrapped adapter is
	 * already set; it must be a PpcRecordInnerAdapter.
	 */
	private PpcRecordInnerAdapter mInnerAdapter = (PpcRecordInnerAdapter)getWrappedAdapter();
	private PpcRecordList list;
	private Exception mException;//保存获取list时的异常数据
	private String mStartTime;
	private String mEndTime;
	private String mIds;
	
	public PpcRecordsAdapter(Context context, ListAdapter wrapped,
			int pendingResource, PageTaskListener2<PpcRecord> listener,String startTime,String endTime,String ids) {
		super(context, wrapped, pendingResource);
		mListener = listener;
		mStartTime = startTime;
		mEndTime = endTime;
		mIds = ids;
	}

	@Override
	protected boolean cacheInBackground() throws Exception {
		boolean hasMoreData = p<=totalPage?true:false;//求当前要取得的数据是否超出了页数
		mException = null;
		list = null;
		if(hasMoreData){
			HttpService service = new HttpService();
			try{
			    list = service.getPpcRecord(mStartTime,mEndTime,mIds,p,pn);//调用此方法以获取数据
			}catch(Exception e){
				mException = e;
			}
			if(list!=null){
			    p++;
			    totalPage = getTotalPage(list.getTotal(),pn);
			}
		}
		hasMoreData = (mException==null)&&(p<=totalPage)?true:false;
		return hasMoreData;
	}
	
	/**
	 * Ceiling division: a total of 31 with pn 15 gives 2, plus 1 for the remainder, so 3 pages. A
	 * total of 0 or below gives 0, which makes the next check return false.
	 */
	private int getTotalPage(int total,int pn){
		int pageCount = 0;
		if(total>0){
			pageCount = total/pn;
			if(total%pn!=0){
				pageCount++;
			}
		}
		return pageCount ;
	}

	@Override
	protected void appendCachedData() {
		if(list != null){
		    mInnerAdapter.appendList(list.getList());//如果获取到了结果就将其放进mInnerAdapter
		}
		if(mListener!=null){
			mListener.onTaskCompelete(list==null?null:list.getList(), mException, list);
		}
	}
	
}
