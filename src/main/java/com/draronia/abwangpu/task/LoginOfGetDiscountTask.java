/*
 * Fetches the discount download record for the business id that Preference holds when the task
 * runs, and hands it to the listener.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.types.DownloadYouhuiRecord;

public class LoginOfGetDiscountTask extends AbstractTask<DownloadYouhuiRecord> {
    public LoginOfGetDiscountTask(TaskListener<DownloadYouhuiRecord> listener) {
        super(listener);
    }

    @Override
    protected DownloadYouhuiRecord doExecute() throws Exception {
        HttpService service = new HttpService();
        Preference pref = Preference.getInstance();
        return service.logginOfGetDiscount(pref.getBizId());
    }
}
