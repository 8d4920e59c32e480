/*
 * Describes one coupon download: record id, coupon id, time, user source, phone, user name and
 * title. As a Parcelable, it can be passed between Android components. The Parcel constructor
 * reads the seven strings in the same order writeToParcel writes them, and CREATOR is how Android
 * rebuilds instances. getDesc builds a one-line description from the source, phone and user name.
 */
package com.draronia.abwangpu.types;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.abwangpu.common.utils.ParcelUtils;

public class DownloadYouhuiRecord implements AbType, Parcelable {
    // 下载ID
    private String mId;

    // 优惠券ID
    private String mYouhuiId;

    // 下载时间
    private String mTime;

    // 用户来源
    private String mFrom;

    // 用户手机
    private String mTel;

    private String uName;

    private String mTitle;

    public DownloadYouhuiRecord() {
    };

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads mTitle before uName, the same order writeToParcel uses; changing either method alone
     * swaps the two fields.
     */
    private DownloadYouhuiRecord(Parcel in) {
        mId = ParcelUtils.readStringFromParcel(in);
        mYouhuiId = ParcelUtils.readStringFromParcel(in);
        mTime = ParcelUtils.readStringFromParcel(in);
        mFrom = ParcelUtils.readStringFromParcel(in);
        mTel = ParcelUtils.readStringFromParcel(in);
        mTitle = ParcelUtils.readStringFromParcel(in);
        uName = ParcelUtils.readStringFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeStringToParcel(out, mId);
        ParcelUtils.writeStringToParcel(out, mYouhuiId);
        ParcelUtils.writeStringToParcel(out, mTime);
        ParcelUtils.writeStringToParcel(out, mFrom);
        ParcelUtils.writeStringToParcel(out, mTel);
        ParcelUtils.writeStringToParcel(out, mTitle);
        ParcelUtils.writeStringToParcel(out, uName);
    }

    /**
     * Android calls createFromParcel to unpack a record and newArray to allocate arrays of them.
     */
    public static final Parcelable.Creator<DownloadYouhuiRecord> CREATOR = new Parcelable.Creator<DownloadYouhuiRecord>() {
        public DownloadYouhuiRecord createFromParcel(Parcel source) {
            return new DownloadYouhuiRecord(source);
        }

        public DownloadYouhuiRecord[] newArray(int size) {
            return new DownloadYouhuiRecord[size];
        }
    };

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setRecordId(String id) {
        mId = id;
    }

    public String getRecordId() {
        return mId;
    }

    public void setYouhuiId(String youhuiId) {
        mYouhuiId = youhuiId;
    }

    public String getYouhuiId() {
        return mYouhuiId;
    }

    public void setDonwLoadTime(String time) {
        mTime = time;
    }

    public String getDownloadTime() {
        return mTime;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public String getFrom() {
        return mFrom;
    }

    public void setTel(String tel) {
        mTel = tel;
    }

    public String getTel() {
        return mTel;
    }

    public void setUName(String uname) {
        uName = uname;
    }

    public String getUName() {
        return uName;
    }

    /**
     * Each part appears only when it is non-empty, and the user name is used only when there is no
     * phone. For example, source web, phone 123 and any name give [web]用户 123 下载了优惠券, while an
     * empty phone with name u1 gives [web]用户 u1 下载了优惠券. The title is never included.
     */
    public String getDesc() {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(mFrom)) {
            sb.append("[" + mFrom + "]用户 ");
        }
        if (!TextUtils.isEmpty(mTel)) {
            sb.append(mTel + " ");
        }
        if (!TextUtils.isEmpty(uName)) {
            if (TextUtils.isEmpty(mTel)) {
                sb.append(uName + " ");
            }
        }
        sb.append("下载了优惠券");
        return sb.toString();
    }

}
