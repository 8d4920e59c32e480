/*
 * Runs a business search by keyword and shows the results a page at a time. The constructor reads
 * the current city and turns the device location into the coordinate pair used by the search.
 * cacheInBackground fetches the next page with the keyword, city and coordinates, and
 * appendCachedData adds it to the wrapped BizListInnerAdapter and tells the listener. The static
 * sFakeBiz is the marker object that BizListInnerAdapter draws as the add-business row.
 */
package com.draronia.abwangpu.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.abwangpu.AbApplication;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.manager.RealLocationCityManager;
import com.draronia.abwangpu.task.PageTaskListener;
import com.draronia.abwangpu.types.Biz;
import com.draronia.abwangpu.types.BizList;
import com.draronia.common.util.CoorTrans;
import com.draronia.common.widget.EndlessAdapter;

public class BizSearchListAadapter extends EndlessAdapter {
	/**
	 * This shared marker is matched by identity, so it has to remain this one instance.
	 */
	public static Biz sFakeBiz = new Biz();
	static {
		sFakeBiz.setBid("add-biz");
	}

	/**
	 * mNextPage counts from 1, and mTotalPage starts at 1 so the first call fetches. mPn is the
	 * page size.
	 */
	private int mNextPage = 1;
	private int mTotalPage = 1;
	private int mPn = 10;
	private BizList mPageBizs;
	private BizListInnerAdapter mInnerAdapter;
	private PageTaskListener<Biz> mTaskListener;
	private Activity mContext;
	private Exception mException ;
	private String mQueryWord;
	private String mapx,mapy,city;

	public BizSearchListAadapter(Activity context,
			PageTaskListener<Biz> listener, String queryWord) {
		// The wrapped BizListInnerAdapter starts with a null list.
		super(new BizListInnerAdapter(context, null));
		mInnerAdapter = (BizListInnerAdapter) getWrappedAdapter();
		mContext = context;
		mTaskListener = listener;
		mQueryWord = queryWord;
		RealLocationCityManager rlcm = AbApplication.getInstance()
				.getRealLocationCityManager();
		city = rlcm.getRealCity();
		mapx = null;
		mapy = null;
		try {
			android.location.Location location = rlcm.getAddress().getLocation();
			CoorTrans ct = new CoorTrans();
			// encode returns "x,y", which is split into two strings. Any exception along the way
			// leaves both coordinates null, and the search then goes out with null coordinates.
			String coordinates = ct.encode(location);
			mapx = coordinates.split(",")[0];
			mapy = coordinates.split(",")[1];
		} catch (Exception e) {
			// The error goes only to stderr, and the constructor continues without coordinates.
			System.err.println("当前坐标解析为爱帮坐标出错");
		}
		
	}

	@Override
	protected View getPendingView(ViewGroup parent) {
		// Inflates the pending row without a parent view.
		return mContext.getLayoutInflater().inflate(
				R.layout.list_item_pending_no_text, null);
	}

	@Override
	protected boolean cacheInBackground() throws Exception {
		mPageBizs = null;
		mException = null;
		boolean hasMoreData = mNextPage <= mTotalPage;
		if (hasMoreData) {
			try {
				HttpService httpService = new HttpService();
				mPageBizs  = httpService.searchBiz(city, mQueryWord,
						mNextPage, mPn, mapx, mapy);
			} catch (Exception e) {
				e.printStackTrace();
				mException = e;
			}
			if (mPageBizs != null) {
				mNextPage++;
				// Unlike the other pagers, the total comes straight from the response without a
				// page size. For example, if page 1 reports 2 pages, mNextPage becomes 2 and the
				// method returns true.
				mTotalPage = mPageBizs.getTotalPage();
			}
		}
		// An exception ends paging. A null result without an exception leaves the counters
		// unchanged, so the same page is requested again.
		hasMoreData = mException != null ? false : mNextPage <= mTotalPage;
		return hasMoreData;
	}

	@Override
	protected void appendCachedData() {
		if (mPageBizs != null) {
			mInnerAdapter.appendBizs(mPageBizs.getList());
			// Needed because appendBizs itself does not notify the list.
			mInnerAdapter.notifyDataSetChanged();
		}
		if (mTaskListener != null) {
			// After a failure the listener gets a null list and the exception.
			mTaskListener.onTaskCompelete(mPageBizs == null ? null : mPageBizs.getList(), mException);
		}
	}

	/**
	 * Keeps at most one add row: any existing sFakeBiz is removed before it is appended to the end
	 * of the current page. mPageBizs must be non-null when this is called.
	 */
	private void AddFakeBiz() {
		if (mInnerAdapter.has(sFakeBiz)) {
			mInnerAdapter.remove(sFakeBiz);
		}
		mPageBizs.getList().add(sFakeBiz);
	}

}
