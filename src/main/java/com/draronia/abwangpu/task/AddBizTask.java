/*
 * Sends the collected AddBizInfo through HttpService.addBiz on the background path of
 * AbstractTask; the server's Result, or the thrown exception, reaches the listener.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.activity.AddBizActivity;
import com.draronia.abwangpu.http.HttpService;

public class AddBizTask extends AbstractTask<com.draronia.abwangpu.types.Result>{
	private AddBizActivity.AddBizInfo mAddBizInfo;
	public AddBizTask(TaskListener<com.draronia.abwangpu.types.Result> listener,AddBizActivity.AddBizInfo addBizInfo) {
		super(listener);
		mAddBizInfo = addBizInfo;
	}
	@Override
	protected com.draronia.abwangpu.types.Result doExecute() throws Exception {
		HttpService service = new HttpService();
		return service.addBiz(mAddBizInfo);
	}

}
