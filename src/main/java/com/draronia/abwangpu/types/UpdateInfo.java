/*
 * Carries a single integer, the increased-fans count, set and read through its two accessors.
 */
package com.draronia.abwangpu.types;

public class UpdateInfo implements AbType {
    int mIncreatedFans;

    public void setIncreatedFans(int fans) {
        mIncreatedFans = fans;
    }

    public int getIncreatedFans() {
        return mIncreatedFans;
    }
}
