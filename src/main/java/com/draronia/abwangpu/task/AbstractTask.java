/*
 * Base class for listener-driven background requests. Subclasses supply doExecute, and this class
 * runs it in doInBackground and keeps any exception it throws. The listener gets onTaskStart
 * first, then onTaskComplete with the result and the exception.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.common.utils.UserTask;

public abstract class AbstractTask<T> extends UserTask<Void, Void, T>{
	private Exception mException;
	private TaskListener<T> mListener;
	public AbstractTask(TaskListener<T> listener) {
		mListener = listener;
	}
	
	@Override
	protected final T doInBackground(Void... params) {
		T result = null;
		try {
			result = doExecute();
		}catch(Exception e) {
			// The exception is stored rather than thrown, so the listener receives a null result
			// together with it.
			mException = e;
		}
		return result;
	}
	
	@Override
	protected final void onPreExecute() {
		if(mListener!=null)mListener.onTaskStart(mListener);
	}

	protected final void onPostExecute(T result) {
		if(mListener!=null)mListener.onTaskComplete(mListener,result,mException);
	}
	protected abstract T doExecute() throws Exception;
}
