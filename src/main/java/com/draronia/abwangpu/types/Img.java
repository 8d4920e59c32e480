/*
 * Describes one picture with ids, name, time, bname, share link and list position, and passes
 * between Android components as a Parcelable. writeToParcel and the private Parcel constructor
 * must keep one field order, and CREATOR uses that constructor to rebuild instances. getShareInfo
 * joins bname, name and share URL into one line of text.
 */
package com.draronia.abwangpu.types;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.abwangpu.common.utils.ParcelUtils;

public class Img implements AbType, Parcelable {
    private String mPicid;

    private String mTid;

    private String mName;

    private String mShareUrl;

    private String mTime;

    private String mBname;

    /**
     * An int that stays 0 when never set. It crosses the parcel with writeInt rather than the
     * string helper.
     */
    private int mPosition;

    public Img() {
    }

    public void setPicid(String picid) {
        mPicid = picid;
    }

    public String getPicid() {
        return mPicid;
    }

    public void setTid(String tid) {
        mTid = tid;
    }

    public String getTid() {
        return mTid;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public String getTime() {
        return mTime;
    }

    public void setPositon(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.mShareUrl = shareUrl;
    }

    /**
     * Appends each part only when it is non-empty: bname in brackets plus a space, then name plus
     * a space, then the URL. Example: bname "A", name "P" and url "u" give "[A] P u". With only
     * the URL set, the result is "u". With all three empty, it is "". Ids and time are not used.
     */
    public String getShareInfo() {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(this.mBname)) {
            sb.append("[" + mBname + "] ");
        }
        if (!TextUtils.isEmpty(this.mName)) {
            sb.append(mName + " ");
        }
        if (!TextUtils.isEmpty(this.mShareUrl)) {
            sb.append(mShareUrl);
        }
        return sb.toString();
    }

    /**
     * Reads in exactly the order writeToParcel writes: picid, tid, name, time, position, bname,
     * shareUrl. A change on one side must be mirrored on the other, or later fields read the wrong
     * data.
     */
    private Img(Parcel in) {
        mPicid = ParcelUtils.readStringFromParcel(in);
        mTid = ParcelUtils.readStringFromParcel(in);
        mName = ParcelUtils.readStringFromParcel(in);
        mTime = ParcelUtils.readStringFromParcel(in);
        mPosition = in.readInt();
        mBname = ParcelUtils.readStringFromParcel(in);
        mShareUrl = ParcelUtils.readStringFromParcel(in);
    }

    public void setBName(String bBname) {
        this.mBname = bBname;
    }

    public String getBName() {
        return mBname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeStringToParcel(out, mPicid);
        ParcelUtils.writeStringToParcel(out, mTid);
        ParcelUtils.writeStringToParcel(out, mName);
        ParcelUtils.writeStringToParcel(out, mTime);
        // The int sits between time and bname, so the constructor must read it at that same point.
        out.writeInt(mPosition);
        ParcelUtils.writeStringToParcel(out, mBname);
        ParcelUtils.writeStringToParcel(out, mShareUrl);
    }

    public static final Creator<Img> CREATOR = new Creator<Img>() {
        @Override
        public Img[] newArray(int size) {
            return new Img[size];
        }

        @Override
        public Img createFromParcel(Parcel in) {
            return new Img(in);
        }
    };
}
