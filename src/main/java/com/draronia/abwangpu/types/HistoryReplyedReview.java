/*
 * Holds one review record with up to three reply slots, each a text plus a time, along with
 * complaint and audit fields, all kept as strings behind plain accessors. getReviewList turns the
 * filled reply slots into Review objects in slot order 0, 1, 2, so callers get a list instead of
 * reading three fixed fields. No field is parsed or validated here.
 */
package com.draronia.abwangpu.types;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryReplyedReview implements AbType {
    private String id;

    private String bid;

    private String bizid;

    private String commentId;

    private String commentPid;

    /**
     * Kept as given; getReviewList does not read it and decides from the reply slots themselves.
     */
    private String replyCount;

    /**
     * Reply slots 0 to 2 pair with replyTime0 to replyTime2 by suffix, and getReviewList relies on
     * that pairing.
     */
    private String reply0;

    private String reply1;

    private String reply2;

    private String replyTime0;

    private String replyTime1;

    private String replyTime2;

    private String complainReason;

    private String complainStatus;

    private String complainTime;

    private String auditTime;

    private String auditor;

    private String origComment;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBid() {
        return bid;
    }

    public void setBizid(String bizid) {
        this.bizid = bizid;
    }

    public String getBizid() {
        return bizid;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentPid(String commentPid) {
        this.commentPid = commentPid;
    }

    public String getCommentPid() {
        return commentPid;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReply0(String reply0) {
        this.reply0 = reply0;
    }

    public String getReply0() {
        return reply0;
    }

    public void setReply1(String reply1) {
        this.reply1 = reply1;
    }

    public String getReply1() {
        return reply1;
    }

    public void setReply2(String reply2) {
        this.reply2 = reply2;
    }

    public String getReply2() {
        return reply2;
    }

    public void setReplyTime0(String replyTime0) {
        this.replyTime0 = replyTime0;
    }

    public String getReplyTime0() {
        return replyTime0;
    }

    public void setReplyTime1(String replyTime1) {
        this.replyTime1 = replyTime1;
    }

    public String getReplyTime1() {
        return replyTime1;
    }

    public void setReplyTime2(String replyTime2) {
        this.replyTime2 = replyTime2;
    }

    public String getReplyTime2() {
        return replyTime2;
    }

    public void setComplainReason(String complainReason) {
        this.complainReason = complainReason;
    }

    public String getComplainReason() {
        return complainReason;
    }

    public void setComplainStatus(String complainStatus) {
        this.complainStatus = complainStatus;
    }

    public String getComplainStatus() {
        return complainStatus;
    }

    public void setComplainTime(String complainTime) {
        this.complainTime = complainTime;
    }

    public String getComplainTime() {
        return complainTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public void setAuditor(String auditor) {
        this.auditor = auditor;
    }

    public String getAuditor() {
        return auditor;
    }

    public void setOrigComment(String origComment) {
        this.origComment = origComment;
    }

    public String getOrigComment() {
        return origComment;
    }

    /**
     * Builds a new list on every call and adds one Review for each reply slot whose text is
     * neither null nor empty, keeping slot order. Example: reply0 "ok", reply1 empty and reply2
     * "thanks" give two Reviews, the second carrying replyTime2. An empty reply drops its time
     * even when the time is set. A filled reply with a null time still yields a Review with a null
     * time.
     */
    public List<Review> getReviewList() {
        List<Review> list = new ArrayList<Review>();
        if (!TextUtils.isEmpty(reply0)) {
            Review review = new Review();
            // The Review is added before its fields are set; the list holds the same reference, so
            // the later setters still show in the result.
            list.add(review);
            review.setContent(reply0);
            review.setReviewTime(replyTime0);
        }
        if (!TextUtils.isEmpty(reply1)) {
            Review review = new Review();
            list.add(review);
            review.setContent(reply1);
            review.setReviewTime(replyTime1);
        }
        if (!TextUtils.isEmpty(reply2)) {
            Review review = new Review();
            list.add(review);
            review.setContent(reply2);
            review.setReviewTime(replyTime2);
        }
        return list;

    }
}
