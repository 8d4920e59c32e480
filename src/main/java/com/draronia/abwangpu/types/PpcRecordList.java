/*
 * Holds a list of PpcRecord with a total count and a total fee. getList returns the live list, and
 * no setter replaces it, so callers fill it in place.
 */
package com.draronia.abwangpu.types;

import java.util.ArrayList;

public class PpcRecordList implements AbType {
    ArrayList<PpcRecord> mList = new ArrayList<PpcRecord>();
    
    private int mTotal;
    
    private double mTotalFee;

    public ArrayList<PpcRecord> getList() {
        return mList;
    }
    
    public void setTotal(int total) {
        this.mTotal = total;
    }
    
    public void setTotalFee(double totalFee) {
        this.mTotalFee = totalFee;
    }
    
    public double getTotalFee() {
        return this.mTotalFee;
    }

    public int getTotal() {
        return mTotal;
    }
}
