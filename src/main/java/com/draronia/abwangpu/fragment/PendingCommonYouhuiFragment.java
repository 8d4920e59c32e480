/*
 * Lists pending general discounts, with delete as the only item action. ensureView builds
 * one-element name, icon and listener lists for RedStarClickInfo. It then sets a
 * MyyouhuiListAdapter with publish type 0 and status 0 on the inherited list, with this fragment
 * handling item clicks.
 */
package com.draronia.abwangpu.fragment;

import android.os.Bundle;
import android.view.View;

import com.draronia.abwangpu.R;
import com.draronia.abwangpu.adaptor.BizYouhuiListInnerAdaptor;
import com.draronia.abwangpu.adaptor.MyyouhuiListAdapter;
import com.draronia.abwangpu.draronia.widget.RedStarImageView;

import java.util.ArrayList;

/**
 * 通用优惠也的待审核Fragment
 * 
 */
public class PendingCommonYouhuiFragment extends AbstractYouhuiListFragment {
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void ensureView() {
		mListView.setVisibility(View.VISIBLE);
		mWarmPromptView.setVisibility(View.GONE);
		// The name, icon and listener lists are parallel, and each holds only the delete entry.
		mNames = new ArrayList<String>();
		mNames.add("删除");

		mResIds = new ArrayList<Integer>();
		mResIds.add(R.drawable.ic_delete);
		
		mListeners = new ArrayList<>();
		mListeners.add(mDelListener);

		RedStarImageView.RedStarClickInfo redStartClickInfo = new RedStarImageView.RedStarClickInfo(
				mNames, mResIds,
				mListeners);
		// These values are passed unchanged to MyyouhuiListAdapter along with this fragment.
		mPublishType = 0;
		mStatus = 0;
		mAdapter = new MyyouhuiListAdapter(getActivity(),
				new BizYouhuiListInnerAdaptor(getActivity(), null, redStartClickInfo,null),
				R.layout.list_item_pending_no_text, this,mPublishType,mStatus);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

}
