/*
 * Carries the outcome of a claim request: a numeric status, a message, a flag and optional info
 * objects from the add-store and claim-commit activities. The three predicates map status 200 to
 * success, 500 to isRefresed and 503 to waiting.
 */
package com.draronia.abwangpu.types;

import com.draronia.abwangpu.activity.AddBizActivity;
import com.draronia.abwangpu.activity.ClaimBizCommitActivity;

public class ClaimResult extends Result {
    /**
     * Starts at 0, so all three status predicates report false until setStatus is called.
     */
    private int mStatus = 0;

    private String mMsg;

    private int mFlag;

    private AddBizActivity.AddBizInfo mAddBizInfo;

    private ClaimBizCommitActivity.CommitInfo mCommitInfo;

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * setInfo and getInfo hold the message in mMsg.
     */
    public void setInfo(String msg) {
        this.mMsg = msg;
    }

    public String getInfo() {
        return mMsg;
    }

    public boolean isWaiting() {
        return mStatus == 503;
    }

    public boolean isSuccess() {
        return mStatus == 200;
    }

    public boolean isRefresed() {
        return mStatus == 500;
    }

    public void setFlag(int flag) {
        this.mFlag = flag;
    }

    public int getFlag() {
        return mFlag;
    }

    public void setCommitInfo(ClaimBizCommitActivity.CommitInfo commitInfo) {
        mCommitInfo = commitInfo;
    }

    public ClaimBizCommitActivity.CommitInfo getCommitInfo() {
        return mCommitInfo;
    }

    public void setAddBizInfo(AddBizActivity.AddBizInfo addBizInfo) {
        this.mAddBizInfo = addBizInfo;
    }

    public AddBizActivity.AddBizInfo getAddBizInfo() {
        return mAddBizInfo;
    }
}
