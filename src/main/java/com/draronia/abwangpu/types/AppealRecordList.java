/*
 * Holds one page of appeal records together with the overall total and the counts of appeals being
 * checked, passed and not passed. getTotalPage turns the total into a page count for a given page
 * size.
 */
package com.draronia.abwangpu.types;

import java.util.ArrayList;
import java.util.List;

public class AppealRecordList implements AbType {
    private int mTotal;
    private int mCheckingNum;
    private int mPassedCheckNum;
    private int mUnPassedCheckNum;

    /**
     * Records are added through the list that getList returns, because no setter replaces this
     * list object.
     */
    private List<AppealRecord> mList = new ArrayList<AppealRecord>();

    /**
     * Divides the total by the page size and rounds up. For example, 25 records at 10 per page
     * give 2 full pages plus 1 for the remainder of 5, so 3. A total of 0 or less returns 0
     * without dividing. A page size of 0 throws ArithmeticException once the total is positive.
     */
    public int getTotalPage(int mPn) {
        int page = 0;
        if (mTotal > 0) {
            page = mTotal / mPn;
            if (mTotal % mPn != 0) {
                page++;
            }
        }
        return page;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int total) {
        mTotal = total;
    }

    public List<AppealRecord> getList() {
        return mList;
    }

    public int getCheckingNum() {
        return mCheckingNum;
    }

    public void setCheckingNum(int mCheckingNum) {
        this.mCheckingNum = mCheckingNum;
    }

    public int getPassedCheckNum() {
        return mPassedCheckNum;
    }

    public void setPassedCheckNum(int mPassedCheckNum) {
        this.mPassedCheckNum = mPassedCheckNum;
    }

    public int getUnPassedCheckNum() {
        return mUnPassedCheckNum;
    }

    public void setUnPassedCheckNum(int mUnPassedCheckNum) {
        this.mUnPassedCheckNum = mUnPassedCheckNum;
    }
}
