/*
 * Stand-in for the cloud-camera SDK's access token (com.videogo.openapi.bean.EZAccessToken).
 */
package com.videogo.openapi.bean;

public class EZAccessToken {

    private final String mAccessToken;

    public EZAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getAccessToken() {
        return mAccessToken;
    }
}
