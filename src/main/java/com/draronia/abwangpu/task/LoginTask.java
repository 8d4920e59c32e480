/*
 * Logs a user in with name and password. When the reply carries a user id, it fetches that user's
 * profile and stores the head icon id in Preference.
 */
package com.draronia.abwangpu.task;

import android.text.TextUtils;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.types.AbMerchant;
import com.draronia.abwangpu.types.AbUser;

public class LoginTask extends AbstractTask<AbMerchant> {

    private String mUname;
    private String mPassword;

    public LoginTask(TaskListener<AbMerchant> listener, String uname, String password) {
        super(listener);
        mUname = uname;
        mPassword = password;
    }

    @Override
    protected AbMerchant doExecute() throws Exception {
        HttpService service = new HttpService();
        AbMerchant abmerchant = service.userLogin(mUname, mPassword);
        // An empty user id skips the profile call. If that call throws, the whole task reports the
        // exception even though the login call itself returned.
        if (!TextUtils.isEmpty(abmerchant.getUserId())) {
            AbUser abuser = service.getUserInfo(abmerchant.getUserId());
            Preference.getInstance().setHeadIconId(abuser.getIconId());
        }
        return abmerchant;
    }
}
