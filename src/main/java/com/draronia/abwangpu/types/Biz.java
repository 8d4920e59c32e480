/*
 * Holds one store's details as plain getters and setters: ids, names, paid and claim flags, visit
 * counts, phone, address, map coordinates and city. As a Parcelable, it can be passed between
 * Android components. writeToParcel and the private Parcel constructor move all twenty fields in
 * one fixed sequence, with strings and booleans going through ParcelUtils helpers and numbers
 * going straight through Parcel. CREATOR is what Android calls to rebuild instances, so any added
 * field must be written and read at the same position in both methods. BizList groups these
 * objects by the value of getCity.
 */
package com.draronia.abwangpu.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.abwangpu.common.utils.ParcelUtils;

public class Biz implements AbType, Parcelable {

    private String mBid; // 商家Id

    private String mParentName; // 品牌名字

    private boolean mPaidState; // 付费状态

    private String mName; // 商家名字

    private boolean mAllowPublishDis; // 是否可提交优惠

    private double hightestDis;// 最高折扣率

    private int mMonthVisitNum; // 月用户来访数

    private int mWeekVisitNum; // 周用户来访数

    private int pv;

    private boolean mIsppc;

    private int ppcTelCount;

    private boolean isMainBiz;

    private int dayVisitNum;

    private int mUnReadPpcCount; // 没有查看的记录数

    private String mTel;

    private String mAddr;

    private String mMapX;

    private String mMapY;

    private boolean mIsClaimed;

    private String mCity;

    /**
     * Builds a store field by field through the setters; each field keeps its Java default until
     * it is set.
     */
    public Biz() {
    };

    /**
     * Rebuilds a store from a Parcel in exactly the order writeToParcel wrote it. Parcel values
     * carry no names, so reading one field out of step shifts every later field. Being private, it
     * is reached only through CREATOR.
     */
    private Biz(Parcel in) {
        mBid = ParcelUtils.readStringFromParcel(in);
        mParentName = ParcelUtils.readStringFromParcel(in);
        mPaidState = ParcelUtils.readBooleanFromParcel(in);
        mName = ParcelUtils.readStringFromParcel(in);
        mAllowPublishDis = ParcelUtils.readBooleanFromParcel(in);
        hightestDis = in.readDouble();
        mMonthVisitNum = in.readInt();
        mWeekVisitNum = in.readInt();
        pv = in.readInt();
        mIsppc = ParcelUtils.readBooleanFromParcel(in);
        ppcTelCount = in.readInt();
        isMainBiz = ParcelUtils.readBooleanFromParcel(in);
        dayVisitNum = in.readInt();
        mTel = ParcelUtils.readStringFromParcel(in);
        mAddr = ParcelUtils.readStringFromParcel(in);
        mMapX = ParcelUtils.readStringFromParcel(in);
        mMapY = ParcelUtils.readStringFromParcel(in);
        mIsClaimed = ParcelUtils.readBooleanFromParcel(in);
        // mUnReadPpcCount is read here, after mIsClaimed rather than in field-declaration order,
        // to match its slot in writeToParcel.
        mUnReadPpcCount = in.readInt();
        mCity = ParcelUtils.readStringFromParcel(in);
    }

    /**
     * Writes the fields in a fixed sequence that the Parcel constructor mirrors; the flags
     * argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeStringToParcel(out, mBid);
        ParcelUtils.writeStringToParcel(out, mParentName);
        ParcelUtils.writeBooleanToParcel(out, mPaidState);
        ParcelUtils.writeStringToParcel(out, mName);
        ParcelUtils.writeBooleanToParcel(out, mAllowPublishDis);
        out.writeDouble(hightestDis);
        out.writeInt(mMonthVisitNum);
        out.writeInt(mWeekVisitNum);
        out.writeInt(pv);
        ParcelUtils.writeBooleanToParcel(out, mIsppc);
        out.writeInt(ppcTelCount);
        ParcelUtils.writeBooleanToParcel(out, isMainBiz);
        out.writeInt(dayVisitNum);
        ParcelUtils.writeStringToParcel(out, mTel);
        ParcelUtils.writeStringToParcel(out, mAddr);
        ParcelUtils.writeStringToParcel(out, mMapX);
        ParcelUtils.writeStringToParcel(out, mMapY);
        ParcelUtils.writeBooleanToParcel(out, mIsClaimed);
        out.writeInt(mUnReadPpcCount);
        ParcelUtils.writeStringToParcel(out, mCity);
    }

    /**
     * Returns 0 because no field written here is a file descriptor, which is the only special
     * content this value can flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel to unpack a Biz and newArray to allocate arrays of them when
     * unparceling.
     */
    public static final Parcelable.Creator<Biz> CREATOR = new Parcelable.Creator<Biz>() {
        public Biz createFromParcel(Parcel in) {
            return new Biz(in);
        }

        public Biz[] newArray(int size) {
            return new Biz[size];
        }
    };

    public void setBid(String mBid) {
        this.mBid = mBid;
    }

    public String getBid() {
        return mBid;
    }

    public void setParentName(String mParentName) {
        this.mParentName = mParentName;
    }

    public String getParentName() {
        return mParentName;
    }

    public void setPaidState(boolean mPaidState) {
        this.mPaidState = mPaidState;
    }

    public boolean isPaidState() {
        return mPaidState;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setAllowPublishDis(boolean isAllowPublish) {
        this.mAllowPublishDis = isAllowPublish;
    }

    public boolean isAllowPublishDis() {
        return mAllowPublishDis;
    }

    /**
     * setHightDis and getHightDis read and write the hightestDis field, even though their names
     * differ from it.
     */
    public void setHightDis(double highDis) {
        this.hightestDis = highDis;
    }

    public double getHightDis() {
        return hightestDis;
    }

    public void setMonthVisitNum(int MonthVisitNum) {
        this.mMonthVisitNum = MonthVisitNum;
    }

    public int getMonthVisitNum() {
        return mMonthVisitNum;
    }

    public void setWeekVisitNum(int weekVisitNum) {
        this.mWeekVisitNum = weekVisitNum;
    }

    public int getWeekVisitNum() {
        return mWeekVisitNum;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getPv() {
        return pv;
    }

    public void setIsPpc(boolean isppc) {
        this.mIsppc = isppc;
    }

    public boolean isPpc() {
        return mIsppc;
    }

    public void setPPCPhoneCount(int ppcTelCount) {
        this.ppcTelCount = ppcTelCount;
    }

    public int getPpcPhoneCount() {
        return ppcTelCount;
    }

    public void setIsMainBiz(boolean isMainBiz) {
        this.isMainBiz = isMainBiz;
    }

    public boolean isMainBiz() {
        return isMainBiz;
    }

    public void setDayVisitNum(int dayVisitNum) {
        this.dayVisitNum = dayVisitNum;
    }

    public int getDayVisitNum() {
        return dayVisitNum;
    }

    public void setTel(String tel) {
        this.mTel = tel;
    }

    public void setAddress(String addr) {
        this.mAddr = addr;
    }

    /**
     * Returns the address typed as CharSequence, unlike the String returned by the other text
     * getters.
     */
    public CharSequence getAddr() {
        return mAddr;
    }

    public String getTel() {
        return mTel;
    }

    public void setMapX(String mapX) {
        this.mMapX = mapX;
    }

    public String getMapX() {
        return mMapX;
    }

    public void setMapY(String mapY) {
        this.mMapY = mapY;
    }

    public String getMapY() {
        return mMapY;
    }

    public void setClaim(boolean isClaimed) {
        this.mIsClaimed = isClaimed;
    }

    public boolean isClaimed() {
        return mIsClaimed;
    }

    public int getUneadPpcPhoneCount() {
        return mUnReadPpcCount;
    }

    public void setUneadPpcPhoneCount(int unreadPpcCount) {
        this.mUnReadPpcCount = unreadPpcCount;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }
}
