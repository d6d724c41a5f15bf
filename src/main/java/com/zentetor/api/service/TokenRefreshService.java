package com.zentetor.api.service;

import b.a.d.e;
import b.a.e_2;
import b.a.f_2;
import b.a.h_2;

import com.zentetor.auth.client.ServiceFactory;
import com.zentetor.auth.client.TokenStorage;
import com.zentetor.network.api.AuthApi;
import com.zentetor.api.model.auth.EmptyRequest;
import com.zentetor.api.model.auth.RefreshTokenRequest;

/**
 * Wraps one auth call behind the authenticated client.
 */
public class TokenRefreshService {

    private final String contentType = "application/json";

    private h_2 subscribeScheduler;
    private h_2 observeScheduler;
    private AuthApi apiService;

    public TokenRefreshService(ServiceFactory serviceFactory, h_2 subscribeScheduler, h_2 observeScheduler, TokenStorage tokenStorage) {
        this.apiService = (AuthApi) serviceFactory.createService(AuthApi.class, tokenStorage);
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }

    /**
     * Despite the method name, this calls the logout endpoint with the refresh token request.
     */
    public e_2 refreshToken(RefreshTokenRequest tokenResponse) {
        return apiService.logout(contentType, tokenResponse)
                .b(subscribeScheduler)
                .a(observeScheduler)
                .a((e<Throwable, f_2<? extends EmptyRequest>>) e_2::a);
    }

}
