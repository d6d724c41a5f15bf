package com.zentetor.api.model.auth;

/**
 * Token response that also carries a refresh token.
 */
public class RefreshTokenResponse extends TokenResponse {

    @com.google.a.a.a_2
    @com.google.a.a.c_2(a = "refreshToken")
    public String refreshToken;

}
