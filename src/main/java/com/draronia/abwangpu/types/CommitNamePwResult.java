/*
 * A Result subclass that also stores a uid string set through setUid.
 */
package com.draronia.abwangpu.types;

public class CommitNamePwResult extends Result {
    private String mUid;

    public void setUid(String uid) {
        mUid = uid;
    }
}
