/*
 * Checked application exception with an optional extra string and an integer code. Each
 * constructor sets only one of them, so the code stays 0 or the extra stays null.
 */
package com.draronia.abwangpu.error;

public class WangpuException extends Exception {

    private static final long serialVersionUID = 1L;
    
    private String mExtra = null;
    private int mExceptionCode = 0;
    
    public WangpuException(String msg, int exceptionCode) {
        super(msg);
        mExceptionCode = exceptionCode;
    }
    
    public WangpuException(String msg,String extra) {
        super(msg);
        mExtra = extra;
    }

    public WangpuException(String msg) {
        this(msg,"");
    }

    public String getExtra() {
        return mExtra;
    }

    public int getExceptionCode() {
        return mExceptionCode;
    }
}
