/*
 * Holds one token string, set at construction and read by Utility.execute.
 */
package com.draronia.abwangpu.weibo.oauth2;

public class Token {

    private String mToken;

    public Token(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
