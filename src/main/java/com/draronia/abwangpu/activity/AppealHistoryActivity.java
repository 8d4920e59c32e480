/*
 * Shows appeal history as three pages of AppealHistoryFragment in a ViewPager, kept in step with a
 * three-tab MyTabActionBar. Tab changes move the pager, and page swipes click the matching tab.
 * The right "查询" button opens a time chooser, and the chosen dates are re-sent as an
 * "ACTION_REFRESH_APPEAL" broadcast. onTaskCompelete rewrites the tab labels with per-status
 * counts. A static field exposes the most recently created instance.
 */
package com.draronia.abwangpu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.draronia.abwangpu.BaseFragmentActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.fragment.AppealHistoryFragment;
import com.draronia.abwangpu.types.AppealRecordList;
import com.draronia.abwangpu.utils.Navigation;
import com.draronia.abwangpu.widgets.ActionButton;
import com.draronia.abwangpu.widgets.MyTabActionBar;

public class AppealHistoryActivity extends BaseFragmentActivity implements MyTabActionBar.TabchangeListener{

	/**
	 * Passed to the time chooser and matched in onActivityResult, so only that chooser's result
	 * triggers the refresh broadcast.
	 */
	private static final int REQUESTCODE_FILTER = 100;
	private MyTabActionBar mTabActionBar;
	
	private ViewPager mViewPager;

	/**
	 * Assigned in every onCreate, so it always points at the last instance created, not
	 * necessarily the visible one.
	 */
	public static AppealHistoryActivity mInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mInstance = this;
		setContentView(R.layout.activity_appeal_history);
        setRightButton("查询", mRightButtonClickListener);
		initView();
	}

	private void initView() {
		mTabActionBar = (MyTabActionBar)findViewById(R.id.tab_action_bar);
		mTabActionBar.setonTabChangeListener(this);
		// Tab order fixes page indexes: 0 pending, 1 passed, 2 rejected, which is the order
		// getItem and onTaskCompelete use.
		mTabActionBar.addTab(new ActionButton(this).setText("待审核"));
		mTabActionBar.addTab(new ActionButton(this).setText("已通过"));
		mTabActionBar.addTab(new ActionButton(this).setText("未通过"));
		
		mViewPager = (ViewPager)findViewById(R.id.pager);
		mViewPager.setAdapter(new AppleaHistoryAdapter(this.getSupportFragmentManager()));
		// With three pages, a limit of 2 keeps every fragment alive whichever page is shown, so
		// none is rebuilt on swipe.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return is handled, and then data is read without a null check.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_FILTER:
				String startDate = data.getStringExtra("startDate");
				String endDate = data.getStringExtra("endDate");
				// The dates are not applied here; they are forwarded unchanged as extras of a
				// broadcast to whatever receiver listens for this action.
				Intent intent = new Intent("ACTION_REFRESH_APPEAL");
				intent.putExtra("startDate", startDate);
				intent.putExtra("endDate", endDate);
				sendBroadcast(intent);
				break;
			}
		}
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			print("--------onPageSelected " + position);
			// Mirrors a swipe onto the tab bar so the highlighted tab matches the page.
			mTabActionBar.click(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			print("--------onPageScrolled "+"  position = " + position + ", positionOffset = " + positionOffset + ", positionOffsetPixels = " + positionOffsetPixels);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			print("--------onPageScrollStateChanged " + state );
		}
	};

	protected void print(String str) {
		Log.d(getClass().getSimpleName(), str);
	}

	private class AppleaHistoryAdapter extends FragmentPagerAdapter {

		public AppleaHistoryAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int postion) {
			AppealHistoryFragment fragment;
			switch (postion) {
			case 0:
				fragment = AppealHistoryFragment.createInstance(0);
				break;
			case 1:
				fragment = AppealHistoryFragment.createInstance(1);
				break;
			case 2:
				fragment = AppealHistoryFragment.createInstance(2);
				break;
			default:
				fragment = null;
				break;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			// The page count follows the tab bar, so the three addTab calls in initView set it to
			// 3.
			return mTabActionBar.getTabCount();
		}
		
	}

	private View.OnClickListener mRightButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// REQUESTCODE_FILTER routes the chooser's result back to onActivityResult.
			Navigation.entryTimeChooseActivity(AppealHistoryActivity.this, 0, "申诉查询", REQUESTCODE_FILTER);
		}
	};

	@Override
	public void onTabChangeListener(int index) {
		mViewPager.setCurrentItem(index);
	}

	/**
	 * A null record list leaves the labels unchanged, and e is ignored. Example: counts 3, 5 and 0
	 * give "待审核(3)", "已通过(5)" and "未通过(0)".
	 */
	public void onTaskCompelete(AppealRecordList appealRecords, Exception e){
		if(appealRecords != null){
			StringBuffer pendingTab = new StringBuffer();
			pendingTab.append("待审核(");
			pendingTab.append(appealRecords.getCheckingNum());
			pendingTab.append(")");
			
			StringBuffer passedTab = new StringBuffer();
			passedTab.append("已通过(");
			passedTab.append(appealRecords.getPassedCheckNum());
			passedTab.append(")");
			 
			StringBuffer unpassedTab = new StringBuffer();
			unpassedTab.append("未通过(");
			unpassedTab.append(appealRecords.getUnPassedCheckNum());
			unpassedTab.append(")");
			mTabActionBar.updateActionBarName(pendingTab.toString(), passedTab.toString(),unpassedTab.toString()); 
		}
	}
	
	
}
