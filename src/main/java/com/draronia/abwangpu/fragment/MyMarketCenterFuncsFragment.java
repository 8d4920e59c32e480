/*
 * Builds one page of the marketing center's icon grid and keeps unread counts on two of its icons.
 * The page number comes from newInstance or, after recreation, from saved state, and it selects a
 * row of the parallel drawable and id tables. onCreateView puts one ImageView per entry into a
 * DashboardLayout and attaches a BadgeView to the smm and ppc items. The smm count comes from a
 * RequestLastedReviewTask, which is started in onActivityCreated and again on each refresh
 * broadcast. The ppc count is read from Preference when the view is built and on its own
 * broadcast. Both receivers are registered in onActivityCreated and removed in onDestroyView.
 */
package com.draronia.abwangpu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.activity.MyMarketingCenterActivity;
import com.draronia.abwangpu.task.RequestLastedReviewTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.ReviewList;
import com.draronia.common.widget.BadgeView;
import com.draronia.common.widget.DashboardLayout;

import java.util.Arrays;
import java.util.List;

/**
 * 营销中心GridView
 * 
 */
public class MyMarketCenterFuncsFragment extends Fragment{
	
	/**
	 * Icons for each page: row 0 is page 0 and row 1 is page 1. Each row has six entries that line
	 * up by column with mIds, so mPageIndex must be 0 or 1 and both tables must keep the same
	 * shape.
	 */
	private static Integer[][] mDrawables = {
		{R.drawable.ic_limit_discount,
		R.drawable.ic_whole_net_discount,
		R.drawable.ic_bg_smm,
		R.drawable.ic_ppc,
		R.drawable.ic_nearby_business,
		R.drawable.ic_pictures, },
		
		{R.drawable.ic_specal_service,
		R.drawable.ic_more,
		R.drawable.ic_notice,
		R.drawable.ic_more,
		R.drawable.ic_more,
		R.drawable.ic_more}};

	/**
	 * View ids for the same positions as mDrawables. Only the smm and ppc entries get tags and
	 * badges. Page 1 repeats R.id.more and R.id.none, so its ids are not unique within the page.
	 */
	private static Integer[][] mIds = {
		{
		R.id.limit_discount,
		R.id.whole_net_discount,
		R.id.smm,
		R.id.ppc,
		R.id.nearby_business,
		R.id.pictures,},
		
		{
		R.id.speal_service,
		R.id.more,
		R.id.notice,
		R.id.none,
		R.id.none,
		R.id.none}};
	
	private DashboardLayout.DashBoradItemClickListener mOnItemClickListener;
	/**
	 * Padding in pixels, applied to all four sides of every icon.
	 */
	private int mImageViewPadding = 10;
	/**
	 * Both badges stay null until onCreateView reaches the matching icon, and they are never
	 * created on page 1, so every user checks for null first.
	 */
	private BadgeView mPpcBadgeView;
	private BadgeView mSmmBadgeView;
	
	RequestLastedReviewTask mRequestLastedReviewTask;
	
	//取得未读数并显示在SMM标签上
	private TaskListener<ReviewList> RequestLastedSmmListener = new TaskListener<ReviewList>() {

		@Override
		public void onTaskStart(TaskListener<ReviewList> listener) {
		}

		@Override
		public void onTaskComplete(TaskListener<ReviewList> listener,
				ReviewList mReviewList, Exception e) {
			// A failure is only printed, and the badge keeps whatever it showed before.
			if(e != null){
				System.err.println(e.toString());
			}else{
				if(mReviewList != null){
					if(mSmmBadgeView != null){ //处理空指针
						setBadgeView(mSmmBadgeView,mReviewList.getTotal());
					}
				}
			}
		}
	};
	
	/**
	 * 接收刷新数字的广播
	 */
	private BroadcastReceiver refreshSmmBadeReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast builds and runs a new task rather than reusing
			// mRequestLastedReviewTask.
			RequestLastedReviewTask task = new 
					RequestLastedReviewTask(RequestLastedSmmListener);
			task.execute();
		}
		
	};
	/**
	 * 接收刷新ppcBadgeView
	 */
	private BroadcastReceiver refreshPpcBadeReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-reads the stored count, so whoever sends this broadcast must update Preference
			// first.
			refreshPpcBadeView();
		}
	};
	
    /**
     * Saved under "pageIndex" in onSaveInstanceState and read back in onCreate.
     */
    private int mPageIndex = 0; // 当前页码（将要展示的页码）
    
    /**
     * The page and listener are put straight into fields rather than arguments, so after
     * recreation the page comes from saved state and the listener from the activity.
     */
    public static MyMarketCenterFuncsFragment newInstance(int page,
			DashboardLayout.DashBoradItemClickListener mDashBoardClickListener) {
		MyMarketCenterFuncsFragment ins = new MyMarketCenterFuncsFragment();
		ins.mPageIndex = page;
		ins.mOnItemClickListener = mDashBoardClickListener;
		return ins;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null){
			mPageIndex = savedInstanceState.getInt("pageIndex");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DashboardLayout dl = new DashboardLayout(getActivity());
		// A page that the system restored was not built by newInstance, so it takes the main
		// screen's listener here.
		if (mOnItemClickListener == null) {
			// This cast requires the host to be a MyMarketingCenterActivity.
			mOnItemClickListener = ((MyMarketingCenterActivity) getActivity()).getDashBoradItemClickListener();
		}
		dl.setClickListener(mOnItemClickListener);
		
		// Each icon is added to the layout before its badge is created with it as the target.
		for(int i = 0;i<mDrawables[mPageIndex].length;i++){
			ImageView navigationView = new ImageView(getActivity());
			setNavigationViewProfile(i, navigationView);
			dl.addView(navigationView);
			createBadeViewsAttachNavigation(i, navigationView);
		}
		return dl;
	}

	private void setNavigationViewProfile(int i, ImageView imageView) {
		imageView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		imageView.setImageResource(mDrawables[mPageIndex][i]); //一定要有id，并且这个要在后面的比较用到
		imageView.setId(mIds[mPageIndex][i]);
		// The "smm" and "ppc" tags are the only tags set, and they mark the two badged icons.
		if(mIds[mPageIndex][i] == R.id.smm){
			imageView.setTag("smm"); 
		}
		if(mIds[mPageIndex][i] == R.id.ppc){
			imageView.setTag("ppc");
		}
		imageView.setPadding(mImageViewPadding, mImageViewPadding, mImageViewPadding, mImageViewPadding);
		hideItemsAtPage2(i,imageView);	
	}

	private void createBadeViewsAttachNavigation(int i, ImageView navigationView) {
		/**
		 * SMM
		 */
		if (mIds[mPageIndex][i] == R.id.smm) {
			mSmmBadgeView = new BadgeView(getActivity(), navigationView);
			mSmmBadgeView.setBackgroundResource(R.drawable.ic_bg_num);
		}
		/**
		 * PPC
		 */
		if (mIds[mPageIndex][i] == R.id.ppc) {
			mPpcBadgeView = new BadgeView(getActivity(), navigationView);
			mPpcBadgeView.setBackgroundResource(R.drawable.ic_bg_num);
			// Shows the stored ppc count as soon as the badge exists, without waiting for a
			// broadcast.
			refreshPpcBadeView();
		}
	}

	private void refreshPpcBadeView() {
		if(mPpcBadgeView != null){
        	int unreadPpcNum = Preference.getInstance().getUnreadPpcCount();
        	setBadgeView(mPpcBadgeView, unreadPpcNum);
        }
	}

	/**
	 * On page 1, only positions 0 to 2 stay visible. For example, i = 4 is not in the list, so it
	 * is set INVISIBLE, which keeps its space in the layout, unlike GONE. On page 0, all six icons
	 * show.
	 */
	private void hideItemsAtPage2(int i,ImageView navigationView) {
		boolean isHidexIndex = false;
		List<Integer> showIndexsList = Arrays.asList(0,1,2);
		if(showIndexsList.indexOf(i) == -1){
			isHidexIndex = true;
		}
		if((mPageIndex == 1) && isHidexIndex){
			navigationView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first smm count is fetched here, after the view and badges exist.
		mRequestLastedReviewTask = new RequestLastedReviewTask(RequestLastedSmmListener);
		mRequestLastedReviewTask.execute();

		/**
		 * 在这里注册广播
		 */
		getActivity().registerReceiver(refreshSmmBadeReceiver, new IntentFilter("ACTION_REFRESH_MARKET_BADE"));
		getActivity().registerReceiver(refreshPpcBadeReceiver, new IntentFilter("ACTION_REFRESH_PPC_BADEVAIEW"));
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(refreshSmmBadeReceiver);
		getActivity().unregisterReceiver(refreshPpcBadeReceiver);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The flag is written only when the superclass left the bundle empty, before pageIndex is
		// added.
		if(outState.isEmpty()){
			//Keep the saved state from being empty.
			outState.putBoolean("bug:fix", true);
		}
		outState.putInt("pageIndex", mPageIndex);
	}
	
	/**
	 * 设置标签内容
	 */
	private void setBadgeView(BadgeView targetTextView,int total){
		// Counts above ten are capped as text. For example, 11 shows "10+", 10 shows "10", and 0
		// or a negative number hides the badge.
		if(total > 10){
			targetTextView.setText("10+");
			targetTextView.show();
		}else if(total > 0){
			targetTextView.setText(String.valueOf(total));
			targetTextView.show();
		}else{
			targetTextView.hide();
		}
	}
}
