/*
 * Shows notices in a list whose rows carry a popup menu with share and delete entries, and lets
 * the user open a notice in detail or go to the publish screen. ensureView builds a new adapter
 * each time it runs and resets the empty-state prompt. It runs at creation and again whenever the
 * refresh broadcast arrives, which PublishNoticeActivity sends after a successful publish.
 * ensureView reads the two menu listeners made in initClickListener when it builds the adapter.
 * Sharing keeps a WeiboInfo in a field that onActivityResult later reads, and deleting goes
 * through a confirm dialog before DeleteNoticeTask runs.
 */
package com.draronia.abwangpu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.draronia.abwangpu.ListWithRedStarActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.adaptor.NoticeListAdapter;
import com.draronia.abwangpu.adaptor.NoticeListInnerAdaptor;
import com.draronia.abwangpu.draronia.widget.RedStarImageView;
import com.draronia.abwangpu.error.ErrorShow;
import com.draronia.abwangpu.task.DeleteNoticeTask;
import com.draronia.abwangpu.task.PageTaskListener;
import com.draronia.abwangpu.types.Notice;
import com.draronia.abwangpu.types.NoticeList;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.abwangpu.weibo.manager.WeiboControler;
import com.draronia.common.widget.MoreFunsPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class NoticeListActivity extends ListWithRedStarActivity implements PageTaskListener<Notice>, OnClickListener,
        OnItemClickListener {

	private ListView mListView;
	private RelativeLayout mWarmPromptView;
	private NoticeListAdapter mAdapter;

	/**
	 * Registered in onCreate and unregistered in onDestroy; each refresh broadcast rebuilds the
	 * list through ensureView.
	 */
	private BroadcastReceiver mRefreshNoticeList = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ensureView();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_list);
		setRightButton(" 发布 ", this);
		initView();
		ensureView();
		registerReceiver(mRefreshNoticeList, new IntentFilter("com.draronia.abwangpu.receiver.refresh.notice_list"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request code 100 posts anything, and it shares the
		// mWeiboInfo last built by the share menu listener.
		if (resultCode == RESULT_OK && requestCode == 100) {
			mWeiboControler.share2weibo(mWeiboInfo, shareWeiboTaskListener);
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(mRefreshNoticeList);
		super.onDestroy();
	};

	@Override
	protected void initClickListener() {
		mDeleteClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup hosting the menu is stored as a tag keyed by the view's own id, so it
				// is closed before the confirm dialog appears.
				if (v.getTag(v.getId()) instanceof MoreFunsPopupWindow) {
					MoreFunsPopupWindow popupWindow = (MoreFunsPopupWindow) v.getTag(v.getId());
					popupWindow.dismiss();
				}
				// mOkListener casts the clicked view's plain tag to Notice, so the view given to
				// the dialog must carry the notice as that tag.
				UIUtils.popConfirmDialog(NoticeListActivity.this, v, mOkListener, null, null);
			}
		};

		mShare2WeiboClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag(v.getId()) instanceof MoreFunsPopupWindow) {
					MoreFunsPopupWindow popupWindow = (MoreFunsPopupWindow) v.getTag(v.getId());
					popupWindow.dismiss();
				}
				// The notice sits in the view's plain tag, apart from the popup stored under the
				// view id.
				Notice notice = (Notice) v.getTag();
				mWeiboInfo = new WeiboControler.WeiboInfo();
				mWeiboInfo.mType = 1;
				mWeiboInfo.status = notice.toString();
				popupDialog(NoticeListActivity.this, mWeiboInfo);
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (view.getTag() instanceof Notice) {
			NoticeListAdapter listAdapter = (NoticeListAdapter) mListView.getAdapter();
			NoticeListInnerAdaptor innerAdapter = listAdapter.getInnerAdapter();
			List<Notice> list = innerAdapter.getList();
			NoticeList noticeList = new NoticeList();
			noticeList.setList(list);
			Intent intent = new Intent(this, NoticeDetailActivity.class);
			// The whole list held by the inner adapter is sent along with the tapped position, not
			// only the tapped notice.
			intent.putExtra("com.draronia.wangpu.extra.mylist", noticeList);
			intent.putExtra("com.draronia.wangpu.extra.int1", position);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_right) {
			Intent intent = new Intent(this, PublishNoticeActivity.class);
			startActivity(intent);
		}
	}

	private void initView() {
		mWarmPromptView = (RelativeLayout) findViewById(R.id.empty);
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void ensureView() {
		mListView.setVisibility(View.VISIBLE);
		mWarmPromptView.setVisibility(View.GONE);
		// The three lists are index-aligned: entry 0 is share with its icon and listener, entry 1
		// is delete. Reordering one list without the others pairs labels with the wrong actions.
		ArrayList<String> mNames = new ArrayList<String>();
		mNames.add("分享");
		mNames.add("删除");

		ArrayList<Integer> mResIds = new ArrayList<Integer>();
		mResIds.add(Integer.valueOf(R.drawable.ic_share));
		mResIds.add(Integer.valueOf(R.drawable.ic_delete));

		ArrayList<OnClickListener> mListeners = new ArrayList<OnClickListener>();
		mListeners.add(mShare2WeiboClickListener);
		mListeners.add(mDeleteClickListener);

		RedStarImageView.RedStarClickInfo redStartClickInfo = new RedStarImageView.RedStarClickInfo(mNames, mResIds,
		        mListeners);
		// A fresh adapter starts with a null list and gets this activity as its last argument. The
		// visibility reset above undoes any empty prompt left by an earlier load.
		NoticeListAdapter adapter = new NoticeListAdapter(this, new NoticeListInnerAdaptor(this, null,
		        redStartClickInfo, mRedPlusOnClickListener), R.layout.list_item_pending_no_text, this);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onTaskCompelete(List<Notice> list, Exception e) {
		if (e != null) {
			ErrorShow.show(e);
		} else if (list != null && list.size() <= 0) {
			mListView.setVisibility(View.GONE);
			mWarmPromptView.setVisibility(View.VISIBLE);
		}
	}

	private OnClickListener mOkListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Notice notice = (Notice) v.getTag();
			new DeleteNoticeTask(mDeleteTaskListener, notice).execute();
		}
	};
}
