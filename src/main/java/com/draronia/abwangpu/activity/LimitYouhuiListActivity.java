/*
 * Hosts three fragments listing time-limited discounts (published, expired, deleted) behind three
 * buttons; MultListFragmentActivity asks createFragment for each by index. A broadcast receiver
 * registered in onCreate and removed in onDestroy makes the current fragment reload its list when
 * the refresh action arrives. The right button opens PublishYouhuiActivity with int extra 1,
 * unless Preference.isWangPast reports true for the current uid, in which case it only toasts.
 */
package com.draronia.abwangpu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.fragment.AbstractYouhuiListFragment;
import com.draronia.abwangpu.fragment.DeletedLimitFragment;
import com.draronia.abwangpu.fragment.PastLimitFragment;
import com.draronia.abwangpu.fragment.PublishedLimitFragment;

public class LimitYouhuiListActivity extends MultListFragmentActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_limit_youhui_list);
		setRightButton("  发布  ", this);
		initView();
		// Tab 0, the published list, is the one shown first.
		check(0);

		registerReceiver(mRefreshListReceiver, new IntentFilter(
				"com.draronia.abwangpu.receiver.refresh.limit.youhui.list"));
	}

	private BroadcastReceiver mRefreshListReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ensureView();
		}
	};

	@Override
	protected void onDestroy() {
		// Unregistering pairs with the registration in onCreate; a receiver left registered after
		// destroy would be leaked by the framework.
		unregisterReceiver(mRefreshListReceiver);
		super.onDestroy();
	}

	private void initView() {
		((Button) findViewById(R.id.btn1)).setText("已发布");
		((Button) findViewById(R.id.btn2)).setText("已过期");
		((Button) findViewById(R.id.btn3)).setText("已删除");
	}

	@Override
	protected void ensureView() {
		AbstractYouhuiListFragment fragment = (AbstractYouhuiListFragment) getCurrentFragment();
		if (getCurrentFragment() instanceof AbstractYouhuiListFragment) {
			fragment.ensureView();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_right) {
			Preference mPref = Preference.getInstance();
			if (mPref.isWangPast(mPref.getUid())) {
				Env.getUiToolkit()
						.showToast(
								"您的爱帮旺铺已下线，不能发布优惠券。如果确认旺铺在线，请重新登录");
			} else {
				Intent intent = new Intent(this, PublishYouhuiActivity.class);
				// 标识创建限时优惠
				intent.putExtra("com.draronia.wangpu.extra.int1", 1);
				startActivity(intent);
			}
		}
	}

	@Override
	public Fragment createFragment(int index) {
		AbstractYouhuiListFragment fragment = null;
		// Indices outside 0 to 2 fall through and return null.
		switch (index) {
		case 0:
			fragment = new PublishedLimitFragment();
			break;
		case 1:
			fragment = new PastLimitFragment();
			break;
		case 2:
			fragment = new DeletedLimitFragment();
			break;
		}
		return fragment;
	}
}
