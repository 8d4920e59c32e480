/*
 * Hosts two review tabs, unanswered and answered, for the source passed in the "source" extra.
 * Each tab's FrameLayout container is created on demand under fragment_container. Its id is the
 * entry of MultListFragmentActivity.idsArr at the tab index, and its fragment is added only once.
 * Switching tabs after that only toggles container visibility. A broadcast carrying a Review
 * selects the answered tab and sends a refresh broadcast.
 */
package com.draronia.abwangpu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.draronia.abwangpu.BaseFragmentActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.fragment.ReplyedReviewFragment;
import com.draronia.abwangpu.fragment.UnReplyedReviewFragment;
import com.draronia.abwangpu.types.Review;
import com.draronia.abwangpu.widgets.TabChangeListener;
import com.draronia.abwangpu.widgets.TopBar;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ReviewsListActivity extends BaseFragmentActivity {

	/**
	 * These tab indexes are also positions in the TopBar and in MultListFragmentActivity.idsArr.
	 */
	private final static int UNANSWERED = 0;
	private final static int ANSERED = 1;

	private String mSource;

	/**
	 * Keyed by tab index, where a null value means the container is not built yet. initData seeds
	 * one null per TopBar child.
	 */
	private HashMap<Integer, FrameLayout> mTabsMap;
	private Fragment mCurrentFragment;
	private TopBar topBar;
	/**
	 * Keyed by container view id, not by tab index.
	 */
	private HashMap<Integer, Fragment> mFragmentsMap = new HashMap<Integer, Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reviews_list);
		mSource = getIntent().getStringExtra("source");
		initData();
		initView();
		// Both tabs are built up front with innerIndex 0. The second call leaves the answered
		// container showing until check(0) selects the first tab on the TopBar.
		createAndShowTab(UNANSWERED, 0);
		createAndShowTab(ANSERED, 0);
		check(0);
		// Registered here and unregistered in onDestroy. The two calls must stay paired, or
		// unregisterReceiver throws IllegalArgumentException.
		registerReceiver(mCheckBroadcastReceiver, new IntentFilter("com.draronia.abwangpu.check.to.replayed"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mCheckBroadcastReceiver);
		super.onDestroy();
	}

	private void check(int index) {
		topBar.check(index);
	}

	private void initData() {
		mTabsMap = new HashMap<Integer, FrameLayout>();
		topBar = (TopBar) findViewById(R.id.topbar);
		for (int i = 0; i < topBar.getChildCount(); i++) {
			mTabsMap.put(i, null);
		}
	}

	private void initView() {
		// This local variable shadows the field but finds the same view.
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTabChangeListener(mTabChangeListener);
	}

	/**
	 * Hides every container id, then shows one. INVISIBLE keeps the hidden containers in the
	 * layout, and ids not yet inflated return null and are skipped.
	 */
	private void showContainer(int viewId) {
		for (int hide_id : MultListFragmentActivity.idsArr) {
			View v = findViewById(hide_id);
			if (v != null) {
				v.setVisibility(View.INVISIBLE);
			}
		}
		View v = findViewById(viewId);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
	}

	private FrameLayout createContainer(int viewId) {
		FrameLayout container = new FrameLayout(this);
		container.setId(viewId);
		container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) findViewById(R.id.fragment_container)).addView(container);
		return container;
	}

	private Fragment createFragment(int index, int innerIndex) {
		if (index == UNANSWERED) {
			return UnReplyedReviewFragment.createInstance(mSource, innerIndex);
		} else if (index == ANSERED) {
			return ReplyedReviewFragment.createInstance(mSource, innerIndex);
		}
		return null;
	}

	private void createAndShowTab(int index, int innerIndex) {
		// Assigning the result to List<Integer> requires idsArr to be an Integer array. An index
		// past its end throws, and a negative index does nothing.
		List<Integer> idList = Arrays.asList(MultListFragmentActivity.idsArr);
		if (index >= 0) {
			int viewId = idList.get(index);

			FrameLayout container = mTabsMap.get(index);
			// A container that already exists means its fragment was added earlier, so it is only
			// shown. An index other than 0 or 1 prints an error, and mCurrentFragment becomes
			// null.
			if (container == null) {

				Fragment fragment = createFragment(index, innerIndex);
				if (fragment != null) {
					mFragmentsMap.put(viewId, fragment);
					container = createContainer(viewId);
					mTabsMap.put(index, container);
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.add(viewId, fragment);
					ft.commit();
				} else {
					System.err.println("error");
				}
			}

			mCurrentFragment = mFragmentsMap.get(viewId);
			showContainer(viewId);
		}
	}

	private TabChangeListener mTabChangeListener = new TabChangeListener() {

		@Override
		public void tabChangeListener(View view, int index) {
			createAndShowTab(index, 0);
		}
	};

	private BroadcastReceiver mCheckBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only intents carrying a "Review" extra switch tabs; any other intent is ignored.
			Review review = intent.getParcelableExtra("Review");
			if (null != review) {
				check(ANSERED);
				Intent refreshIntent = new Intent("ACTION_REFRESH_REPLYED_REVIEWS");
				sendBroadcast(refreshIntent);
			}
		}
	};
}
