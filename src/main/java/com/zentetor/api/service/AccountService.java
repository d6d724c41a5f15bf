/*
 * Wraps the account endpoints of AccountApi as RxJava observables. The API is built by
 * ServiceFactory with the given TokenStorage, so its requests carry the stored Authorization
 * header and go through the token authenticator on a challenge. Each call subscribes on
 * subscribeScheduler, delivers results on observeScheduler and passes a JSON content type string
 * to the API.
 */
package com.zentetor.api.service;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;

import com.zentetor.auth.client.ServiceFactory;
import com.zentetor.auth.client.TokenStorage;
import com.zentetor.network.api.AccountApi;
import com.zentetor.api.model.account.AccountCredentials;
import com.zentetor.api.model.account.AccountInfoRequest;
import com.zentetor.api.model.account.AccountTypeSummary;

import java.util.List;

public class AccountService {

    private final String contentType = "application/json";

    private Scheduler subscribeScheduler;
    private Scheduler observeScheduler;
    private AccountApi apiService;

    /**
     * The cast is needed because ServiceFactory is used as a raw type, so createService returns
     * Object.
     */
    public AccountService(ServiceFactory serviceFactory, Scheduler subscribeScheduler, Scheduler observeScheduler, TokenStorage tokenStorage) {
        this.apiService = (AccountApi) serviceFactory.createService(AccountApi.class, tokenStorage);
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }

    public Observable<List<AccountTypeSummary>> listAccountTypes() {
        // The last operator maps an error through Observable::error, so it still propagates
        // unchanged.
        return apiService.getAccounts(contentType)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .onErrorResumeNext((Function<Throwable, ObservableSource<? extends List<AccountTypeSummary>>>) Observable::error);
    }

    /**
     * Returns a raw Observable whose items, typed AccountCredentials in the error handler, reach
     * subscribers untyped.
     */
    public Observable getAccountCredentials(String accountType) {
        return apiService.getSelfAccount(contentType, accountType)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .onErrorResumeNext((Function<Throwable, ObservableSource<? extends AccountCredentials>>) Observable::error);
    }

    /**
     * Sends the account type and info; the error handler types the emitted item as
     * AccountTypeSummary, but the raw return type hides that from callers.
     */
    public Observable createAccount(AccountInfoRequest accountInfo) {
        return apiService.createAccount(contentType, accountInfo)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .onErrorResumeNext((Function<Throwable, ObservableSource<? extends AccountTypeSummary>>) Observable::error);
    }

}
