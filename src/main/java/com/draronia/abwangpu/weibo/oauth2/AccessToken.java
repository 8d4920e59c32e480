/*
 * Carries only the token string that Utility.execute puts in the Authorization header.
 */
package com.draronia.abwangpu.weibo.oauth2;

/**
 * OAuth2只用token本身，app secret不随请求发送。
 */
public class AccessToken extends Token {

    public AccessToken(String token, String secret) {
        super(token);
    }
}
