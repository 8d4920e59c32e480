/*
 * Wraps one page of Notice items with a total page count. They are parcelled as a count, each
 * notice in turn, then the total, and the private constructor reads them back in that order.
 */
package com.draronia.abwangpu.types;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NoticeList implements AbType, Parcelable {
    /**
     * Starts empty. setList replaces the reference, and getList returns this same list, so callers
     * can fill or change it in place.
     */
    private List<Notice> mList = new ArrayList<Notice>();

    private int mTotalPage;

    public NoticeList() {
    }

    /**
     * The leading count drives the loop. mTotalPage follows the notices.
     */
    private NoticeList(Parcel in) {
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            // Each notice is read with Notice's class loader, matching writeParcelable in
            // writeToParcel.
            Notice notice = in.readParcelable(Notice.class.getClassLoader());
            mList.add(notice);
        }
        mTotalPage = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int size = mList.size();
        // An empty list writes a count of 0 and no entries, so the reader skips its loop.
        if (size <= 0) {
            out.writeInt(0);
        } else {
            out.writeInt(size);
            for (int i = 0; i < size; i++) {
                out.writeParcelable(mList.get(i), flags);
            }
        }
        // Written after all notices, so the constructor reads it last.
        out.writeInt(mTotalPage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoticeList> CREATOR = new Creator<NoticeList>() {

        @Override
        public NoticeList createFromParcel(Parcel source) {
            return new NoticeList(source);
        }

        @Override
        public NoticeList[] newArray(int size) {
            return new NoticeList[size];
        }
    };

    public List<Notice> getList() {
        return mList;
    }

    public void setList(List<Notice> lsit) {
        this.mList = lsit;
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    public void setTotalPage(int totalPage) {
        this.mTotalPage = totalPage;
    }
}
