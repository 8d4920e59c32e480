/*
 * Weibo list fragment that, in ensureView, builds a TencentWeiboSixinAdapter with an inner
 * WeiboListInnserAdapter and a pending-row layout, and sets it on mListView.
 */
package com.draronia.abwangpu.fragment;

import com.draronia.abwangpu.R;
import com.draronia.abwangpu.adaptor.TencentWeiboSixinAdapter;
import com.draronia.abwangpu.adaptor.WeiboListInnserAdapter;
import com.draronia.abwangpu.weibo.manager.WeiboControler;

public class WeiboSixinFragment extends AbstractWeiboFragment {

	public WeiboSixinFragment(){
		
	}
	/**
	 * The weiboType argument is not stored.
	 */
	public WeiboSixinFragment(WeiboControler.WeiboType weiboType){
	}
	@Override
	public void ensureView() {
		// The adapter is always built for WeiboType.TENCENT, whichever constructor was used.
		TencentWeiboSixinAdapter adapter=new TencentWeiboSixinAdapter(WeiboControler.WeiboType.TENCENT,this,mContext, new WeiboListInnserAdapter(getActivity(), null),R.layout.list_item_pending_no_text);
		mListView.setAdapter(adapter);
	}
}
