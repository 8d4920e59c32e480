/*
 * Lists past limited-time discounts, giving each item a "downloaded users" action and a delete
 * action. ensureView fills three parallel lists (names, icons, listeners), which must keep the
 * same order, since index i of each describes one action. It wraps them in a RedStarClickInfo and
 * builds a MyyouhuiListAdapter with publish type 1 and status 11. That adapter goes on the
 * inherited list, with this fragment as its click listener.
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
 * 过去的限时折扣Fragment
 *
 */
public class PastLimitFragment extends AbstractYouhuiListFragment {
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void ensureView() {
		// Resets the list to visible and hides the prompt before each build.
		mListView.setVisibility(View.VISIBLE);
		mWarmPromptView.setVisibility(View.GONE);
		mNames = new ArrayList<String>();
		mNames.add("已下载用户");
		mNames.add("删除");

		mResIds = new ArrayList<Integer>();
		mResIds.add(R.drawable.ic_youhui_downlaod);
		mResIds.add(R.drawable.ic_delete);
		
		mListeners = new ArrayList<>();
		mListeners.add(mDownloadUserListener);
		mListeners.add(mDelListener); //这里是删除操作

		RedStarImageView.RedStarClickInfo redStartClickInfo = new RedStarImageView.RedStarClickInfo(
				mNames, mResIds,
				mListeners);
		// These values are handed to MyyouhuiListAdapter together with this fragment.
		mPublishType = 1;
		mStatus = 11;
		mAdapter = new MyyouhuiListAdapter(getActivity(),
				new BizYouhuiListInnerAdaptor(getActivity(), null, redStartClickInfo,null),
				R.layout.list_item_pending_no_text, this,mPublishType,mStatus);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
}
