/*
 * Shows a list of appeal records filtered by a state and a date range. A new AppealHistoryAdapter
 * is built on each refresh and given the fragment's SearchParams, which carries the filters and
 * this fragment as the page listener. A broadcast can update the date range and trigger a refresh.
 * Load results come back through onTaskCompelete and are forwarded to AppealHistoryActivity.
 */
package com.draronia.abwangpu.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abwangpu.R;
import com.draronia.abwangpu.activity.AppealHistoryActivity;
import com.draronia.abwangpu.adaptor.AppealHistoryAdapter;
import com.draronia.abwangpu.adaptor.AppealHistoryInnerAdapter;
import com.draronia.abwangpu.task.PageTaskListener2;
import com.draronia.abwangpu.types.AppealRecord;
import com.draronia.abwangpu.types.AppealRecordList;
import com.draronia.abwangpu.uiutils.UIUtils;

import java.util.List;

public class AppealHistoryFragment extends Fragment implements PageTaskListener2<AppealRecord> {
    private ListView mListView;
    private TextView mEmptyView;

    /**
     * A single instance is reused across refreshes, so dates set by the receiver stay in effect
     * for every later adapter.
     */
    private SearchParams mSearchParams = new SearchParams(this);

    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String startTime = intent.getStringExtra("startDate");
            String endTime = intent.getStringExtra("endDate");
            // The range is replaced only when both extras are present. Otherwise the previous
            // range is kept, but the list is still rebuilt.
            if (startTime != null && endTime != null) {
                mSearchParams.mStartTime = startTime;
                mSearchParams.mEndTime = endTime;
            }

            refreshListView();
        }
    };

    /**
     * Instances must be made here: onActivityCreated reads "state" from the arguments and would
     * fail on a fragment created without them.
     */
    public static AppealHistoryFragment createInstance(int type) {
        AppealHistoryFragment f = new AppealHistoryFragment();
        Bundle args = new Bundle();
        args.putInt("state", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_appeal_history, container, false);

        initView(mRootView);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Registered once per view creation and unregistered in onDestroyView, so each
        // registration has exactly one matching unregister.
        getActivity().registerReceiver(mRefreshReceiver, new IntentFilter("ACTION_REFRESH_APPEAL"));
        // The state has to be set before the first refreshListView, because the adapter is given
        // mSearchParams.
        mSearchParams.mState = this.getArguments().getInt("state");
        refreshListView();
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(mRefreshReceiver);
        super.onDestroyView();
    }

    public SearchParams getSearchParams() {
        return mSearchParams;
    }

    public void refreshListView() {
        Activity activity = getActivity();
        // The inner adapter starts with a null list. The outer adapter gets mSearchParams, which
        // includes this fragment as the listener for results.
        AppealHistoryAdapter adapter = new AppealHistoryAdapter(activity, new AppealHistoryInnerAdapter(activity, null),
                R.layout.list_item_pending_no_text, mSearchParams);

        mListView.setAdapter(adapter);
    }

    private void initView(View view) {
        mEmptyView = (TextView) view.findViewById(R.id.empty);
        mEmptyView.setText("暂无结果");
        mListView = (ListView) view.findViewById(R.id.list_view);
        // The ListView shows mEmptyView by itself whenever the adapter is empty.
        mListView.setEmptyView(mEmptyView);
    }

    @Override
    @Deprecated
    public void onTaskCompelete(List<AppealRecord> list, Exception e) {
    }

    @Override
    public void onTaskCompelete(List<AppealRecord> list, Exception e, Object extra) {
        // Only errors with a non-empty message are shown. Others pass silently.
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            UIUtils.showShortToast(getActivity(), e.getMessage());
        }
        if (extra != null) {
            // extra must be an AppealRecordList. It is forwarded to the activity's static
            // mInstance, so that instance must be set while results arrive.
            AppealRecordList appealRecordList = (AppealRecordList) extra;
            AppealHistoryActivity.mInstance.onTaskCompelete(appealRecordList, e);
        }

    }

    /**
     * Inner (non-static) class: each instance is tied to an AppealHistoryFragment.
     */
    public class SearchParams {
        public String mStartTime;
        public String mEndTime;
        public int mState;
        public PageTaskListener2<AppealRecord> mListener;

        public SearchParams(PageTaskListener2<AppealRecord> listener) {
            mListener = listener;
        }
    }
}
