/*
 * Deletes a discount through HttpService.delYouhui, taking the business id from the Youhui itself
 * and only the user name from Preference.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.types.Youhui;

public class DeleteYouhuiTask extends AbstractTask<com.draronia.abwangpu.types.Result> {
	Youhui mYouhui;
	
	public DeleteYouhuiTask(TaskListener<com.draronia.abwangpu.types.Result> listener, Youhui youhui) {
		super(listener);
		mYouhui = youhui;
	}
	@Override
	protected com.draronia.abwangpu.types.Result doExecute() throws Exception {
		HttpService service = new HttpService();
		Preference preference = Preference.getInstance();
		// A null discount makes no request and yields a null result with no exception.
		return mYouhui != null ? service.delYouhui(mYouhui.getBizId(), mYouhui.getId(), preference.getUname()):null;
		
	}

}
