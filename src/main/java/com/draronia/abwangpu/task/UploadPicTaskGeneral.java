/*
 * Background task that uploads picture bytes for the current user, whose uid is read from
 * Preference when the task runs rather than when it is built.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.http.HttpService;

public class UploadPicTaskGeneral extends AbstractTask<com.draronia.abwangpu.types.Result> {
    private byte[] mValues;

    public UploadPicTaskGeneral(TaskListener<com.draronia.abwangpu.types.Result> listener,
            byte[] mValues) {
        super(listener);
        this.mValues=mValues;
    }

    @Override
    protected com.draronia.abwangpu.types.Result doExecute() throws Exception {
        HttpService service = new HttpService();
        return service.uploadPicGeneral(Preference.getInstance().getUid(),mValues);
    }
}
