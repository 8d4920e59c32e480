package com.draronia.abwangpu.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 点评来源
 */
public class ReviewSourceFromInfo implements AbType, Parcelable {
    private int mTotalNum;
    private int mNewNum;
    private String mName;
    
    public ReviewSourceFromInfo() {
    }

    /**
     * The domain-name accessors store and return mName. This class keeps no other name field.
     */
    public void setDomainName(String name) {
        mName = name;
    }

    public String getDomainName() {
        return mName;
    }

    public void setTotalNum(int total) {
        mTotalNum = total;
    }

    public int getTotalNum() {
        return mTotalNum;
    }

    public void setNewNum(int total) {
        mNewNum = total;
    }

    public int getNewNum() {
        return mNewNum;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        
    }
}
