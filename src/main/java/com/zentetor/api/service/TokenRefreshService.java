/*
 * Offers the logout call of AuthApi as an RxJava observable. Unlike AuthService, its API is built
 * with TokenStorage, so logout carries the stored Authorization header and can trigger the token
 * authenticator; the storage itself is not kept.
 */
package com.zentetor.api.service;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;

import com.zentetor.auth.client.ServiceFactory;
import com.zentetor.auth.client.TokenStorage;
import com.zentetor.network.api.AuthApi;
import com.zentetor.api.model.auth.EmptyRequest;
import com.zentetor.api.model.auth.RefreshTokenRequest;

public class TokenRefreshService {

    private final String contentType = "application/json";

    private Scheduler subscribeScheduler;
    private Scheduler observeScheduler;
    private AuthApi apiService;

    public TokenRefreshService(ServiceFactory serviceFactory, Scheduler subscribeScheduler, Scheduler observeScheduler, TokenStorage tokenStorage) {
        this.apiService = (AuthApi) serviceFactory.createService(AuthApi.class, tokenStorage);
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }

    /**
     * Raw Observable whose item the error handler types as EmptyRequest; it does not clear
     * TokenStorage, which is left to the caller.
     */
    public Observable logout(RefreshTokenRequest refreshTokenRequest) {
        return apiService.logout(contentType, refreshTokenRequest)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .onErrorResumeNext((Function<Throwable, ObservableSource<? extends EmptyRequest>>) Observable::error);
    }

}
