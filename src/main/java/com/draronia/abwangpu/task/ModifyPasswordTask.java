/*
 * Changes the password by sending the old and new values to HttpService.modifyPassword in the
 * background, then returns the server's Result, or the exception, to the listener.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.http.HttpService;

public class ModifyPasswordTask extends AbstractTask<com.draronia.abwangpu.types.Result>{	
	String mOldPassword;
	String mNewPassword;
	public ModifyPasswordTask(TaskListener<com.draronia.abwangpu.types.Result> listener,String oldPasswd,String newPasswd) {
		super(listener);
		mOldPassword = oldPasswd;
		mNewPassword = newPasswd;
	}
	
	@Override
	protected com.draronia.abwangpu.types.Result doExecute() throws Exception {
		HttpService service = new HttpService();
		return service.modifyPassword(mOldPassword,mNewPassword);
	}
}
