/*
 * Background task that fetches a BizList of ppc stores with no parameters; unlike most tasks here,
 * its constructor requires a TaskListener2.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.types.BizList;

public class QueryPpcStoresTask extends AbstractTask<BizList> {

    public QueryPpcStoresTask(TaskListener2<BizList> listener) {
        super(listener);
    }

    @Override
    protected BizList doExecute() throws Exception {
        HttpService service = new HttpService();
        return service.queryPpcStores();
    }
}
