/*
 * One billing entry holding a start time string, a day fee, a day call fee and an id, exposed
 * through plain getters and setters.
 */
package com.draronia.abwangpu.types;

public class BillRecord implements AbType {
    private String mStartTime;

    private double mDayFee;

    private double mDayCallFee;

    private String mId;

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public double getDayFee() {
        return mDayFee;
    }

    public void setDayFee(double mDayFee) {
        this.mDayFee = mDayFee;
    }

    public double getDayCallFee() {
        return mDayCallFee;
    }

    public void setDayCallFee(double mDayCallFee) {
        this.mDayCallFee = mDayCallFee;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

}
