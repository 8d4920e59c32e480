/*
 * Holds one page of Img entries plus a total page count. Both cross a parcel as a count, each Img
 * in turn, then the total. writeToParcel and the private constructor must agree on that order.
 */
package com.draronia.abwangpu.types;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MerchantPics implements AbType, Parcelable {

    private int mTotalPage;

    /**
     * Starts as an empty list. setImgs replaces the reference, and getImgs returns this same list,
     * so callers can change it in place.
     */
    private List<Img> mImgs = new ArrayList<Img>();

    public MerchantPics() {
    }

    /**
     * The image list crosses the parcel, then mTotalPage.
     */
    private MerchantPics(Parcel in) {
        // The count is read first; a count of zero skips the loop and leaves the list empty. Each
        // entry is read with Img's class loader, matching writeParcelable on the write side.
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            Img img = in.readParcelable(Img.class.getClassLoader());
            mImgs.add(img);
        }
        mTotalPage = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int size = mImgs.size();
        // An empty list writes a count of 0 and no entries, which the constructor reads back as an
        // empty list.
        if (size <= 0) {
            dest.writeInt(0);
        } else {
            dest.writeInt(size);
            for (int i = 0; i < size; i++) {
                dest.writeParcelable(mImgs.get(i), flags);
            }
        }
        // The total is written after all entries, so it must be read last as well.
        dest.writeInt(mTotalPage);
    };

    public void setImgs(List<Img> imgs) {
        mImgs = imgs;
    }

    public List<Img> getImgs() {
        return mImgs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MerchantPics> CREATOR = new Creator<MerchantPics>() {
        @Override
        public MerchantPics[] newArray(int size) {
            return new MerchantPics[size];
        }

        @Override
        public MerchantPics createFromParcel(Parcel in) {
            return new MerchantPics(in);
        }
    };

    public int getTotalPage() {
        return mTotalPage;
    }

    public void setTotalPage(int mTotalPage) {
        this.mTotalPage = mTotalPage;
    }
}
