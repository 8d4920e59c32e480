/*
 * Holds one day's page of bill detail rows along with the row total, the total fee and the total
 * call fee, and derives a page count from the total.
 */
package com.draronia.abwangpu.types;

import java.util.ArrayList;
import java.util.List;

public class BillDetailRecordList implements AbType {
    private int mTotal;

    private double mTotalFee;
    private double mTotalCallFee;
    /**
     * Rows are appended through getList, and the list object itself is never replaced.
     */
    private List<BillDetailRecord> mList = new ArrayList<BillDetailRecord>();

    private String mDay;

    /**
     * Uses the same rounded-up division as the other record lists. For example, 30 rows at 10 per
     * page give exactly 3 pages, while 31 rows give 4. A zero or negative total returns 0.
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

    public List<BillDetailRecord> getList() {
        return mList;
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

    public String getDay() {
        return mDay;
    }

    public void setDay(String mDay) {
        this.mDay = mDay;
    }
}
