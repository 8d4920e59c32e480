/*
 * Holds a page of Statuses with a total count and an end-of-list flag, where only the value 0
 * means more pages follow.
 */
package com.draronia.abwangpu.types;

import java.util.ArrayList;
import java.util.List;

public class StatusesList implements AbType {
    private int mTotalNum;

    private List<Statuses> mList = new ArrayList<Statuses>();

    /**
     * Stays -1 until setHasNext is called. Because only 0 means another page, an unset flag reads
     * as no next page.
     */
    private int mHastNext = -1;

    public StatusesList() {

    }

    public void setTotalNum(int totalNum) {

        mTotalNum = totalNum;
    }

    public int getTotalNum() {

        return mTotalNum;
    }

    public List<Statuses> getList() {

        return mList;
    }

    public Statuses get(int i) {
        // An index at or past the end gives null. A negative index still reaches List.get and
        // throws.
        if (i < mList.size()) {
            return mList.get(i);
        }
        return null;

    }

    public void setHasNext(int isEnd) {

        mHastNext = isEnd;
    }

    public boolean hasNext() {

        // 为0代表不是最后一页
        if (mHastNext == 0) {

            return true;
        }

        return false;
    }

}
