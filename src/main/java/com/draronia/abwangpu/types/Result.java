/*
 * Holds a status, URL, info text, picture id and bid as public fields. Only url and picid have
 * accessors, so the other fields are read and written directly.
 */
package com.draronia.abwangpu.types;

public class Result implements AbType {
    public int mStatus;
    
    public String mUrl;
    
    public String mInfo;
    
    public String mPicid;
    
    public String mBid;
    
    public void setUrl(String url) {
        this.mUrl = url;
    }
    
    public String getUrl() {
        return this.mUrl;
    }

    public void setPicid(String picid) {
        this.mPicid = picid;
    }
    
    public String getPicid() {
        return this.mPicid;
    }
}
