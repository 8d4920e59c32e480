/*
 * Background task that publishes a notice with a title and content for the current business
 * through HttpService.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.http.HttpService;

public class PublishNoticeTask extends AbstractTask<com.draronia.abwangpu.types.Result> {

    String mTitle;
    String mContent;

    public PublishNoticeTask(TaskListener<com.draronia.abwangpu.types.Result> listener, String title,
            String content) {
        super(listener);
        mTitle = title;
        mContent = content;
    }

    @Override
    protected com.draronia.abwangpu.types.Result doExecute() throws Exception {
        Preference pref = Preference.getInstance();
        HttpService service = new HttpService();
        // The business id is read from the Preference singleton when the task runs, not when it is
        // built, so a later change is picked up.
        return service.publishNotice(pref.getBizId(), mTitle, mContent);
    }
}
