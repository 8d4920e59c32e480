/*
 * Holds one record of ids, counters, title, content, validity dates and times, a status code and a
 * share link, mostly as raw strings, and carries it between Android components through a Parcel.
 * writeToParcel and the private Parcel constructor handle the twenty fields in one fixed order,
 * and CREATOR relies on that order to rebuild the object. The status checks compare mStatus with
 * string codes. The date helpers join or reformat the stored date and time strings through
 * SimpleDateFormat and StringUtils.getFitFormatTime. Every setter stores its argument unchanged;
 * nothing is validated.
 */
package com.draronia.abwangpu.types;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.abwangpu.common.utils.ParcelUtils;
import com.draronia.abwangpu.common.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Youhui implements AbType, Parcelable {

    public enum YouhuiSort {
        限时折扣, 普通优惠
    }

    private String mId; // 唯一ID标示

    private String mBizid; // 优惠ID

    private String mBid; // 商家ID

    private String mUsedNum; // 使用次数

    private String mViewNum;// 浏览次数

    /**
     * The only primitive int field, so it is written with out.writeInt rather than the ParcelUtils
     * string helper, and read back with in.readInt.
     */
    private int mUseType; // 使用优惠的类型

    private String mPicId; // 优惠图片ID

    private String mSpicid;// 小图ID

    private String mTitle; // 优惠标题

    private String mContent; // 优惠详情

    private String mStartDate;// 优惠开始日期

    private String mEndDate; // 优惠结束日期

    private String mStartTime;// 优惠开始时间

    private String mEndTime;// 优惠结束时间

    private String mStatus;// 审核状态

    private String mAddTime; // 日期+时间.

    private String mShareUrl; // 返回分享url

    private String mBname; // 商家名称

    private String mPublishType; // 优惠发布类型

    /**
     * Not computed from the end date; it changes only through setIsOverDue or when read from a
     * Parcel.
     */
    private boolean mIsPast; // 优惠是否过期

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // The write order here must match the read order in the Parcel constructor exactly.
        // Inserting or moving a field on one side only shifts every later read onto the wrong
        // value.
        ParcelUtils.writeStringToParcel(out, mId);
        ParcelUtils.writeStringToParcel(out, mBizid);
        ParcelUtils.writeStringToParcel(out, mBid);
        ParcelUtils.writeStringToParcel(out, mUsedNum);
        ParcelUtils.writeStringToParcel(out, mViewNum);
        out.writeInt(mUseType);
        ParcelUtils.writeStringToParcel(out, mPicId);
        ParcelUtils.writeStringToParcel(out, mSpicid);
        ParcelUtils.writeStringToParcel(out, mTitle);
        ParcelUtils.writeStringToParcel(out, mContent);
        ParcelUtils.writeStringToParcel(out, mStartDate);
        ParcelUtils.writeStringToParcel(out, mEndDate);
        ParcelUtils.writeStringToParcel(out, mStartTime);
        ParcelUtils.writeStringToParcel(out, mEndTime);
        ParcelUtils.writeStringToParcel(out, mStatus);
        ParcelUtils.writeStringToParcel(out, mAddTime);
        ParcelUtils.writeStringToParcel(out, mShareUrl);
        ParcelUtils.writeStringToParcel(out, mBname);
        ParcelUtils.writeStringToParcel(out, mPublishType);
        ParcelUtils.writeBooleanToParcel(out, mIsPast);

    }

    /**
     * Android looks up this static field to rebuild instances, and YouhuiList's readParcelable
     * calls for its items resolve to it.
     */
    public static final Parcelable.Creator<Youhui> CREATOR = new Parcelable.Creator<Youhui>() {

        @Override
        public Youhui createFromParcel(Parcel source) {

            return new Youhui(source);
        }

        @Override
        public Youhui[] newArray(int size) {

            return new Youhui[size];
        }

    };

    /**
     * Reads fields in the same sequence writeToParcel wrote them; see the note there before
     * changing either.
     */
    private Youhui(Parcel in) {

        mId = ParcelUtils.readStringFromParcel(in);
        mBizid = ParcelUtils.readStringFromParcel(in);
        mBid = ParcelUtils.readStringFromParcel(in);
        mUsedNum = ParcelUtils.readStringFromParcel(in);
        mViewNum = ParcelUtils.readStringFromParcel(in);
        mUseType = in.readInt();
        mPicId = ParcelUtils.readStringFromParcel(in);
        mSpicid = ParcelUtils.readStringFromParcel(in);
        mTitle = ParcelUtils.readStringFromParcel(in);
        mContent = ParcelUtils.readStringFromParcel(in);
        mStartDate = ParcelUtils.readStringFromParcel(in);
        mEndDate = ParcelUtils.readStringFromParcel(in);
        mStartTime = ParcelUtils.readStringFromParcel(in);
        mEndTime = ParcelUtils.readStringFromParcel(in);
        mStatus = ParcelUtils.readStringFromParcel(in);
        mAddTime = ParcelUtils.readStringFromParcel(in);
        mShareUrl = ParcelUtils.readStringFromParcel(in);
        mBname = ParcelUtils.readStringFromParcel(in);
        mPublishType = ParcelUtils.readStringFromParcel(in);
        mIsPast = ParcelUtils.readBooleanFromParcel(in);
    }

    public Youhui() {

    }

    /**
     * True for codes "0" and "2", so a record with "2" also satisfies isPublished. A null status
     * matches neither code and gives false.
     */
    public boolean isChecking() {

        return "0".equals(mStatus) || "2".equals(mStatus);
    }

    public boolean isPublished() {

        return "2".equals(mStatus);
    }

    public boolean isPast() {

        return mIsPast;
    }

    public boolean isDeleted() {

        return "3".equals(mStatus);
    }

    public void setId(String id) {

        mId = id;
    }

    public String getId() {

        return mId;
    }

    public void setBizid(String bizid) {

        mBizid = bizid;
    }

    public String getBizId() {

        return mBizid;
    }

    public void setBid(String bid) {

        mBid = bid;
    }

    public String getBid() {

        return mBid;
    }

    public void setUsedNum(String usedNum) {

        mUsedNum = usedNum;
    }

    public String getUsedNum() {

        return mUsedNum;
    }

    public void setViewNum(String viewNum) {

        mViewNum = viewNum;
    }

    public String getViewNum() {

        return mViewNum;
    }

    public void setUseType(int useType) {

        mUseType = useType;
    }

    public int getUseType() {

        return mUseType;
    }

    public void setPicId(String picId) {

        mPicId = picId;
    }

    public String getPicId() {

        return mPicId;
    }

    public void setSpicid(String spicid) {

        mSpicid = spicid;
    }

    public String getSpicid() {

        return mSpicid;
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

    public void setStartDate(String startDate) {

        mStartDate = startDate;
    }

    public String getStartDate() {

        return mStartDate;
    }

    public void setEndDate(String endDate) {

        mEndDate = endDate;
    }

    public String getEndDate() {

        return mEndDate;
    }

    public void setStartTime(String startTime) {

        mStartTime = startTime;
    }

    public String getStartTime() {

        return mStartTime;
    }

    public void setEndTime(String endTime) {

        mEndTime = endTime;
    }

    public String getEndTime() {

        return mEndTime;
    }

    public void setStaus(String status) {

        mStatus = status;
    }

    public String getStatus() {

        return mStatus;
    }

    /**
     * Joins mEndDate and mEndTime with a space and parses the result in the default time zone,
     * returning epoch milliseconds. If either part is null the text contains "null" and parsing
     * fails. An end time without seconds, such as "23:59", also fails the "HH:mm:ss" pattern. In
     * both cases the catch leaves the result at 0.
     */
    public long getPastTimeDesc() {

        long ret = 0L;
        // A new formatter is built on each call because SimpleDateFormat keeps mutable parse state
        // and is not safe to share between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String endTime = mEndDate + " " + mEndTime;
        try {
            Date end = sdf.parse(endTime);
            ret = end.getTime();
        } catch (Exception e) {
            System.err.println("日期转化错误");
        }
        return ret;
    }

    public void setPublishType(String publishType) {

        mPublishType = publishType;
    }

    public String getPublishType() {

        return mPublishType;
    }

    public void setIsOverDue(boolean isPast) {

        mIsPast = isPast;
    }

    /**
     * Builds "start-end " from the two dates, rewritten from dashes to slashes. It then appends
     * the time range with seconds dropped, so "09:30:00" and "18:00:00" add "09:30-18:00".
     */
    public String getStatusDesc() {

        StringBuffer sb = new StringBuffer();

        sb.append(StringUtils.getFitFormatTime(mStartDate, "yyyy-MM-dd", "yyyy/MM/dd"));
        sb.append("-");
        sb.append(StringUtils.getFitFormatTime(mEndDate, "yyyy-MM-dd", "yyyy/MM/dd"));
        sb.append(" ");

        String startTime = StringUtils.getFitFormatTime(mStartTime, "HH:mm:ss",
                "HH:mm");
        String endTime = StringUtils.getFitFormatTime(mEndTime, "HH:mm:ss",
                "HH:mm");

        // If either time reformats to "00:00", no range is added and the text ends with the
        // separating space.
        if (!startTime.equals("00:00") && !endTime.equals("00:00")) {
            sb.append(startTime);
            sb.append("-");
            sb.append(endTime);
        }

        return sb.toString();

    }

    public void setShareUrl(String shareUrl) {

        mShareUrl = shareUrl;
    }

    public void setBName(String bBname) {

        mBname = bBname;
    }

    public String getBName() {

        return mBname;
    }

    /**
     * The result takes the form "[name] title  url", with two spaces before the url because both
     * appends add one. The bracketed part is left out when mBname is null or empty. A null title
     * or url appears as the text "null".
     */
    public String getShareInfo() {

        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(mBname)) {
            sb.append("[" + mBname + "] ");
        }
        sb.append(getTitle() + " ");

        sb.append(" " + mShareUrl);

        return sb.toString();
    }

    public void setAddTime(String addTime) {

        mAddTime = addTime;
    }

    /**
     * Returns only the date part of the stored date-time, reformatted to slashes, not the raw
     * value passed to setAddTime; writeToParcel still uses the raw field. An empty or null value,
     * or any exception while reformatting, gives "".
     */
    public String getAddTime() {

        try {
            if (!TextUtils.isEmpty(mAddTime)) {
                return StringUtils.getFitFormatTime(mAddTime, "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd");
            }
        } catch (Exception e) {
            System.err.println("优惠的创建时间出错了");
        }
        return "";
    }
}
