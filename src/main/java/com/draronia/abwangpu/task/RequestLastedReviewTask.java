/*
 * Background task that fetches a ReviewList for the current business id from Preference, using
 * fixed request parameters.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.fragment.AbstraceReviewFragment;
import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.types.ReviewList;

public class RequestLastedReviewTask extends AbstractTask<ReviewList> {

    public RequestLastedReviewTask(TaskListener<ReviewList> listener) {
        super(listener);
    }

    @Override
    protected ReviewList doExecute() throws Exception {
        Preference pref = Preference.getInstance();
        HttpService service = new HttpService();
        AbstraceReviewFragment.ReqestParams params = new AbstraceReviewFragment.ReqestParams();
        // type 0 and is_new 1 are fixed filter values, set on a fresh params object on each run.
        params.type = 0;
        params.is_new = 1;
        // The trailing arguments are fixed at 1 and 100, so every run sends the same values
        // whatever the number of reviews.
        return service.getReviewList(pref.getBizId(), params, 1,
                100);
    }

}
