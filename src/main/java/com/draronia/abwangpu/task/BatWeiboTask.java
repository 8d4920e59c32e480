/*
 * Posts one piece of content to both linked microblog accounts in a single HttpService.batAtWeibo
 * call. It uses the Sina and QQ tokens given to the constructor, plus the id that
 * pref.getTecntOpenid() returns when the task runs.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.http.HttpService;

public class BatWeiboTask extends AbstractTask<com.draronia.abwangpu.types.Result> {

	String sinatoken;
	String sinatokensecret;
	String content;
	String qqtoken;
	String qqtokensecret;
	String bizid;
	String buname;
	/**
	 * Fixed at 1; the constructor sets it again and no parameter changes it.
	 */
	String type = "1";
	String lat;
	String logt;
	public BatWeiboTask(TaskListener<com.draronia.abwangpu.types.Result> listener, String sinatoken,
			String sinatokensecret, String content, String qqtoken,
			String qqtokensecret, String bizid, String buname, String lat,
			String logt) {
		super(listener);
		this.sinatoken = sinatoken;
		this.sinatokensecret = sinatokensecret;
		this.content = content;
		this.qqtoken = qqtoken;
		this.qqtokensecret = qqtokensecret;
		this.buname = buname;
		this.type = "1";
		this.lat = lat;
		this.logt = logt;
		this.bizid = bizid;
	}

	@Override
	protected com.draronia.abwangpu.types.Result doExecute() throws Exception {
		HttpService service = new HttpService();
		Preference pref = Preference.getInstance();
		String tecntId = pref.getTecntOpenid();
		service.batAtWeibo(sinatoken, sinatokensecret, content, qqtoken, qqtokensecret, tecntId, bizid, buname, type, lat, logt);
		// A new empty Result is returned whatever the server replied, so only an exception tells
		// the listener that the post failed.
		return new com.draronia.abwangpu.types.Result();
	}
}
