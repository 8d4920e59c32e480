/*
 * Lists deleted items for publish type 0. ensureView resets the views and builds a fresh adapter
 * whose row menu has a single entry, opening the downloaded-users list. A receiver on the
 * "normal.deleted" broadcast sent after a delete calls ensureView again.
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

import java.util.ArrayList;

public class DeletedCommonYouhuiFragment extends AbstractYouhuiListFragment {
    private BroadcastReceiver refreshDeleted = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ensureView();
        }
    };

    /**
     * Registered after super, so initView and the first ensureView have already run before any
     * broadcast can trigger a rebuild.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity()
                .registerReceiver(refreshDeleted, new IntentFilter("com.draronia.wangpu.refresh.normal.deleted"));
    }

    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(refreshDeleted);
    }

    public void ensureView() {
        // Reverses any switch to the empty prompt made by onTaskCompelete before the new adapter
        // loads.
        mListView.setVisibility(View.VISIBLE);
        mWarmPromptView.setVisibility(View.GONE);
        mNames = new ArrayList<String>();
        mNames.add("已下载用户");
        mResIds = new ArrayList<Integer>();
        mResIds.add(R.drawable.ic_youhui_downlaod);
        mListeners = new ArrayList<View.OnClickListener>();
        mListeners.add(mDownloadUserListener);
        RedStarImageView.RedStarClickInfo redStartClickInfo = new RedStarImageView.RedStarClickInfo(mNames, mResIds,
                mListeners);
        // The publish type and status are passed to the adapter together with this fragment as the
        // page listener.
        this.mPublishType = 0;
        mStatus = 3;
        this.mAdapter = new MyyouhuiListAdapter(getActivity(), new BizYouhuiListInnerAdaptor(getActivity(), null,
                redStartClickInfo, null), R.layout.list_item_pending_no_text, this, mPublishType, mStatus);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }
}
