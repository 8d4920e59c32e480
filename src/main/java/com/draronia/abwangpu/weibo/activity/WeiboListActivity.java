/*
 * Shows one account's header and a row of tabs. The first tab is the timeline ListView; the others
 * are fragments created on first selection and then only shown or hidden. The type and user come
 * from the starting intent. A broadcast with the action "WeiboListActivity" can replace the user
 * and redraw the header while the screen is alive. Any type other than 0 is treated as the second
 * service.
 */
package com.draronia.abwangpu.weibo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abwangpu.BaseFragmentActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.adaptor.WeiboListAdapter;
import com.draronia.abwangpu.adaptor.WeiboListInnserAdapter;
import com.draronia.abwangpu.error.ErrorShow;
import com.draronia.abwangpu.fragment.WeiboAtmeFragment;
import com.draronia.abwangpu.fragment.WeiboPingluFragment;
import com.draronia.abwangpu.fragment.WeiboSixinFragment;
import com.draronia.abwangpu.task.PageTaskListener;
import com.draronia.abwangpu.types.Statuses;
import com.draronia.abwangpu.types.WeiboUser;
import com.draronia.abwangpu.weibo.manager.WeiboControler;

import java.util.List;

/**
 * 一个微博账号的微博、@我、评论和私信（私信只有腾讯微博）。extra int1：0新浪，1腾讯。
 */
public class WeiboListActivity extends BaseFragmentActivity implements View.OnClickListener,
		PageTaskListener<Statuses> {

	private static final String EXTRA_TYPE = "com.draronia.wangpu.extra.int1";
	private static final String EXTRA_USER = "com.draronia.wangpu.extra.parcelable";
	/**
	 * 第0项是本页的微博列表，其余各项对应一个fragment。
	 */
	private static final int[] TAB_IDS = new int[] { R.id.tab_weibo, R.id.tab_atme, R.id.tab_pinglun,
			R.id.tab_sixin };

	private int mType;
	private WeiboUser mUser;
	private ListView mListView;
	private Fragment[] mFragments = new Fragment[TAB_IDS.length];

	/**
	 * Ignores broadcasts without a type, which default to -1, as well as those for the other
	 * account type.
	 */
	private BroadcastReceiver mUserReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			WeiboUser user = intent.getParcelableExtra(EXTRA_USER);
			if (intent.getIntExtra(EXTRA_TYPE, -1) == mType && user != null) {
				mUser = user;
				ensureHeader();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mType = getIntent().getIntExtra(EXTRA_TYPE, 0);
		mUser = getIntent().getParcelableExtra(EXTRA_USER);
		setContentView(R.layout.activity_weibo_list);
		setTitle(mType == 0 ? "新浪微博" : "腾讯微博");
		// initView must run before check(0), which reads mListView.
		initView();
		ensureHeader();
		// Registered here and unregistered in onDestroy. The two calls must stay paired, or the
		// receiver leaks or unregistering throws.
		registerReceiver(mUserReceiver, new IntentFilter("WeiboListActivity"));
		check(0);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mUserReceiver);
		super.onDestroy();
	}

	private WeiboControler.WeiboType getWeiboType() {
		return mType == 0 ? WeiboControler.WeiboType.SINA : WeiboControler.WeiboType.TENCENT;
	}

	private void initView() {
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		if (mType == 0) {
			// This type has no private-message tab, so it is hidden and check(3) is never reached
			// from a click.
			findViewById(R.id.tab_sixin).setVisibility(View.GONE);
		}
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setAdapter(new WeiboListAdapter(getWeiboType(), this, this, new WeiboListInnserAdapter(this,
				null), R.layout.list_item_pending_no_text));
	}

	private void ensureHeader() {
		TextView nameView = (TextView) findViewById(R.id.screen_name);
		TextView countView = (TextView) findViewById(R.id.user_counts);
		// Without a user, the header is cleared rather than left showing old text.
		if (mUser == null) {
			nameView.setText("");
			countView.setText("");
		} else {
			nameView.setText(mUser.getScreenName());
			countView.setText("粉丝 " + mUser.getFollowersCount() + "    微博 " + mUser.getStatusesCount()
					+ "    关注 " + mUser.getFriendsCount());
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				check(i);
			}
		}
	}

	/**
	 * 切换到第index项：第一次选中时才创建它的fragment，之后只切换显示。
	 */
	private void check(int index) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			View tab = findViewById(TAB_IDS[i]);
			if (i == index) {
				tab.setBackgroundResource(R.drawable.ic_bg_tab_btn);
			} else {
				tab.setBackgroundDrawable(null);
			}
			// Setting a background can replace the padding with the drawable's own, so the same
			// 8-pixel padding is put back on every tab.
			tab.setPadding(8, 8, 8, 8);
		}
		// Tab 0 is the ListView and never a fragment, so mFragments[0] stays null and the loop
		// below starts at 1.
		mListView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.fragment_container).setVisibility(index == 0 ? View.GONE : View.VISIBLE);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (index > 0 && mFragments[index] == null) {
			mFragments[index] = createFragment(index);
			ft.add(R.id.fragment_container, mFragments[index]);
		}
		for (int i = 1; i < mFragments.length; i++) {
			if (mFragments[i] != null) {
				if (i == index) {
					ft.show(mFragments[i]);
				} else {
					ft.hide(mFragments[i]);
				}
			}
		}
		// One transaction per switch: at most one add, plus a show of the chosen fragment and a
		// hide of every other fragment already created.
		ft.commit();
	}

	private Fragment createFragment(int index) {
		switch (index) {
		case 1:
			return new WeiboAtmeFragment(getWeiboType());
		case 2:
			return new WeiboPingluFragment(getWeiboType());
		// Index 3 lands here; index 0 never calls this method.
		default:
			return new WeiboSixinFragment(getWeiboType());
		}
	}

	@Override
	public void onTaskCompelete(List<Statuses> result, Exception e) {
		// Only failures are handled here, passed to ErrorShow with an empty second argument;
		// results are ignored.
		if (e != null) {
			ErrorShow.show(e, "");
		}
	}
}
