/*
 * Submits a business claim: the CommitInfo gathered on the claim screen goes to
 * HttpService.commitClaimBiz in the background, and its Result or exception is handed to the
 * listener.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.activity.ClaimBizCommitActivity;
import com.draronia.abwangpu.http.HttpService;

public class CommitClaimInfoTask extends AbstractTask<com.draronia.abwangpu.types.Result> {
    private ClaimBizCommitActivity.CommitInfo mCommitInfo;

    public CommitClaimInfoTask(TaskListener<com.draronia.abwangpu.types.Result> listener, ClaimBizCommitActivity.CommitInfo commitInfo) {
        super(listener);
        mCommitInfo = commitInfo;
    }

    @Override
    protected com.draronia.abwangpu.types.Result doExecute() throws Exception {
        HttpService service = new HttpService();
        return service.commitClaimBiz(mCommitInfo);
    }

}
