/*
 * Holds one microblog post for display: author, text, time, thumbnail, source, counts and an
 * optional referenced post. The time string is stored raw and turned into the "MM-dd HH:mm" form
 * only on read. getSinaTime parses Sina's textual format, while getTencentTime treats the value as
 * epoch seconds. Both constructors set weiboType to SINA.
 */
package com.draronia.abwangpu.types;

import com.draronia.abwangpu.weibo.manager.WeiboControler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Statuses implements AbType {
    /**
     * Post kinds. The no-argument constructor picks 普通微博, and the other constructor takes the kind
     * from the caller.
     */
    public static enum StatuesesType {
        普通微博, 评论, AT我, 私信
    }

    public WeiboControler.WeiboType weiboType;

    public Statuses() {
        weiboType = WeiboControler.WeiboType.SINA;
        type = StatuesesType.普通微博;
    }

    public Statuses(StatuesesType type) {
        weiboType = WeiboControler.WeiboType.SINA;
        this.type = type;
    }

    private String mName;

    private String mCreateTime;

    /**
     * The parse pattern uses Locale.US so English day and month names parse on any device locale.
     * newSdf uses the default locale and time zone, so displayed times follow the device's zone.
     */
    private static SimpleDateFormat oriSdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);

    private static SimpleDateFormat newSdf = new SimpleDateFormat("MM-dd HH:mm");

    private String mText;

    private String mThumbanilPic;

    private String mSource;

    private String zhuanfa;

    private String mPinglun;

    /**
     * A nested post, so a chain of referenced posts can be built through setRefStatus.
     */
    private Statuses mRefStuatus;

    private String mIcon;

    private int mId;
    
    public StatuesesType type;

    public void setScreenName(String name) {

        mName = name;
    }

    public String getScreenName() {

        return mName;
    }

    public void setTime(String time) {

        mCreateTime = time;
    }

    public String getTencentTime() {

        // Multiplies seconds by 1000 to get milliseconds, so 1000000000 becomes 1000000000000.
        // Long.valueOf runs outside the try, so a null or non-numeric value throws
        // NumberFormatException instead of returning null.
        Date time = new Date(Long.valueOf(mCreateTime) * 1000);

        String sdfTime = null;
        try {

            sdfTime = newSdf.format(time);

        } catch (Exception e) {

            System.out.println("时间格式化失败");
        }

        return sdfTime;
    }

    public String getTencentTimeStamp() {

        return mCreateTime;
    }

    public String getSinaTime() {

        return getFitFormatTimeForSina(mCreateTime);
    }

    public void setText(String text) {

        mText = text;
    }

    public String getText() {

        return mText;
    }

    public void setPicOfThumbnail(String picUrl) {

        mThumbanilPic = picUrl;

        // 字符串"null"视为空
        if ("null".equals(picUrl)) {
            mThumbanilPic = null;
        }

    }

    public String getPicOfThumbnail() {

        return mThumbanilPic;
    }

    public void setSource(String source) {

        this.mSource = source;

        // 字符串"null"视为空
        if ("null".equals(source)) {
            mSource = null;
        }
    }

    public String getSource() {

        return mSource;
    }

    public void setZhuanfa(String zhuanfa) {

        this.zhuanfa = zhuanfa;
    }

    /**
     * Returns the value stored by setZhuanfa.
     */
    public String getZhunfa() {

        return zhuanfa;
    }

    public void setPinglun(String pinglun) {

        mPinglun = pinglun;
    }

    public String getPinglun() {

        return mPinglun;
    }

    public void setRefStatus(Statuses refStatus) {

        mRefStuatus = refStatus;
    }

    public Statuses getRefStatus() {

        return mRefStuatus;
    }

    public void setIcon(String icon) {

        mIcon = icon;
    }

    public String getIcon() {

        return mIcon;
    }

    // 新浪的时间专用的
    private static String getFitFormatTimeForSina(String time) {

        Date date;

        try {

            // Text that doesn't fit oriSdf throws ParseException, and null also throws. Both are
            // caught below and turned into a null return.
            date = oriSdf.parse(time);

            return newSdf.format(date);

        } catch (Exception e) {

            System.err.println("日期转化错误");
            return null;
        }
    }

    public int getId() {

        return mId;
    }

    public void setId(int id) {

        mId = id;
    }

}
