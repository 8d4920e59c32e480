/*
 * Background task that uploads a user picture: it stores the bytes when constructed and, when run,
 * sends them with the uid from Preference to uploadUserPic.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.http.HttpService;

public class UploadUserPic extends AbstractTask<com.draronia.abwangpu.types.Result> {
    
    byte[] mPic;
    
    public UploadUserPic(TaskListener<com.draronia.abwangpu.types.Result> listener, byte[] pic) {
        super(listener);
        mPic = pic;
    }

    @Override
    protected com.draronia.abwangpu.types.Result doExecute() throws Exception {
        Preference prefrence = Preference.getInstance();
        HttpService service = new HttpService();
        return service.uploadUserPic(prefrence.getUid(), mPic);
    }
}
