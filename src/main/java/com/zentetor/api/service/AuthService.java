/*
 * Exposes the login and token refresh calls of AuthApi as RxJava observables. The API is built
 * without TokenStorage, so these requests get no Authorization header and no retry from the
 * authenticator. Each call subscribes on subscribeScheduler and delivers on observeScheduler, and
 * errors pass through unchanged.
 */
package com.zentetor.api.service;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;

import com.zentetor.auth.client.ServiceFactory;
import com.zentetor.network.api.AuthApi;
import com.zentetor.api.model.auth.LoginRequest;
import com.zentetor.api.model.auth.RefreshTokenRequest;
import com.zentetor.api.model.auth.RefreshTokenResponse;
import com.zentetor.api.model.auth.TokenResponse;

public class AuthService {

    private final String contentType = "application/json";

    private Scheduler subscribeScheduler;
    private Scheduler observeScheduler;
    private AuthApi apiService;

    public AuthService(ServiceFactory serviceFactory, Scheduler subscribeScheduler, Scheduler observeScheduler) {
        this.apiService = (AuthApi) serviceFactory.createService(AuthApi.class);
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }

    /**
     * Emits the access and refresh tokens; storing them, for example with TokenStorage.saveTokens,
     * is left to the subscriber.
     */
    public Observable<RefreshTokenResponse> login(LoginRequest loginRequest) {
        return apiService.login(contentType, loginRequest)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .onErrorResumeNext((Function<Throwable, ObservableSource<? extends RefreshTokenResponse>>) Observable::error);
    }

    /**
     * Raw Observable whose item the error handler types as TokenResponse, which carries no new
     * refresh token.
     */
    public Observable refreshSession(RefreshTokenRequest refreshTokenRequest) {
        return apiService.refreshToken(contentType, refreshTokenRequest)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .onErrorResumeNext((Function<Throwable, ObservableSource<? extends TokenResponse>>) Observable::error);
    }

}
