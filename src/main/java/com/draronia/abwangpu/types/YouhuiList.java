/*
 * Carries one page of Youhui items plus the total page count across Android components. The Parcel
 * holds the item count, then each item through writeParcelable, then the total pages, and the
 * Parcel constructor reads them back in that order.
 */
package com.draronia.abwangpu.types;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class YouhuiList implements AbType, Parcelable {
    /**
     * Starts as an empty list so the Parcel constructor can add to it. setList stores the caller's
     * list itself, and a null list makes writeToParcel throw on size().
     */
    private List<Youhui> mList = new ArrayList<Youhui>();
    private int mTotalPage;

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int falgs) {

        // The count goes first because the Parcel constructor reads it before the items; the total
        // page count follows them.
        int size = mList.size();
        // size() is never negative, so this branch writes the same 0 the loop path would and then
        // no items.
        if (size <= 0) {
            out.writeInt(0);
        } else {
            out.writeInt(size);// 写入个数
            for (int i = 0; i < size; i++) {// 实体
                out.writeParcelable(mList.get(i), falgs);
            }
        }
        out.writeInt(mTotalPage);
    }

    public static final Parcelable.Creator<YouhuiList> CREATOR = new Creator<YouhuiList>() {

        @Override
        public YouhuiList[] newArray(int size) {

            return new YouhuiList[size];
        }

        @Override
        public YouhuiList createFromParcel(Parcel source) {

            return new YouhuiList(source);
        }
    };

    private YouhuiList(Parcel in) {

        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            // Youhui's class loader is passed so readParcelable can find the class named in the
            // parcel and its CREATOR.
            Youhui youhui = in.readParcelable(Youhui.class
                    .getClassLoader());
            mList.add(youhui);
        }
        mTotalPage = in.readInt();
    }

    public YouhuiList() {

    }

    public void setList(List<Youhui> list) {

        mList = list;
    }

    public List<Youhui> getList() {

        return mList;
    }

    public void setTotalPage(int totalPage) {

        mTotalPage = totalPage;
    }

    public int getTotalPage() {

        return mTotalPage;
    }

}
