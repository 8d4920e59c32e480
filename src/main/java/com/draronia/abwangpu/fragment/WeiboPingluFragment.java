/*
 * Weibo list fragment that, in ensureView, builds a WeiboPinglunAdapter from the stored weibo
 * type, itself, mContext, an inner WeiboListInnserAdapter and a pending-row layout, then sets it
 * on mListView.
 */
package com.draronia.abwangpu.fragment;

import com.draronia.abwangpu.R;
import com.draronia.abwangpu.adaptor.WeiboListInnserAdapter;
import com.draronia.abwangpu.adaptor.WeiboPinglunAdapter;
import com.draronia.abwangpu.weibo.manager.WeiboControler;

public class WeiboPingluFragment extends AbstractWeiboFragment {

	WeiboControler.WeiboType mWeiboType;
	/**
	 * With this constructor mWeiboType stays null.
	 */
	public WeiboPingluFragment(){
		
	}
	public WeiboPingluFragment(WeiboControler.WeiboType weiboType){
		mWeiboType=weiboType;
	}
	@Override
	public void ensureView() {
		WeiboPinglunAdapter adapter=new WeiboPinglunAdapter(mWeiboType,this,mContext, new WeiboListInnserAdapter(getActivity(), null),R.layout.list_item_pending_no_text);
		mListView.setAdapter(adapter);
	}

}
