package com.zentetor.api.model.auth;

/**
 * Carries the refresh token for refresh and logout calls.
 */
public class RefreshTokenRequest {

    @com.google.a.a.a_2
    @com.google.a.a.c_2(a = "refreshToken")
    public String refreshToken;

    public RefreshTokenRequest(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
