/*
 * Holds a list of ReviewSourceFromInfo entries plus a page count, and parcels both. It uses the
 * same layout as ReviewList: a count, each entry through writeParcelable, then mTotalPage. The
 * private constructor reads them back in that order.
 */
package com.draronia.abwangpu.types;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 点评分类列表
 */
public class ReviewSourceList implements AbType, Parcelable {

    /* 实现 Parcelable */

    private ReviewSourceList(Parcel in) {
        // Count written by writeToParcel. The loop adds to the list that the field initializer
        // created before this body runs.
        int count = in.readInt();

        for (int i = 0; i < count; i++) {
            // readParcelable resolves each entry through ReviewSourceFromInfo's CREATOR, using
            // that class's loader.
            ReviewSourceFromInfo reviewSourceFromInfo = in.readParcelable(ReviewSourceFromInfo.class.getClassLoader());
            mList.add(reviewSourceFromInfo);
        }
        // Read last because writeToParcel writes it after every entry.
        mTotalPage = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int size = mList.size();

        // An empty list writes the count 0, so the reader's loop does nothing.
        if (size <= 0) {
            out.writeInt(0);
        } else {
            out.writeInt(size);

            for (int i = 0; i < size; ++i) {
                out.writeParcelable(mList.get(i), flags);
            }
        }
        out.writeInt(mTotalPage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ReviewSourceList> CREATOR = new Parcelable.Creator<ReviewSourceList>() {
        @Override
        public ReviewSourceList createFromParcel(Parcel source) {
            return new ReviewSourceList(source);
        }

        @Override
        public ReviewSourceList[] newArray(int size) {
            return new ReviewSourceList[size];
        }
    };

    /**
     * setList keeps the caller's reference. A null list makes writeToParcel throw. mTotalPage is
     * parceled after the list.
     */
    private List<ReviewSourceFromInfo> mList = new ArrayList<ReviewSourceFromInfo>();

    private int mTotalPage;

    public ReviewSourceList() {

    }

    /**
     * Returns the live list, so callers' changes show up in the next writeToParcel.
     */
    public List<ReviewSourceFromInfo> getList() {
        return mList;
    }

    public void setList(List<ReviewSourceFromInfo> list) {
        this.mList = list;
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    public void setTotalPage(int total) {
        this.mTotalPage = total;
    }
}
