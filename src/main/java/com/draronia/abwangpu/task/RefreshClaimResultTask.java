/*
 * Background task that asks HttpService to refresh a claim result and delivers the ClaimResult to
 * its listener; it takes no inputs.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.http.HttpService;
import com.draronia.abwangpu.types.ClaimResult;

public class RefreshClaimResultTask extends AbstractTask<ClaimResult> {

	public RefreshClaimResultTask(TaskListener<ClaimResult> listener) {
		super(listener);
	}

	@Override
	protected ClaimResult doExecute() throws Exception {
		HttpService service = new HttpService();
		return service.refreshResult();
	}

}
