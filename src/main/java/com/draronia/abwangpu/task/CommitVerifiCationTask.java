/*
 * Sends the phone number and the verification code the user entered to
 * HttpService.commitVerificationCode and returns the server's Result through the listener.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.http.HttpService;

public class CommitVerifiCationTask extends AbstractTask<com.draronia.abwangpu.types.Result> {
    String mTel;
    String mVerifyCode;

    public CommitVerifiCationTask(TaskListener<com.draronia.abwangpu.types.Result> listener, String tel, String verifyCode) {
        super(listener);
        mTel = tel;
        mVerifyCode = verifyCode;
    }

    @Override
    protected com.draronia.abwangpu.types.Result doExecute() throws Exception {
        HttpService service = new HttpService();
        return service.commitVerificationCode(mTel, mVerifyCode);
    }
}
