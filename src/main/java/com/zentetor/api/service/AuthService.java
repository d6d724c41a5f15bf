package com.zentetor.api.service;

import b.a.d.e;
import b.a.e_2;
import b.a.f_2;
import b.a.h_2;

import com.zentetor.auth.client.ServiceFactory;
import com.zentetor.network.api.AuthApi;
import com.zentetor.api.model.auth.LoginRequest;
import com.zentetor.api.model.auth.RefreshTokenRequest;
import com.zentetor.api.model.auth.RefreshTokenResponse;
import com.zentetor.api.model.auth.TokenResponse;

/**
 * Login and refresh calls. Its client has no token storage, so no stored header is attached and no
 * refresh is attempted.
 */
public class AuthService {

    private final String contentType = "application/json";

    private h_2 subscribeScheduler;
    private h_2 observeScheduler;
    private AuthApi apiService;

    public AuthService(ServiceFactory serviceFactory, h_2 subscribeScheduler, h_2 observeScheduler) {
        this.apiService = (AuthApi) serviceFactory.createService(AuthApi.class);
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }

    /**
     * On success the response includes a refresh token, which the caller is expected to pass to
     * TokenStorage.saveTokens.
     */
    public e_2<RefreshTokenResponse> login(LoginRequest loginRequest) {
        return apiService.login(contentType, loginRequest)
                .b(subscribeScheduler)
                .a(observeScheduler)
                .a((e<Throwable, f_2<? extends RefreshTokenResponse>>) e_2::a);
    }

    /**
     * Returns only a new access token, to be saved with saveAccessToken.
     */
    public e_2 refreshSession(RefreshTokenRequest refreshTokenRequest) {
        return apiService.refreshToken(contentType, refreshTokenRequest)
                .b(subscribeScheduler)
                .a(observeScheduler)
                .a((e<Throwable, f_2<? extends TokenResponse>>) e_2::a);
    }

}
