/*
 * execute calls onPreExecute on the caller's thread and then submits doInBackground to a pool
 * shared by every task. The pool thread posts the result to the main looper. mCancelled is the
 * only state shared between cancel and delivery: it is written by any thread and read on the main
 * thread just before onPostExecute.
 */
package com.draronia.abwangpu.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * A small AsyncTask: onPreExecute runs on the calling thread, doInBackground on a pool thread,
 * and onPostExecute is posted to the main looper unless the task was cancelled first.
 */
public abstract class UserTask<Params, Progress, Result> {

	/**
	 * The one cached pool serves all tasks and reuses idle threads. Daemon threads do not hold the
	 * JVM open. mCount numbers thread names 1, 2, 3 and so on under the synchronized newThread.
	 */
	private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		private int mCount;

		public synchronized Thread newThread(Runnable r) {
			Thread t = new Thread(r, "UserTask #" + (++mCount));
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * This is volatile because cancel may run on any thread while the check happens on the main
	 * thread.
	 */
	private volatile boolean mCancelled;
	/**
	 * This is null until execute assigns it. A cancel before that only sets the flag and returns
	 * false.
	 */
	private Future<?> mFuture;

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	public final UserTask<Params, Progress, Result> execute(final Params... params) {
		// The handler is bound to the main looper rather than the caller's, so execute works from
		// a thread without a Looper and still delivers on the main thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		onPreExecute();
		mFuture = sExecutor.submit(new Runnable() {
			public void run() {
				// This runs on a pool thread. If doInBackground throws, nothing is posted and
				// onPostExecute is never called.
				final Result result = doInBackground(params);
				handler.post(new Runnable() {
					public void run() {
						if (!mCancelled) {
							onPostExecute(result);
						}
					}
				});
			}
		});
		return this;
	}

	/**
	 * Returns false when the task had already finished or been cancelled.
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		// The flag is set before the Future is touched, so a result that is already posted but not
		// yet run is still dropped.
		mCancelled = true;
		return mFuture != null && mFuture.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled() {
		return mCancelled;
	}
}
