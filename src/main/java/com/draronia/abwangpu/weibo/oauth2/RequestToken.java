package com.draronia.abwangpu.weibo.oauth2;

public class RequestToken extends Token {

    /**
     * The authorization string goes to Token unchanged.
     */
    public RequestToken(String authorizationString) {

        super(authorizationString);
    }
}
