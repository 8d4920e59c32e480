/*
 * Appends one extra row after the wrapped adapter's rows while mKeepOnAppending is true. Binding
 * that row starts a load on a new thread, and a main-thread Handler applies the result. mLoading
 * keeps loads to one at a time, and the wrapped adapter's change notifications are passed on so
 * the list refreshes.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Wraps a ListAdapter and shows a pending row after its rows while more data may come. Binding
 * the pending row runs cacheInBackground on a background thread, then appendCachedData on the main
 * thread, and notifies. Loading ends when cacheInBackground returns false or throws; after a throw
 * appendCachedData is not run.
 */
public abstract class EndlessAdapter extends BaseAdapter {

	private ListAdapter mWrapped;
	private Context mContext;
	private int mPendingResource;
	private View mPendingView;
	private boolean mKeepOnAppending = true;
	private boolean mLoading = false;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public EndlessAdapter(Context context, ListAdapter wrapped, int pendingResource) {
		// Without a context, getPendingView inflates with the parent's context.
		this(wrapped);
		mContext = context;
		mPendingResource = pendingResource;
	}

	public EndlessAdapter(ListAdapter wrapped) {
		mWrapped = wrapped;
		mWrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	protected ListAdapter getWrappedAdapter() {
		return mWrapped;
	}

	/**
	 * Runs off the main thread. Returns whether more data may follow.
	 */
	protected abstract boolean cacheInBackground() throws Exception;

	/**
	 * Runs on the main thread after cacheInBackground returned.
	 */
	protected abstract void appendCachedData();

	protected View getPendingView(ViewGroup parent) {
		// With the one-argument constructor mPendingResource stays 0, so a subclass built that way
		// supplies its own getPendingView.
		Context context = mContext != null ? mContext : parent.getContext();
		return LayoutInflater.from(context).inflate(mPendingResource, parent, false);
	}

	private boolean isPending(int position) {
		// Any position at or past the wrapped count is the pending row. With 15 wrapped rows and
		// more to come, getCount is 16 and position 15 is pending.
		return position >= mWrapped.getCount();
	}

	@Override
	public int getCount() {
		return mWrapped.getCount() + (mKeepOnAppending ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return isPending(position) ? null : mWrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return isPending(position) ? position : mWrapped.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return mWrapped.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		// The pending row is never recycled into a wrapped row or the other way round.
		return isPending(position) ? IGNORE_ITEM_VIEW_TYPE : mWrapped.getItemViewType(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isPending(position) && mWrapped.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isPending(position)) {
			return mWrapped.getView(position, convertView, parent);
		}
		// The pending view is inflated once and handed back on every call, whatever convertView
		// the list passes.
		if (mPendingView == null) {
			mPendingView = getPendingView(parent);
		}
		// Only a bind while idle starts a thread; binds during a running load just return the
		// pending view.
		if (!mLoading) {
			mLoading = true;
			new Thread(mLoadRunnable, "EndlessAdapter").start();
		}
		return mPendingView;
	}

	private Runnable mLoadRunnable = new Runnable() {
		@Override
		public void run() {
			boolean more = false;
			boolean failed = false;
			try {
				more = cacheInBackground();
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}
			// If cacheInBackground threw, more stays false, so appending stops.
			final boolean keepOn = more;
			final boolean append = !failed;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// All state changes on the main thread, after appendCachedData, so getCount
					// never sees a half-done load. notifyDataSetChanged then either drops the
					// pending row or rebinds it, which starts the next load.
					mKeepOnAppending = keepOn;
					if (append) {
						appendCachedData();
					}
					mLoading = false;
					notifyDataSetChanged();
				}
			});
		}
	};
}
