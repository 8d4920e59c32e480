/*
 * Bean holding the cid from the activation call; HttpService fills it through ActiveParser.
 */
package com.draronia.abwangpu.types;

/**
 * The answer of the activation service: the client id (cid) the server gives this install.
 */
public class Active implements AbType {

	private String mCid;

	public String getCid() {
		return mCid;
	}

	public void setCid(String cid) {
		mCid = cid;
	}
}
