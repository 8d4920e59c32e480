/*
 * Base review-list fragment. It inflates a layout that holds a list and a radio tab group,
 * attaches itself as the group's tab listener, and selects tab mChildTabIndex once the activity
 * exists. Page results arrive through the three-argument completion callback. When a result
 * carries a ReviewList, its all, bad, mid and good counts are written into the tab labels, and
 * when the request type is 0 a broadcast is sent. The tab-change and two-argument completion
 * callbacks are empty here.
 */
package com.draronia.abwangpu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abwangpu.R;
import com.draronia.abwangpu.adaptor.ReviewAdapter;
import com.draronia.abwangpu.adaptor.ReviewInnerAdapter;
import com.draronia.abwangpu.task.PageTaskListener2;
import com.draronia.abwangpu.types.Review;
import com.draronia.abwangpu.types.ReviewList;
import com.draronia.abwangpu.widgets.MyRadioGroup;
import com.draronia.abwangpu.widgets.TabChangeListener;

import java.util.List;

public class AbstraceReviewFragment extends Fragment implements TabChangeListener,PageTaskListener2<Review>{

    protected ListView mListView;
    protected View mRootView;
    /**
     * Request filter; refreshUI passes this same instance to the adapter it builds, and type 0
     * also triggers the broadcast on completion.
     */
    protected ReqestParams mReqestParams = new ReqestParams();
    protected ReviewList mReviewList;
    /**
     * Tab selected in onActivityCreated, after initView has attached the tab listener.
     */
    protected int mChildTabIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.review_list, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(mRootView);
        check(mChildTabIndex);
    }
    
    @Override
    public void tabChangeListener(View v, int checkedId) {
        
    }

    @Override
    public void onTaskCompelete(List<Review> rs, Exception e) {

    }

    /**
     * An error is printed and stops processing. Otherwise a ReviewList payload replaces
     * mReviewList and refreshes the labels, and other payloads leave both untouched. getActivity()
     * returns null once the fragment is detached, so the broadcast is wrapped and the resulting
     * exception is caught.
     */
    @Override
    public void onTaskCompelete(List<Review> rs, Exception e, Object listData) {
        if (e != null) {
            System.out.println(e.toString());
            return;
        }
        if (listData instanceof ReviewList) {
            mReviewList = (ReviewList) listData;
            refreshRadioButton();
        }
        if (mReqestParams.type == 0) {
            try {
                Intent refreshMarketBadgeIntent = new Intent(
                        "ACTION_REFRESH_MARKET_BADE");
                getActivity().sendBroadcast(refreshMarketBadgeIntent);
            } catch (Exception e1) {
                System.out.println("fragemnt activity is destoryed");
            }
        }
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * Needs mRootView, so it works only after onCreateView.
     */
    public void check(int index) {
        MyRadioGroup radioGroup = (MyRadioGroup) mRootView.findViewById(R.id.my_radio_group);
        radioGroup.check(index);
    }

    /**
     * Hides the tab group and installs a new ReviewAdapter that receives the current request
     * params and this fragment as its result listener; mListView must already be set by initView.
     */
    protected void refreshUI() {
        MyRadioGroup myRadioGroup = (MyRadioGroup) mRootView.findViewById(R.id.my_radio_group);
        myRadioGroup.setVisibility(View.GONE);
        ReviewInnerAdapter reviewInnerAdapter = new ReviewInnerAdapter(getActivity(), null); 
        ListAdapter reviewAdapter = new ReviewAdapter(getActivity(), reviewInnerAdapter, R.layout.list_item_pending_no_text, mReqestParams, this);
        mListView.setAdapter(reviewAdapter);
    }
    
    private void initView(View rooView) {
        mListView = (ListView) rooView.findViewById(R.id.list_view);
        // ListView shows this empty view while its adapter has no items.
        mListView.setEmptyView(rooView.findViewById(R.id.empty));
        
        MyRadioGroup myRadioGroup = (MyRadioGroup) rooView.findViewById(R.id.my_radio_group);
        myRadioGroup.setTabChangeListener(this);
    }

    /**
     * Leaves the group unchanged when the list is null or empty; each label shows a title and a
     * count on two lines.
     */
    private void refreshRadioButton(){
        final MyRadioGroup myRadioGroup = (MyRadioGroup) mRootView.findViewById(R.id.my_radio_group);
        if (mReviewList != null && !mReviewList.isEmpty()) {
            myRadioGroup.setVisibility(View.VISIBLE);
            TextView allText = (TextView) myRadioGroup.findViewById(R.id.all_review_count);
            allText.setText("全部\n"+mReviewList.getAllReviewCount());

            TextView badText = (TextView) myRadioGroup.findViewById(R.id.bad_review_count);
            badText.setText("差评\n"+mReviewList.getBadReviewCount());

            TextView midText = (TextView) myRadioGroup.findViewById(R.id.mid_review_count);
            midText.setText("中评\n"+mReviewList.getMidReviewCount());

            TextView goodText = (TextView) myRadioGroup.findViewById(R.id.good_review_count);
            goodText.setText("好评\n"+mReviewList.getGoodReviewCount());
        }
    }

    public static class ReqestParams {
        public int type = 0;
        public int is_new = 0;
        public String source = "";
        public int starlevel = -1;
    }
}
