/*
 * Shows one notice at a time from the NoticeList passed in the intent, starting at the given
 * index, with previous and next buttons, delete and share. mSelectedIndex is the shared cursor:
 * the arrow handlers clamp it, the delete listener adjusts it, and ensureView renders the notice
 * it points to. Deleting goes through a confirm dialog, then DeleteNoticeTask, then
 * mDeleteTaskListener, which removes the entry locally, broadcasts a refresh and closes the screen
 * once the list is empty. Sharing builds mWeiboInfo from the notice; onActivityResult resends it
 * after a successful result with request code 100.
 */
package com.draronia.abwangpu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.ListWithRedStarActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.error.ErrorShow;
import com.draronia.abwangpu.task.DeleteNoticeTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.Notice;
import com.draronia.abwangpu.types.NoticeList;
import com.draronia.abwangpu.types.Result;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.abwangpu.weibo.manager.SinaControler;
import com.draronia.abwangpu.weibo.manager.TencentControler;
import com.draronia.abwangpu.weibo.manager.WeiboControler;

public class NoticeDetailActivity extends ListWithRedStarActivity implements
		View.OnClickListener {
	TextView mTitleView;
	TextView mContentView;
	NoticeList mNoticeList;
	ImageButton LeftView;
	ImageButton RightView;
	int mSelectedIndex;
	TextView mPublishView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSelectedIndex = getIntent().getIntExtra("com.draronia.wangpu.extra.int1", 0);
		mNoticeList = getIntent().getParcelableExtra("com.draronia.wangpu.extra.mylist");
		// The layout and views are set up only when the list has entries, so an empty list leaves
		// the screen without content.
		if (mNoticeList.getList().size() > 0) {
			setContentView(R.layout.activity_notice_detail);
			initView();
			ensureView();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On success with request code 100, mWeiboInfo is resent through the current
		// mWeiboControler.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				mWeiboControler.share2weibo(mWeiboInfo, shareWeiboTaskListener);
				break;
			}
		}
	}

	/**
	 * Runs after the user confirms the dialog and deletes the notice at the index current at that
	 * moment.
	 */
	private View.OnClickListener mOkListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 后台执行删除
			Notice notice = mNoticeList.getList().get(mSelectedIndex);
			new DeleteNoticeTask(mDeleteTaskListener, notice).execute();
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			// Both arrows clamp the index to the list bounds and then re-render.
			if (mSelectedIndex > 0) {
				mSelectedIndex--;
			}
			ensureView();
		} else if (v.getId() == R.id.right_btn) {
			if (mSelectedIndex < mNoticeList.getList().size() - 1) {
				mSelectedIndex++;
			}
			ensureView();
		}
	}

	@Override
	protected void initClickListener() {
		// initView attaches mShare2WeiboClickListener and mDeleteClickListener to views, so these
		// listeners must exist before initView runs.
		mDeleteTaskListener = new TaskListener<Result>() {

			@Override
			public void onTaskStart(TaskListener<Result> taskListener) {
				showProgressDialog("正在删除...");
			}

			@Override
			public void onTaskComplete(TaskListener<Result> taskListener,
					Result result, Exception e) {
				dismissProgressDialog();
				if (e == null) {
					Env.getUiToolkit().showToast("删除成功");
					// The broadcast lets list screens reload after the server-side delete, and the
					// local copy is then updated to match.
					sendBroadcast(new Intent(
							"com.draronia.abwangpu.receiver.refresh.notice_list"));
					mNoticeList.getList().remove(mSelectedIndex);
					// Keeps the index in range after removal. Example: with 3 notices, deleting
					// index 2 leaves size 2 equal to the index, so the index becomes 1; deleting
					// index 0 keeps 0, which now shows the former second notice.
					mSelectedIndex = mNoticeList.getList().size() == mSelectedIndex ? mSelectedIndex - 1
							: mSelectedIndex;
					if (mNoticeList.getList().size() > 0) {
						ensureView();
					} else {
						finish();
					}
				} else {
					ErrorShow.show(e);
				}
			}
		};

		mDeleteClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIUtils.popConfirmDialog(NoticeDetailActivity.this, v,
						mOkListener, null, null);
			}
		};

		mShare2WeiboClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Notice notice = mNoticeList.getList().get(mSelectedIndex);
				mWeiboInfo = new WeiboControler.WeiboInfo();
				mWeiboInfo.mType = 1;
				mWeiboInfo.status = notice.toString();
				popupDialog(NoticeDetailActivity.this, mWeiboInfo);
			}
		};
	};

	@Override
	protected void ensureView() {
		// notice is dereferenced again for the time below.
		Notice notice = mNoticeList.getList().get(mSelectedIndex);
		if (notice != null) {
			// An empty title or content clears the text of the previously shown notice.
			if (!TextUtils.isEmpty(notice.getTitle())) {
				mTitleView.setText(notice.getTitle());
			} else {
				mTitleView.setText("");
			}
			if (!TextUtils.isEmpty(notice.getContent())) {
				mContentView.setText(notice.getContent());
			} else {
				mContentView.setText("");
			}
		}
		mPublishView.setText("发布时间：" + notice.getTime());
		// Each arrow is disabled at its end of the list, so with a single notice both are
		// disabled.
		LeftView.setEnabled(mSelectedIndex != 0);
		RightView
				.setEnabled(mSelectedIndex != mNoticeList.getList().size() - 1);
	}

	private void initView() {
		mTitleView = (TextView) findViewById(R.id.title);
		mContentView = (TextView) findViewById(R.id.content);
		LeftView = (ImageButton) findViewById(R.id.left_btn);
		LeftView.setOnClickListener(this);
		RightView = (ImageButton) findViewById(R.id.right_btn);
		RightView.setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(mShare2WeiboClickListener);
		findViewById(R.id.del).setOnClickListener(mDeleteClickListener);
		mPublishView = (TextView) findViewById(R.id.publish_time);

	}

	/**
	 * Uses the Sina controller and shares at once if isUserful is true; otherwise it opens the
	 * authorization screen for a result, and onActivityResult completes the share. It updates the
	 * existing mWeiboInfo, which the share click listener creates.
	 */
	private void share2sina(Notice notice) {
		mWeiboControler = new SinaControler();
		mWeiboInfo.status = notice.toString();
		mWeiboInfo.mType = 1;

		if (mWeiboControler.isUserful()) {
			mWeiboControler.share2weibo(mWeiboInfo, shareWeiboTaskListener);
		} else {
			mWeiboControler.gotoOauthActivityForResult(this);
		}

	}

	/**
	 * Same flow as share2sina, but with the Tencent controller.
	 */
	private void share2Tencent(Notice notice) {
		mWeiboControler = new TencentControler();
		mWeiboInfo.status = notice.toString();
		mWeiboInfo.mType = 1;

		if (mWeiboControler.isUserful()) {
			mWeiboControler.share2weibo(mWeiboInfo, shareWeiboTaskListener);
		} else {
			mWeiboControler.gotoOauthActivityForResult(this);
		}
	}
}
