/*
 * Background task that shares content through HttpService's share2NearbyPeople, together with Sina
 * and QQ tokens, a business id and a latitude/longitude pair. The Tencent openid is not a
 * constructor argument; it is read from Preference when the task runs.
 */
package com.draronia.abwangpu.task;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.http.HttpService;

public class Share2NearybyPeopleTask extends AbstractTask<com.draronia.abwangpu.types.Result> {

    String sinatoken;
    String sinatokensecret;
    String content;
    String qqtoken;
    String qqtokensecret;
    String lat;
    String logt;
    String bizid;

    public Share2NearybyPeopleTask(TaskListener<com.draronia.abwangpu.types.Result> listener,
            String sinatoken, String sinatokensecret, String content,
            String qqtoken, String qqtokensecret, String bizid, String buname,
            String lat, String logt) {
        super(listener);
        this.sinatoken = sinatoken;
        this.sinatokensecret = sinatokensecret;
        this.content = content;
        this.qqtoken = qqtoken;
        this.qqtokensecret = qqtokensecret;
        this.lat = lat;
        this.logt = logt;
        this.bizid = bizid;
    }

    @Override
    protected com.draronia.abwangpu.types.Result doExecute() throws Exception {
        HttpService service = new HttpService();
        Preference preference = Preference.getInstance();
        String openid = preference.getTecntOpenid();
        service.share2NearbyPeople(sinatoken, sinatokensecret,
                content, qqtoken, qqtokensecret, openid, bizid, lat, logt);
        // The listener always gets a new empty Result, never anything from the service call, so
        // success is signalled only by the call returning without an exception.
        return new com.draronia.abwangpu.types.Result();
    }

}
