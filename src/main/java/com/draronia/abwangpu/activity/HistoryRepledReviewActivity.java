/*
 * Shows one review, taken from the "Review" parcelable extra, above two tabs: index 0 holds a
 * reply editor and index 1 lists earlier replies. The starting tab comes from the "checkId" extra,
 * which defaults to 0. The right button reads the editor and, when it is not empty, runs
 * CommitReviewReplyTask with this activity as listener. onTaskStart shows a progress dialog and
 * onTaskComplete dismisses it. On success it also clears the editor, switches to tab 1 and sends
 * two refresh broadcasts so other screens reload their review lists.
 */
package com.draronia.abwangpu.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.adaptor.HistoryRepledReviewAdapter;
import com.draronia.abwangpu.adaptor.HistoryReplyedInnerReviewAdaptor;
import com.draronia.abwangpu.error.ErrorShow;
import com.draronia.abwangpu.task.CommitReviewReplyTask;
import com.draronia.abwangpu.task.TaskListener;
import com.draronia.abwangpu.types.Result;
import com.draronia.abwangpu.types.Review;
import com.draronia.abwangpu.uiutils.UIUtils;
import com.draronia.abwangpu.widgets.EllipsizingTextView;
import com.draronia.abwangpu.widgets.ReviewTabWidget;
import com.draronia.abwangpu.widgets.TabChangeListener;

public class HistoryRepledReviewActivity extends BaseActivity implements
		TaskListener<Result> {

	private int mCheckIndex;

	private Review mReview;

	private ListView mListView;

	private String mReviewReplyContent;

	ProgressDialog mProgressDialog;

	private FrameLayout mPublishReviewFrameLayout;
	private FrameLayout mHistoryReviewFrameLayout;

	private ReviewTabWidget mTabWidget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mReview = getIntent().getParcelableExtra(
				"Review");
		mCheckIndex = getIntent().getIntExtra("checkId", 0);
		// A missing review ends the activity before setContentView, so none of the view lookups
		// below run against a null review.
		if (mReview == null) {
			UIUtils.showShortToast(this, "点评为空");
			finish();
		} else {
			setContentView(R.layout.activity_review_reply);
			setRightButton("提交回复", mRightButtonListener);
			initView();
			// Must follow initView, which looks up mTabWidget and registers mTabChangeListener on
			// it.
			check(mCheckIndex);
		}
	}

	private View.OnClickListener mRightButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			EditText commitContentView = (EditText) findViewById(R.id.commit_view);
			// The text is read at click time and kept in a field, so the task always gets what is
			// in the editor when the button is pressed.
			mReviewReplyContent = commitContentView.getText().toString();
			if (TextUtils.isEmpty(mReviewReplyContent)) {
				UIUtils.showShortToast(HistoryRepledReviewActivity.this,
						"回复内容不能为空");
			} else {
				CommitReviewReplyTask task = new CommitReviewReplyTask(
						HistoryRepledReviewActivity.this, mReviewReplyContent,
						mReview);
				task.execute();
			}
		}
	};

	private void initView() {
		initHeaderReivewView();
		mTabWidget = (ReviewTabWidget) findViewById(R.id.tabwidget);
		mTabWidget.setTabChangeListener(mTabChangeListener);
		mListView = (ListView) findViewById(R.id.listView);

		// The empty view only appears while the adapter reports no rows.
		TextView emptyView = ((TextView) findViewById(R.id.empty));
		emptyView.setText("暂无回复");
		mListView.setEmptyView(emptyView);

		mPublishReviewFrameLayout = (FrameLayout) findViewById(R.id.publish_review);
		mHistoryReviewFrameLayout = (FrameLayout) findViewById(R.id.history_replay_root_view);
	}

	private void check(int index) {
		mTabWidget.check(index);
	}

	private void initHeaderReivewView() {
		TextView sourceView = (TextView) findViewById(R.id.source);
		sourceView.setText(mReview.getDomainName());

		TextView addedTimeView = ((TextView) findViewById(R.id.added_time));
		addedTimeView.setText(mReview.getAddTime());

		RatingBar ratingBar = (RatingBar) findViewById(R.id.rating_bar);
		ratingBar.setRating(mReview.getStar());

		EllipsizingTextView contentView = (EllipsizingTextView) findViewById(R.id.content);
		contentView.setText(mReview.getContent());
		// The text is collapsed to three lines, and the click listener is given the same count of
		// 3, so the two numbers belong together.
		contentView.setMaxLines(3);
		contentView.setOnClickListener(new EllipsizingTextView.TextCollapseClickListener(
				contentView, 3));
	}

	private TabChangeListener mTabChangeListener = new TabChangeListener() {
		@Override
		public void tabChangeListener(View v, int index) {
			// Only indices 0 and 1 do anything. Selecting 1 builds a new adapter every time, so
			// the replied list reloads whenever that tab is shown.
			if (index == 0) {
				mPublishReviewFrameLayout.setVisibility(View.VISIBLE);
				mHistoryReviewFrameLayout.setVisibility(View.INVISIBLE);
			} else if (index == 1) {
				refreshRelyedReviewList();
				mPublishReviewFrameLayout.setVisibility(View.INVISIBLE);
				mHistoryReviewFrameLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onTaskStart(TaskListener<Result> listener) {
		mProgressDialog = UIUtils.showProgressDialog(this, "", "正在发送...");
	}

	@Override
	public void onTaskComplete(TaskListener<Result> listener, Result result,
			Exception e) {
		// mProgressDialog stays null until onTaskStart runs, hence the guard before dismissing.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		if (e == null) {
			((EditText) findViewById(R.id.commit_view)).setText("");
			UIUtils.showShortToast(this, "发表成功");
			// 发表成功，切换到已回复页面
			check(1);
			// 刷新未回复列表
			Intent unrepliedRefreshIntent = new Intent(
					"ACTOIN_REFRESH_UNREPLYED_REVIEW_FRGMENT");
			sendBroadcast(unrepliedRefreshIntent);
			// 刷新已回复列表
			Intent replyedRefreshIntent = new Intent(
					"ACTION_REFRESH_REPLYED_REVIEWS");
			sendBroadcast(replyedRefreshIntent);
		} else {
			System.err.println(e.getMessage());
			ErrorShow.show(e);
		}
	}

	/**
	 * 刷新回复过的点评列表
	 */
	protected void refreshRelyedReviewList() {
		// Each call replaces any earlier adapter with a new one bound to mReview, so the list
		// always reflects the review this screen was opened with.
		HistoryRepledReviewAdapter adapter = new HistoryRepledReviewAdapter(
				HistoryRepledReviewActivity.this,
				new HistoryReplyedInnerReviewAdaptor(
						HistoryRepledReviewActivity.this, null),
				R.layout.list_item_pending_no_text, mReview);
		mListView.setAdapter(adapter);
	}
}
