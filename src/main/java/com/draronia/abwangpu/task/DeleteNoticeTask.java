/*
 * Deletes one notice on the server, identified by its id together with the business id and user
 * name stored in Preference.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.types.Notice;

public class DeleteNoticeTask extends AbstractTask<com.draronia.abwangpu.types.Result> {

    private Notice mNotice;

    public DeleteNoticeTask(TaskListener<com.draronia.abwangpu.types.Result> listener, Notice notice) {
        super(listener);
        mNotice = notice;
    }

    @Override
    protected com.draronia.abwangpu.types.Result doExecute() throws Exception {
        HttpService service = new HttpService();
        Preference pref = Preference.getInstance();
        service.delNotice(pref.getBizId(), mNotice.getId(), pref.getUname());
        // The reply of the call is discarded; a new empty Result only means the request did not
        // throw.
        return new com.draronia.abwangpu.types.Result();
    }
}
