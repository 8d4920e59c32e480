/*
 * Loads review data as a BizList for the business id read from Preference at run time and passes
 * it to the listener.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.types.BizList;

public class LoginOfGetReviewTask extends AbstractTask<BizList> {
    public LoginOfGetReviewTask(TaskListener<BizList> listener) {
        super(listener);
    }

    @Override
    protected BizList doExecute() throws Exception {
        HttpService service = new HttpService();
        Preference pref = Preference.getInstance();
        return service.logginOfGetReview(pref.getBizId());
    }
}
