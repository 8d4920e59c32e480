/*
 * Lists unreplied reviews by filling the inherited mReqestParams and calling refreshUI. It sets
 * type to 0 and copies the star filter from the selected child tab. A broadcast with action
 * "ACTOIN_REFRESH_UNREPLYED_REVIEW_FRGMENT" also reloads the list, so senders must use that exact
 * string. The receiver stays registered on the host activity from onActivityCreated until
 * onDestroyView.
 */
package com.draronia.abwangpu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public class UnReplyedReviewFragment extends AbstraceReviewFragment{

	/**
	 * 该页面的广播接受处理机制，收到广播时刷新页面
	 */
	private BroadcastReceiver mRefreshBoradReceive = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshUI();
		}
	};
	
	/**为了满足android的规范，空参构造函数是必要的*/
	public UnReplyedReviewFragment(){
		
	}
	
	//按来源和子tab索引构造
	private UnReplyedReviewFragment(String source, int indexTab){
		// Only createInstance calls this constructor, and it writes the source and child tab
		// straight into inherited fields.
		mReqestParams.source = source;
		mChildTabIndex = indexTab; 
	}
	
	/**
	 * @param source 该页面的点评需要的数据
	 * @param indexTab 提供的是tab的index
	 * @return 创建该fragment，以便于使用
	 */
	public static Fragment createInstance(String source, int indexTab){
		return new UnReplyedReviewFragment(source, indexTab);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//注册广播
		getActivity().registerReceiver(mRefreshBoradReceive, new IntentFilter("ACTOIN_REFRESH_UNREPLYED_REVIEW_FRGMENT"));
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Must balance the registration in onActivityCreated, because unregistering an unknown
		// receiver throws IllegalArgumentException.
		getActivity().unregisterReceiver(mRefreshBoradReceive);
	}
	
	@Override
	public void tabChangeListener(View v, int index) {
		// Type 0 selects unreplied reviews. Tab index 1, for example, gives starlevel 1. Any other
		// index keeps the previous starlevel and still refreshes.
		mReqestParams.type = 0;
		// 星级筛选与tab的index对应
		if (index == 0) {
			mReqestParams.starlevel = 0;
		} else if (index == 1) {
			mReqestParams.starlevel = 1;
		} else if (index == 2) {
			mReqestParams.starlevel = 2;
		} else if (index == 3) {
			mReqestParams.starlevel = 3;
		}
		refreshUI();
	}
	
}
