/*
 * Holds one review source's name with its total and new review counts, and parcels those three
 * values. The Parcel constructor reads mTotalNum, mNewNum and mName in the order writeToParcel
 * writes them. ReviewSourceList rebuilds each entry through CREATOR.
 */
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

    private ReviewSourceFromInfo(Parcel in) {
        mTotalNum = in.readInt();
        mNewNum = in.readInt();
        // Plain readString pairs with the plain writeString below, not the ParcelUtils helpers, so
        // both sides must change together.
        mName = in.readString();
    }

    /**
     * The domain-name accessors read and write mName. No separate domain field exists.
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

    public void setNewNum(int newNum) {
        mNewNum = newNum;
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
        dest.writeInt(mTotalNum);
        dest.writeInt(mNewNum);
        dest.writeString(mName);
    }

    public static final Parcelable.Creator<ReviewSourceFromInfo> CREATOR = new Parcelable.Creator<ReviewSourceFromInfo>() {
        @Override
        public ReviewSourceFromInfo createFromParcel(Parcel source) {
            return new ReviewSourceFromInfo(source);
        }

        @Override
        public ReviewSourceFromInfo[] newArray(int size) {
            return new ReviewSourceFromInfo[size];
        }
    };
}
