/*
 * Holds one notice: id, title, content, time and share URL, parcelled as five strings in a fixed
 * order. toString builds a share line from the title and share URL. It prefixes a shop name looked
 * up through the Preference singleton for the current uid, so its output depends on shared app
 * state as well as on this object.
 */
package com.draronia.abwangpu.types;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.abwangpu.Preference;
import com.draronia.abwangpu.common.utils.ParcelUtils;

public class Notice implements AbType, Parcelable {
    private String mId;

    private String mTitle;

    private String mContent;

    private String mTime;
    
    /**
     * Set through setShareUrl. No getter exists, so only writeToParcel and toString read it.
     */
    private String mShareUrl;

    public Notice() {
    }
    
    /**
     * Reads id, title, content, time and share URL in the same order writeToParcel writes them;
     * the two must change together.
     */
    private Notice(Parcel in) {
        mId = ParcelUtils.readStringFromParcel(in);
        mTitle = ParcelUtils.readStringFromParcel(in);
        mContent = ParcelUtils.readStringFromParcel(in);
        mTime = ParcelUtils.readStringFromParcel(in);
        mShareUrl = ParcelUtils.readStringFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeStringToParcel(out, mId);
        ParcelUtils.writeStringToParcel(out, mTitle);
        ParcelUtils.writeStringToParcel(out, mContent);
        ParcelUtils.writeStringToParcel(out, mTime);
        ParcelUtils.writeStringToParcel(out, mShareUrl);
    }

    public void setId(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public String getTime() {
        return mTime;
    }
    
    public void setShareUrl(String url) {
        mShareUrl = url;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Builds "[shop] title url" using the first Biz stored for the current uid, for example
     * "[Shop] Sale u". Any exception, such as no bizs or an empty list, is printed,
     * and null is returned, so callers must handle null.
     */
    @Override
    public String toString() {
        try {
            StringBuffer sb = new StringBuffer();
            Preference prefrence = Preference.getInstance();
            Biz biz = prefrence.getBizs(prefrence.getUid()).get(0);
            // The parent name wins when it is non-empty. Example: parent "Chain" and name "Branch"
            // give "[Chain] ". An empty parent gives "[Branch] ".
            if (!TextUtils.isEmpty(biz.getParentName())) {
                sb.append("[" + biz.getParentName() + "] ");
            } else {
                sb.append("[" + biz.getName() + "] ");
            }
            // Title and URL are appended as they are. StringBuffer appends a null String as
            // "null", so an unset title gives "[Shop] null u".
            sb.append(mTitle);
            sb.append(" ");
            sb.append(mShareUrl);
            return sb.toString();
        } catch (Exception e) {
            System.err.println("拼接linkUrl异常" + e.toString()); 
            return null;
        }
    };

    public static final Creator<Notice> CREATOR = new Creator<Notice>() {

        @Override
        public Notice createFromParcel(Parcel source) {
            return new Notice(source);
        }

        @Override
        public Notice[] newArray(int size) {
            return new Notice[size];
        }

    };
}
