/*
 * Loads the merchant's reviews ten per page for an EndlessAdapter, filtered by
 * AbstraceReviewFragment.ReqestParams. cacheInBackground fetches a page into mDataList and
 * mException. appendCachedData appends the page to the wrapped ReviewInnerAdapter, refreshes that
 * adapter and logs any error. It then passes the list, the exception and the full ReviewList to
 * the listener.
 */
package com.draronia.abwangpu.adaptor;

import android.content.Context;
import android.widget.ListAdapter;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.fragment.AbstraceReviewFragment;
import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.task.PageTaskListener2;
import com.draronia.abwangpu.types.Review;
import com.draronia.abwangpu.types.ReviewList;
import com.draronia.common.widget.EndlessAdapter;

public class ReviewAdapter extends EndlessAdapter {
	private PageTaskListener2<Review> mListener;
	private Exception mException;
	private ReviewList mDataList;
	private int mPn = 10;
	private int mP = 1;
	private int mTotalPage = 1;
	private AbstraceReviewFragment.ReqestParams mReqestParams; 
	private ReviewInnerAdapter mInnerAdapter;
	
	public ReviewAdapter(Context context, ListAdapter wrapped,
			int pendingResource,
			AbstraceReviewFragment.ReqestParams reqestParams,
			PageTaskListener2<Review> listener) {
		super(context, wrapped, pendingResource);
		mInnerAdapter = (ReviewInnerAdapter)wrapped;
		mReqestParams = reqestParams;
		mListener = listener;
	}

	@Override
	protected boolean cacheInBackground() throws Exception{
		mException = null;
		mDataList = null;
		if(mP<=mTotalPage){
			Preference pre = Preference.getInstance();
			HttpService service = new HttpService();
			try {								
				mDataList = service.getReviewList(pre.getBizId(), 
						    mReqestParams,
						    mP,mPn);
				// mP advances only when the request returns; a thrown exception keeps the same
				// page for the next attempt and makes the method return false.
				++mP;
				mTotalPage = mDataList.getTotalPage();				
			} catch (Exception e) {
				mException = e;			
			}
		}		
		return (mP <= mTotalPage) && (mException == null);
	}

	@Override
	protected void appendCachedData(){
		if(mInnerAdapter!=null&&mDataList!=null){
		    mInnerAdapter.appendList(mDataList.getList());
	        // A redraw is requested on the inner adapter directly as well, right after its data
	        // grows.
	        mInnerAdapter.notifyDataSetChanged();
		}
		if(mException!=null){
			System.err.println("review:::"+mException.toString());
		}
		if(mListener!=null){
			mListener.onTaskCompelete((mDataList==null?null:mDataList.getList()), 
					                   mException, 
					                   mDataList);
		}	
	}

}
