/*
 * Holds a list of coupon download records with a day sum, an overall sum and a title. Records are
 * added through the list that getRecords returns, since the list object is never replaced.
 */
package com.draronia.abwangpu.types;

import java.util.ArrayList;
import java.util.List;

public class DownloadYouhuiList implements AbType {
    private List<DownloadYouhuiRecord> records = new ArrayList<DownloadYouhuiRecord>();

    public List<DownloadYouhuiRecord> getRecords() {
        return records;
    }

    public void setTotalPage(int totalPage) {
    }

    private int daySum;

    private int allSum;

    private String title;

    /**
     * Stores the day sum; note the setter name uses a lower-case d, unlike getDaySum.
     */
    public void setdaySum(int daySum) {
        this.daySum = daySum;
    }

    public int getDaySum() {
        return daySum;
    }

    public void setAllSum(int allSum) {
        this.allSum = allSum;
    }

    public int getAllSum() {
        return allSum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
