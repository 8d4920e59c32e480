/*
 * Background task that looks up coordinates for a free-text address through HttpService and
 * produces a LocalResult.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.activity.LocalResult;
import com.draronia.abwangpu.http.HttpService;

public class QueryAddrCoorTask extends AbstractTask<LocalResult> {

    private String mAddrStr;

    public QueryAddrCoorTask(TaskListener<LocalResult> listener, String addrStr) {
        super(listener);
        mAddrStr = addrStr;
    }

    @Override
    protected LocalResult doExecute() throws Exception {
        HttpService service = new HttpService();
        // The city sent is fixed here, whatever address string was passed in.
        String city = "北京";
        return service.queryAddrCoor(city, mAddrStr);
    }

}
