/*
 * WangpuException subtype that ErrorShow reports with its own data-format text.
 */
package com.draronia.abwangpu.error;

public class ParseException extends WangpuException{

    private static final long serialVersionUID = 1L;

    public ParseException(String msg) {
        super(msg);
    }
}
