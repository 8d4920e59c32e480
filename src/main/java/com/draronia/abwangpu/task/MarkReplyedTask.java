/*
 * Marks a review as replied on the server. Unlike the AbstractTask subclasses, it extends
 * AsyncTask directly and reports through TaskListener2. The onTaskComplete of that listener also
 * receives the Review, so the caller knows which item finished.
 */
package com.draronia.abwangpu.task;

import android.os.AsyncTask;

import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.types.Review;

public class MarkReplyedTask extends AsyncTask<Void, Void, com.draronia.abwangpu.types.Result> {
    private TaskListener2<com.draronia.abwangpu.types.Result> mListener;
    private Review review;
    private Exception mException;

    public MarkReplyedTask(TaskListener2<com.draronia.abwangpu.types.Result> listener, Review review) {
        this.review = review;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (mListener != null) {
            mListener.onTaskStart(mListener);
        }
    }

    @Override
    protected com.draronia.abwangpu.types.Result doInBackground(Void... params) {
        HttpService service = new HttpService();
        com.draronia.abwangpu.types.Result result = null;
        try {
            result = service.markReviewReplyed(review.getReviewId());
        } catch (Exception e) {
            // The exception is kept instead of thrown; the listener then gets a null result with
            // the exception and the same review.
            mException = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(com.draronia.abwangpu.types.Result result) {
        if (mListener != null) {
            mListener.onTaskComplete(result, mException, review);
        }
    }
}
