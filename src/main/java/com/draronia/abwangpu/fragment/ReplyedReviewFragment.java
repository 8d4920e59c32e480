/*
 * Lists replied reviews by filling the inherited mReqestParams and calling refreshUI. It sets type
 * to 1 and copies the star filter from the selected child tab. A broadcast with action
 * "ACTION_REFRESH_REPLYED_REVIEWS" also reloads the list. The receiver is registered on the host
 * activity in onActivityCreated and removed in onDestroyView, so it is only active while the view
 * exists.
 */
package com.draronia.abwangpu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public class ReplyedReviewFragment extends AbstraceReviewFragment{

    /**
    * 该页面的广播接受处理机制，收到广播时刷新页面
    */
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() { 
        // Any intent matching the filter triggers a reload; its extras are not read.
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUI();
        }

    };
    
    /**为了满足android的规范，空参构造函数是必要的*/
    public ReplyedReviewFragment(){
        
    }
    
    //按来源和子tab索引构造
    private ReplyedReviewFragment(String source, int indexTab){
        // Only createInstance calls this constructor, and it writes straight into inherited fields
        // rather than into an arguments Bundle.
        mReqestParams.source = source;
        mChildTabIndex = indexTab; 
    }
    
    /**
     * @param source 该页面的点评需要的数据
     * @param indexTab 提供的是tab的index
     * @return 创建该fragment，以便于使用
     */
    public static Fragment createInstance(String source, int indexTab){
        return new ReplyedReviewFragment(source, indexTab);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //注册广播
        getActivity().registerReceiver(mRefreshReceiver, new IntentFilter("ACTION_REFRESH_REPLYED_REVIEWS"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two calls must stay balanced.
        getActivity().unregisterReceiver(mRefreshReceiver);
    }

    @Override
	public void tabChangeListener(View v, int index) {
		// Type 1 selects replied reviews, and the unreplied fragment uses 0. Tab index 2, for
		// example, gives starlevel 2. An index outside 0 to 3 keeps the previous starlevel but
		// still refreshes.
		mReqestParams.type = 1;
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
