/*
 * WangpuException with a message only, so its extra is empty and its code is 0.
 */
package com.draronia.abwangpu.error;

public class CredentialException extends WangpuException {

    private static final long serialVersionUID = 1L;

    public CredentialException(String msg) {
        super(msg);
    }

}
