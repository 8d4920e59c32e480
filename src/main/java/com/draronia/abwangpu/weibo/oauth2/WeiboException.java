/*
 * Carries either the server's error text or a wrapped cause such as the IOException from
 * Utility.execute.
 */
package com.draronia.abwangpu.weibo.oauth2;

public class WeiboException extends Exception {

    private static final long serialVersionUID = 1L;

    public WeiboException(String message) {
        super(message);
    }

    public WeiboException(Exception cause) {
        super(cause);
    }
}
