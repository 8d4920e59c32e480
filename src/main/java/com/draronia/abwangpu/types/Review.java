/*
 * Holds one review of a business as plain fields set through setters, and carries them across
 * Android parcels. The private Parcel constructor reads values in exactly the order writeToParcel
 * writes them: the two flags, seven strings, the int star, seven more strings, isNew, then tid,
 * pid and bizname. Adding or moving a field means changing both methods the same way, or every
 * later value shifts. The raw star value feeds two readers: getStar halves it, and getQuilityIndex
 * buckets it unchanged.
 */
package com.draronia.abwangpu.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.abwangpu.common.utils.ParcelUtils;

/**
 * 点评结构
 */
public class Review implements AbType, Parcelable {

    private String bid, source, domainName, content, reviewer, reviewId, reviewUrl;
    /**
     * Raw rating. getStar and getQuilityIndex both read it, one halved and one as stored, so a
     * change to its scale affects both.
     */
    private int star;
    private String price, envMark, tastMark, servMark, addTime, reviewTime, sign;
    /**
     * Parceling writes and reads tid before pid, unlike the order declared here. Only the order
     * shared by writeToParcel and the Parcel constructor matters.
     */
    private String pid, tid, bizname; // 评论来源ID，分类ID

    /**
     * 是否回复过的评论
     */
    private boolean mIsReplyed;
    /**
     * This flag is parceled and set by setFromDraronia, but isFromDraronia does not read it.
     */
    private boolean mIsFromAiang;
    /**
     * Parceled between sign and tid, through the same boolean helper as the two flags.
     */
    private boolean isNew; // 是否是本次请求所获得的最新评论

    public Review() {

    }

    public boolean isReplyed() {
        return mIsReplyed;
    }

    public void setReplyed(boolean isReplyed) {
        mIsReplyed = isReplyed;
    }

    /**
     * Decided only by comparing the domain name with the fixed string "爱帮". A null domain name
     * gives false, because equals is called on the literal.
     */
    public boolean isFromDraronia() {
        return "爱帮".equals(getDomainName());
    }

    public void setFromDraronia(boolean isFromDraronia) {
        mIsFromAiang = isFromDraronia;
    }

    /* 实现 Parcelable */

    private Review(Parcel in) {
        // Reads must match writeToParcel field for field. The ParcelUtils string and boolean
        // helpers are used in matching pairs on both sides, so a plain read here against a helper
        // write would misalign the stream.
        mIsReplyed = ParcelUtils.readBooleanFromParcel(in);
        mIsFromAiang = ParcelUtils.readBooleanFromParcel(in);

        bid = ParcelUtils.readStringFromParcel(in);
        source = ParcelUtils.readStringFromParcel(in);
        domainName = ParcelUtils.readStringFromParcel(in);
        content = ParcelUtils.readStringFromParcel(in);
        reviewer = ParcelUtils.readStringFromParcel(in);
        reviewId = ParcelUtils.readStringFromParcel(in);
        reviewUrl = ParcelUtils.readStringFromParcel(in);
        // Plain readInt, paired with the plain writeInt in writeToParcel.
        star = in.readInt();
        price = ParcelUtils.readStringFromParcel(in);
        envMark = ParcelUtils.readStringFromParcel(in);
        tastMark = ParcelUtils.readStringFromParcel(in);
        servMark = ParcelUtils.readStringFromParcel(in);
        addTime = ParcelUtils.readStringFromParcel(in);
        reviewTime = ParcelUtils.readStringFromParcel(in);
        sign = ParcelUtils.readStringFromParcel(in);
        isNew = ParcelUtils.readBooleanFromParcel(in);

        tid = ParcelUtils.readStringFromParcel(in);
        pid = ParcelUtils.readStringFromParcel(in);
        bizname = ParcelUtils.readStringFromParcel(in);
    }

    public static final Parcelable.Creator<Review> CREATOR = new Parcelable.Creator<Review>() {
        @Override
        public Review createFromParcel(Parcel source) {
            // Android looks up this CREATOR to rebuild a Review, for example when ReviewList calls
            // readParcelable.
            return new Review(source);
        }

        @Override
        public Review[] newArray(int size) {
            return new Review[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here is the layout the Parcel constructor depends on.
        ParcelUtils.writeBooleanToParcel(dest, mIsReplyed);
        ParcelUtils.writeBooleanToParcel(dest, mIsFromAiang);

        ParcelUtils.writeStringToParcel(dest, bid);
        ParcelUtils.writeStringToParcel(dest, source);
        ParcelUtils.writeStringToParcel(dest, domainName);
        ParcelUtils.writeStringToParcel(dest, content);
        ParcelUtils.writeStringToParcel(dest, reviewer);
        ParcelUtils.writeStringToParcel(dest, reviewId);
        ParcelUtils.writeStringToParcel(dest, reviewUrl);
        dest.writeInt(star);
        ParcelUtils.writeStringToParcel(dest, price);
        ParcelUtils.writeStringToParcel(dest, envMark);
        ParcelUtils.writeStringToParcel(dest, tastMark);
        ParcelUtils.writeStringToParcel(dest, servMark);
        ParcelUtils.writeStringToParcel(dest, addTime);
        ParcelUtils.writeStringToParcel(dest, reviewTime);
        ParcelUtils.writeStringToParcel(dest, sign);
        ParcelUtils.writeBooleanToParcel(dest, isNew);

        ParcelUtils.writeStringToParcel(dest, tid);
        ParcelUtils.writeStringToParcel(dest, pid);
        ParcelUtils.writeStringToParcel(dest, bizname);
    }

    /* getter et setter */

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBid() {
        return bid;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setReviewer(String reviewer) {
        this.reviewer = reviewer;
    }

    public String getReviewer() {
        return reviewer;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public String getReviewId() {
        return reviewId;
    }

    public void setReviewUrl(String reviewUrl) {
        this.reviewUrl = reviewUrl;
    }

    public String getReviewUrl() {
        return reviewUrl;
    }
    
    public void setStar(int star) {
        this.star = star; 
    }

    //转为5星制并失掉小数
    public int getStar() {
        // Integer division truncates: a raw 7 gives 3, 10 gives 5, and 1 gives 0.
        return star / 2;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setEnvMark(String envMark) {
        this.envMark = envMark;
    }

    public String getEnvMark() {
        return envMark;
    }

    public void setTastMark(String tastMark) {
        this.tastMark = tastMark;
    }

    public String getTastMark() {
        return tastMark;
    }

    public void setServMark(String servMark) {
        this.servMark = servMark;
    }

    public String getServMark() {
        return servMark;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setReviewTime(String reviewTime) {
        this.reviewTime = reviewTime;
    }

    public String getReviewTime() {
        return reviewTime;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTid() {
        return tid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }

    public void setBizname(String bizname) {
        this.bizname = bizname;
    }

    public String getBizname() {
        return bizname;
    }
    
    //1差评  2中评  3好评  0异常情况
    public int getQuilityIndex() {
        // Buckets the raw star value, not the halved one. 1–4 gives 1, 5–6 gives 2, 7–10 gives 3,
        // and anything else, such as 0, a negative value or 11, gives 0. For example, a raw 6
        // counts as mid (2), while getStar shows it as 3.
        if(star >=  1 && star <= 4) {
            return 1;
        } else if(star == 5 || star == 6) {
            return 2;
        } else if(star >= 7 && star <= 10) {
            return 3;
        }
        return 0;
    }
}
