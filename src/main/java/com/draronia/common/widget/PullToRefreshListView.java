/*
 * Tracks a downward drag that starts at, or reaches, the top of the list and grows a header text
 * with it. Releasing past a 60 dp threshold fires the pull-down listener. A footer tap, or
 * scrolling that comes to rest with the footer in view, fires the pull-up listener. mLoading
 * blocks both; onTaskCompelete clears it and hides the header. Every touch event is still passed
 * on to ListView.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a header shown while pulling down from the top and a footer with a message.
 * Releasing a long enough pull calls the pull-down listener; scrolling to the end or tapping the
 * footer calls the pull-up listener. Neither is called between onTaskStart and onTaskCompelete.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener mPullUpListener;
	private OnRefreshListener mPullDownListener;
	private TextView mHeaderText;
	private TextView mFooterText;
	private boolean mLoading = false;
	private float mDownY = -1;
	private int mPullDistance = 0;
	private int mThreshold;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels: on a screen of density 2 the pull must pass 120 px.
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);

		// The header text sits in a wrapper so that hiding the text collapses the header to 0.
		LinearLayout header = new LinearLayout(context);
		mHeaderText = createTextView(context);
		mHeaderText.setVisibility(View.GONE);
		header.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// false makes the header row not selectable, so it is never reported as an item click.
		addHeaderView(header, null, false);

		mFooterText = createTextView(context);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pullUp();
			}
		});
		addFooterView(mFooterText, null, false);

		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the header and footer, so the last position is the footer. The
				// pull-up therefore fires once the footer is in view and scrolling stops.
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
					pullUp();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
	}

	private TextView createTextView(Context context) {
		TextView tv = new TextView(context);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(padding, padding, padding, padding);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(0xFF666666);
		return tv;
	}

	public void setOnPullUpRefreshListener(OnRefreshListener listener) {
		mPullUpListener = listener;
	}

	public void setOnPullDownRefreshListener(OnRefreshListener listener) {
		mPullDownListener = listener;
	}

	public void onTaskStart() {
		mLoading = true;
		mFooterText.setText("正在加载...");
	}

	public void onTaskCompelete(String footMsg) {
		mLoading = false;
		mHeaderText.setVisibility(View.GONE);
		mFooterText.setText(footMsg);
	}

	private void pullUp() {
		if (!mLoading && mPullUpListener != null) {
			mPullUpListener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag is only tracked from the top of the list; -1 means no start point yet.
			mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			mPullDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began further down starts being tracked once the first row comes into
			// view.
			if (mDownY < 0 && getFirstVisiblePosition() == 0) {
				mDownY = ev.getY();
			}
			if (mDownY >= 0 && !mLoading) {
				mPullDistance = (int) (ev.getY() - mDownY);
				if (mPullDistance > 0 && getFirstVisiblePosition() == 0) {
					mHeaderText.setVisibility(View.VISIBLE);
					mHeaderText.setText(mPullDistance > mThreshold ? "松开刷新" : "下拉刷新");
					// The top padding grows at half the pull: a 150 px pull gives 75 px. A zero or
					// upward pull hides the header again.
					mHeaderText.setPadding(0, mPullDistance / 2, 0, mHeaderText.getPaddingBottom());
				} else {
					mHeaderText.setVisibility(View.GONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL shares the reset but never refreshes. After a refresh the header stays
			// visible with the refreshing text until onTaskCompelete hides it.
			if (!mLoading && mPullDistance > mThreshold && mPullDownListener != null
					&& ev.getAction() == MotionEvent.ACTION_UP) {
				mHeaderText.setText("正在刷新...");
				// The top padding goes back to the bottom padding, the 12 dp from createTextView,
				// so the header returns to its resting height.
				mHeaderText.setPadding(0, mHeaderText.getPaddingBottom(), 0, mHeaderText.getPaddingBottom());
				mPullDownListener.onRefresh();
			} else {
				mHeaderText.setVisibility(View.GONE);
			}
			mDownY = -1;
			mPullDistance = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
