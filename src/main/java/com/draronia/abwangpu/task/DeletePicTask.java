/*
 * Removes one picture by its tid for the business and user stored in Preference. It returns an
 * empty Result, so failures reach the listener only as exceptions.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.types.Img;

public class DeletePicTask extends AbstractTask<com.draronia.abwangpu.types.Result>{
	private Img mImgInfo;

	public DeletePicTask(TaskListener<com.draronia.abwangpu.types.Result> listener, Img imgInfo) {
		super(listener);
		mImgInfo = imgInfo;
	}
	
	@Override
	protected com.draronia.abwangpu.types.Result doExecute() throws Exception {
		HttpService service = new HttpService();
		Preference pref = Preference.getInstance();
		service.deletePics(pref.getBizId(), pref.getUname(), mImgInfo.getTid());
		return new com.draronia.abwangpu.types.Result();
	}

	
}
