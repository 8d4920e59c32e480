/*
 * Submits password, account type, email, phone and display name in one
 * HttpService.commitScreenNamePw call and passes the server's Result to the listener.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.http.HttpService;

public class CommitScreenNamePwTask extends AbstractTask<com.draronia.abwangpu.types.Result> {

    private String mPasswd;
    private String mNickName;
    private String mEmail;
    private String mTel;
    private int mType;

    public CommitScreenNamePwTask(TaskListener<com.draronia.abwangpu.types.Result> listener, String passwd, int type, String email, String tel,
            String screenName) {
        super(listener);
        mPasswd = passwd;
        mType = type;
        mEmail = email;
        mTel = tel;
        // The screenName argument is stored as mNickName and sent last, after tel, which matches
        // the order of the constructor's parameters.
        mNickName = screenName;
    }

    @Override
    protected com.draronia.abwangpu.types.Result doExecute() throws Exception {
        HttpService service = new HttpService();
        return service.commitScreenNamePw(mPasswd, mType, mEmail, mTel, mNickName);
    }
}
