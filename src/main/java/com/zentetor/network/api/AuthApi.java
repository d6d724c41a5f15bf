package com.zentetor.network.api;

import b.a.e_2;

import com.zentetor.api.model.auth.EmptyRequest;
import com.zentetor.api.model.auth.LoginRequest;
import com.zentetor.api.model.auth.RefreshTokenRequest;
import com.zentetor.api.model.auth.RefreshTokenResponse;
import com.zentetor.api.model.auth.TokenResponse;

import d.c.i;
import d.c.o;
import d.c.p;

/**
 * Refresh and logout each exist in two return forms against the same path, so changing one path
 * means changing both methods.
 */
public interface AuthApi {

    @o(a = "/api/authentication/login")
    e_2<RefreshTokenResponse> login(@i(a = "Content-Type") String contentType, @d.c.a_2 LoginRequest loginRequest);

    @p(a = "/api/authentication/refresh")
    e_2<TokenResponse> refreshToken(@i(a = "Content-Type") String contentType, @d.c.a_2 RefreshTokenRequest refreshTokenRequest);

    @p(a = "/api/authentication/refresh")
    d.b_2<TokenResponse> refreshTokenCall(@i(a = "Content-Type") String contentType, @d.c.a_2 RefreshTokenRequest refreshTokenRequest);

    /**
     * Logout sends a refresh token request as its body, not an EmptyRequest, even though the reply
     * type is EmptyRequest.
     */
    @p(a = "/api/authentication/logout")
    d.b_2<EmptyRequest> logoutCall(@i(a = "Content-Type") String contentType, @d.c.a_2 RefreshTokenRequest emptyRequest);

    @p(a = "/api/authentication/logout")
    e_2<EmptyRequest> logout(@i(a = "Content-Type") String contentType, @d.c.a_2 RefreshTokenRequest emptyRequest);
}
