/*
 * Holds a page of WeiboUser entries with a total, a page-info string and a has-next flag. Users
 * are added one at a time with putUser or replaced all at once with setList, which keeps the
 * caller's list object, so later putUser calls add to that same list.
 */
package com.draronia.abwangpu.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeiboUserList implements AbType, Serializable {

    /**
     * Fixed so serialized instances stay readable as long as this value is unchanged.
     */
    private static final long serialVersionUID = -1687418739347903176L;

    List<WeiboUser> mUsers = new ArrayList<WeiboUser>();

    private int mTotal;

    private String mPageInfo;

    /**
     * Starts true, so the list counts as having more pages until setHasNext(false) is called.
     */
    private boolean mHasNext = true;

    public WeiboUserList() {

    }

    public List<WeiboUser> getUsers() {
        return mUsers;
    }

    public void setList(List<WeiboUser> users) {
        this.mUsers = users;
    }

    public void setTotal(int total) {
        mTotal = total;
    }

    public int getTotal() {
        return mTotal;
    }

    public void putUser(WeiboUser readerUsers) {
        mUsers.add(readerUsers);
    }

    public void setPageInfo(String pageinfo) {
        mPageInfo = pageinfo;
    }

    public String getPageInfo() {
        return mPageInfo;
    }

    /**
     * 是否还有下一页
     * 
     * @param hasNext
     */
    public void setHasNext(boolean hasNext) {
        mHasNext = hasNext;
    }

    public boolean hasNext() {
        return mHasNext;
    }

}
