/*
 * Holds one token string behind a plain getter and setter pair.
 */
package com.belvitro.base.model;

/**
 * 登录或实名认证返回的token
 */
public class TokenInfo {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
