/*
 * Background task that registers an account by e-mail, sending password, type, e-mail and nickname
 * through commitScreenNamePw.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.http.HttpService;

public class RegByEmailTask extends AbstractTask<com.draronia.abwangpu.types.Result> {

    private String mPasswd;
    private String mEmail;
    private String mNickname;
    // registration type: e-mail
    private int mType=2;

    public RegByEmailTask(TaskListener<com.draronia.abwangpu.types.Result> listener, String email,String passwd,String nickname) {
        super(listener);
        mPasswd = passwd;
        mEmail=email;
        mNickname=nickname;
    }

    @Override
    protected com.draronia.abwangpu.types.Result doExecute() throws Exception {
        HttpService service = new HttpService();
        // Null fills the fourth argument slot, which this e-mail path does not supply, and the
        // argument order differs from the constructor's, with the password first.
        return service.commitScreenNamePw(mPasswd, mType, mEmail, null, mNickname);
    }
}
