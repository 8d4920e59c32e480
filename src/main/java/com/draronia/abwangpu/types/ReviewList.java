/*
 * Holds one page of reviews with totals and per-quality counts, and carries the review list and
 * page count across parcels. writeToParcel writes the list size, then each Review through
 * writeParcelable, then mTotalPage. The private constructor reads them back in the same order into
 * the list the field initializer has already created. isEmpty looks only at mAllReviewCount and
 * never at how many reviews the list holds.
 */
package com.draronia.abwangpu.types;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 点评列表
 */
public class ReviewList implements AbType, Parcelable {

    /* 实现 Parcelable */

    private ReviewList(Parcel in) {
        // The reviews and then the total page count cross the parcel. The count fields read back
        // as 0.
        int count = in.readInt();

        // Each element is rebuilt through Review's CREATOR, found with Review's class loader. A
        // count of 0 skips the loop and leaves the list empty.
        for (int i = 0; i < count; i++) {
            Review review = in.readParcelable(Review.class.getClassLoader());
            mList.add(review);
        }
        // The page count comes after all reviews, matching the writer.
        mTotalPage = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int size = mList.size();

        // A list size is never negative, so this branch is the empty case. It writes 0 so the
        // reader's loop does nothing.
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

    public static final Parcelable.Creator<ReviewList> CREATOR = new Parcelable.Creator<ReviewList>() {
        @Override
        public ReviewList createFromParcel(Parcel source) {
            return new ReviewList(source);
        }

        @Override
        public ReviewList[] newArray(int size) {
            return new ReviewList[size];
        }
    };

    /**
     * Initialized at declaration, which runs before the Parcel constructor body, so the add calls
     * there have a list to fill. getList returns this live list, and setList replaces it with the
     * caller's own object.
     */
    private List<Review> mList = new ArrayList<Review>();

    private int mTotalPage;

    private int mTotal;
    private int mAllReviewCount;
    private int BadReviewCount;
    private int MidReviewCount;
    private int GoodReviewCount;
    
    
    public ReviewList() {

    }

    public List<Review> getList() {
        return mList;
    }

    public void setList(List<Review> list) {
        this.mList = list;
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    public void setTotalPage(int total) {
        this.mTotalPage = total;
    }

    public void setTotal(int count) {
        this.mTotal = count;
    }

    public int getTotal() {
        return mTotal;
    }

    public int getAllReviewCount() {
        return mAllReviewCount;
    }

    public void setAllReviewCount(int allreviewcount) {
        this.mAllReviewCount = allreviewcount;
    }

    public void setBadReviewCount(int badReviewCount) {
        BadReviewCount = badReviewCount;
    }

    public int getBadReviewCount() {
        return BadReviewCount;
    }

    public void setMidReviewCount(int midReviewCount) {
        MidReviewCount = midReviewCount;
    }

    public int getMidReviewCount() {
        return MidReviewCount;
    }

    public void setGoodReviewCount(int goodReviewCount) {
        GoodReviewCount = goodReviewCount;
    }

    public int getGoodReviewCount() {
        return GoodReviewCount;
    }

    public boolean isEmpty() {
        // True when mAllReviewCount is 0 or negative. The list size is not consulted.
        return mAllReviewCount <= 0;
    }
}
