/*
 * Sends the merchant's reply text for one review, tagged with the business id and the user name
 * stored in Preference.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.types.Review;

public class CommitReviewReplyTask extends AbstractTask<com.draronia.abwangpu.types.Result> {
    private String mContent;
    private Review mReview;

    public CommitReviewReplyTask(TaskListener<com.draronia.abwangpu.types.Result> listener, String content, Review review) {
        super(listener);
        mContent = content;
        mReview = review;
    }

    @Override
    protected com.draronia.abwangpu.types.Result doExecute() throws Exception {
        Preference pref = Preference.getInstance();
        HttpService service = new HttpService();
        service.commitReviewReply(mContent, mReview, pref.getBizId(), pref.getUname());
        // The server reply is not kept; an empty Result means the call did not throw, and any
        // failure arrives only as an exception.
        return new com.draronia.abwangpu.types.Result();
    }
}
