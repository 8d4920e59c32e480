/*
 * Background task that requests a verification for a telephone number through HttpService and
 * hands the Result to the listener; the constructor takes the number before the listener.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.http.HttpService;

public class QueryVerificationTask extends AbstractTask<com.draronia.abwangpu.types.Result> {

    private String mTel;

    public QueryVerificationTask(String tel,
            TaskListener<com.draronia.abwangpu.types.Result> listener) {
        super(listener);
        mTel = tel;
    }

    @Override
    protected com.draronia.abwangpu.types.Result doExecute() throws Exception {
        HttpService service = new HttpService();
        return service.queryVerification(mTel);
    }
}
