/*
 * Holds a page of billing entries with an account amount, a total fee, a total call fee and a
 * record total, from which getTotalPage derives the number of pages.
 */
package com.draronia.abwangpu.types;

import java.util.ArrayList;
import java.util.List;

public class BillRecordList implements AbType {
    private double mAccount;
    private double mTotalFee;
    private double mTotalCallFee;
    int mTotalPage;
    private int mTotal;
    private List<BillRecord> mList = new ArrayList<BillRecord>();

    /**
     * Rounds the total divided by the page size up. For example, 7 records at 5 per page give 1
     * plus 1 for the remainder of 2, so 2. A total of 0 returns 0 without dividing.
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

    public List<BillRecord> getList() {
        return mList;
    }

    /**
     * Replaces the list object itself, so a list obtained earlier from getList no longer belongs
     * to this object.
     */
    public void setList(List<BillRecord> mList) {
        this.mList = mList;
    }

    public void setTotal(int total) {
        mTotal = total;
    }

    public double getAccount() {
        return mAccount;
    }

    public void setAccount(double mAccount) {
        this.mAccount = mAccount;
    }

    public double getTotalFee() {
        return mTotalFee;
    }

    public void setTotalFee(double mTotalFee) {
        this.mTotalFee = mTotalFee;
    }

    public double getTotalCallFee() {
        return mTotalCallFee;
    }

    public void setTotalCallFee(double mTotalCallFee) {
        this.mTotalCallFee = mTotalCallFee;
    }

}
