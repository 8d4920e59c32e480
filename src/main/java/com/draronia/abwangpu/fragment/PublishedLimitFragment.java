/*
 * Lists published limited-time discounts with download-users, share and delete actions, and
 * rebuilds the list when its refresh broadcast arrives. ensureView fills parallel name, icon and
 * listener lists, which must match by index. It builds a new MyyouhuiListAdapter with publish type
 * 1 and status 1. onTaskCompelete shows errors and, for an empty result, replaces the list with a
 * prompt that points to the publish button. The receiver lives between onActivityCreated and
 * onDestroyView.
 */
package com.draronia.abwangpu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.draronia.abwangpu.R;
import com.draronia.abwangpu.adaptor.BizYouhuiListInnerAdaptor;
import com.draronia.abwangpu.adaptor.MyyouhuiListAdapter;
import com.draronia.abwangpu.draronia.widget.RedStarImageView;
import com.draronia.abwangpu.error.ErrorShow;
import com.draronia.abwangpu.types.Youhui;

import java.util.ArrayList;
import java.util.List;

/**
 * 限时折扣的已发布的优惠
 *         Fragment
 * 
 */
public class PublishedLimitFragment extends AbstractYouhuiListFragment {
	
	//监听刷新已发布页
	private BroadcastReceiver RefreshPublishedYouhui = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilding through ensureView also restores list visibility after an earlier
			// empty-state prompt.
			ensureView();//从新刷新列表
		}
		
	
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().registerReceiver(RefreshPublishedYouhui, new IntentFilter("com.draronia.wangpu.refresh.limit.published"));
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(RefreshPublishedYouhui);
	}
	@Override
	public void ensureView() {
		// ensureView also runs on each broadcast, so it starts from new lists every time.
		mListView.setVisibility(View.VISIBLE);
		mWarmPromptView.setVisibility(View.GONE);
		mNames = new ArrayList<String>();
		mNames.add("已下载用户");
		mNames.add("分享");
		mNames.add("删除");

		mResIds = new ArrayList<Integer>();
		mResIds.add(R.drawable.ic_youhui_downlaod);
		mResIds.add(R.drawable.ic_share);
		mResIds.add(R.drawable.ic_delete);
		
		mListeners = new ArrayList<>();
		mListeners.add(mDownloadUserListener);
		mListeners.add(mShareListener);
		mListeners.add(mDelListener);

		RedStarImageView.RedStarClickInfo redStartClickInfo = new RedStarImageView.RedStarClickInfo(
				mNames, mResIds,
				mListeners);
		// These values are passed unchanged to MyyouhuiListAdapter.
		mPublishType = 1;
		mStatus = 1;
		mAdapter = new MyyouhuiListAdapter(getActivity(),
				new BizYouhuiListInnerAdaptor(getActivity(), null, redStartClickInfo,null),
				R.layout.list_item_pending_no_text, this,mPublishType,mStatus);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	//当结果集size为0，显示错误信息:暂无内容
	@Override
	public void onTaskCompelete(List<Youhui> results,Exception e) {
		// The error is shown, but an empty result is still handled after it.
		if(e != null){
			ErrorShow.show(e);
		}
		if(results != null){
			// Only a non-null list with no items switches to the prompt, and a null result changes
			// nothing.
			if(results.size() <= 0){
				mListView.setVisibility(View.GONE);
				mWarmPromptView.setVisibility(View.VISIBLE);
				mWarmPromptView.setText("暂无内容\n点击右上角的“发布”按钮，发布限时折扣，可以吸引更多客户哦！");
			}
		}
	}
}
