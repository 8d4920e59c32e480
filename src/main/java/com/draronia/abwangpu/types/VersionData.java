/*
 * Describes an available app version through public fields and parcels most of them. The Parcel
 * constructor reads mProductId, mVersionId, mUpgradeType, mUrl, mDesc, mAddTime and mNewVersionId
 * in writeToParcel's order. mTitle is not part of that layout. getDesc turns the pipe-separated
 * mDesc into display lines.
 */
package com.draronia.abwangpu.types;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.abwangpu.common.utils.ParcelUtils;

public class VersionData implements AbType, Parcelable {

    public String mDesc;

    public String mUpgradeType;

    public String mUrl;

    public String mVersionId;

    public int mProductId;

    public String mAddTime;

    public int mNewVersionId;

    public String mTitle;
    
    public VersionData() {

    }

    @Override
    public String toString() {
        // Lists product id, version id, upgrade type, URL, description and add time. mNewVersionId
        // and mTitle are not included.
        StringBuilder builder = new StringBuilder();
        builder.append("VersionData [mProductedId=");
        builder.append(mProductId);
        builder.append(", mVersionId=");
        builder.append(mVersionId);
        builder.append(", mUpgradeType=");
        builder.append(mUpgradeType);
        builder.append(", mUrl=");
        builder.append(mUrl);
        builder.append(", mDesc=");
        builder.append(mDesc);
        builder.append(", mAddTime=");
        builder.append(mAddTime);
        builder.append("]");
        return builder.toString();
    }

    public String getDesc(){
        StringBuffer sb=new StringBuffer();
        if (!TextUtils.isEmpty(mDesc)) {
            // split takes a regex, so the pipe is escaped. Each piece gets a trailing newline, so
            // "a|b" gives "a\nb\n". split drops trailing empty pieces, so "a||" gives "a\n", while
            // "|a" gives "\na\n". A null or empty mDesc skips this block and yields an empty
            // string.
            String[] str=mDesc.split("\\|");
            
            for(String s:str){
                sb.append(s+"\n");
            }
        }
        return sb.toString();
    }
    private VersionData(Parcel in) {

        // Reads must follow writeToParcel exactly: the int first, five strings through the
        // ParcelUtils helper, then the second int.
        mProductId = in.readInt();
        mVersionId = ParcelUtils.readStringFromParcel(in);
        mUpgradeType = ParcelUtils.readStringFromParcel(in);
        mUrl = ParcelUtils.readStringFromParcel(in);
        mDesc = ParcelUtils.readStringFromParcel(in);
        mAddTime = ParcelUtils.readStringFromParcel(in);
        mNewVersionId = in.readInt();

    }

    public static final Parcelable.Creator<VersionData> CREATOR = new Parcelable.Creator<VersionData>() {
        @Override
        public VersionData createFromParcel(Parcel source) {
            return new VersionData(source);
        }

        @Override
        public VersionData[] newArray(int size) {
            return new VersionData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mProductId);
        ParcelUtils.writeStringToParcel(dest, mVersionId);
        ParcelUtils.writeStringToParcel(dest, mUpgradeType);
        ParcelUtils.writeStringToParcel(dest, mUrl);
        ParcelUtils.writeStringToParcel(dest, mDesc);
        ParcelUtils.writeStringToParcel(dest, mAddTime);
        dest.writeInt(mNewVersionId);
    }

}
