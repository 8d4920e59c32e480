/*
 * Weibo list fragment that, in ensureView, builds a WeiboAtmeAdapter from the stored weibo type,
 * itself, mContext, an inner WeiboListInnserAdapter and a pending-row layout, then sets it on
 * mListView.
 */
package com.draronia.abwangpu.fragment;

import com.draronia.abwangpu.R;
import com.draronia.abwangpu.adaptor.WeiboAtmeAdapter;
import com.draronia.abwangpu.adaptor.WeiboListInnserAdapter;
import com.draronia.abwangpu.weibo.manager.WeiboControler;

public class WeiboAtmeFragment extends AbstractWeiboFragment {

	WeiboControler.WeiboType mWeiboType;
	/**
	 * mWeiboType stays null when this constructor is used.
	 */
	public WeiboAtmeFragment(){
		
	}
	public WeiboAtmeFragment(WeiboControler.WeiboType weiboType){
		mWeiboType=weiboType;
	}
	@Override
	public void ensureView() {
		WeiboAtmeAdapter adapter=new WeiboAtmeAdapter(mWeiboType,this,mContext, new WeiboListInnserAdapter(getActivity(), null),R.layout.list_item_pending_no_text);
		mListView.setAdapter(adapter);
	}
}
