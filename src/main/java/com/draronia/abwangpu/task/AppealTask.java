/*
 * Posts an appeal for the item id, with its type and remark, through HttpService.appeal and
 * returns the server's Result to the listener by way of AbstractTask.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.http.HttpService;

public class AppealTask extends AbstractTask<com.draronia.abwangpu.types.Result>{
	private String mId;
	private int mType;
	private String mRemark;
	public AppealTask(TaskListener<com.draronia.abwangpu.types.Result> listener,String id,int type,String remark) {
		super(listener);
		mId = id;
		mType= type;
		mRemark = remark;
	}
	
	@Override
	protected com.draronia.abwangpu.types.Result doExecute() throws Exception {
		HttpService service = new HttpService();
		return service.appeal(mId,mType,mRemark);
	}
}
