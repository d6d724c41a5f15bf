package com.zentetor.api.service;

import b.a.d.e;
import b.a.e_2;
import b.a.f_2;
import b.a.h_2;

import com.zentetor.auth.client.ServiceFactory;
import com.zentetor.auth.client.TokenStorage;
import com.zentetor.network.api.AccountApi;
import com.zentetor.api.model.account.AccountCredentials;
import com.zentetor.api.model.account.AccountInfoRequest;
import com.zentetor.api.model.account.AccountTypeSummary;

import java.util.List;

/**
 * Account endpoints. Each call subscribes on one scheduler and delivers on the other.
 */
public class AccountService {

    /**
     * Sent as the content type argument on every call in this class.
     */
    private final String contentType = "application/json";

    private h_2 subscribeScheduler;
    private h_2 observeScheduler;
    private AccountApi apiService;

    public AccountService(ServiceFactory serviceFactory, h_2 subscribeScheduler, h_2 observeScheduler, TokenStorage tokenStorage) {
        // Built with token storage, so requests get the stored access token and go through the
        // refresh authenticator.
        this.apiService = (AccountApi) serviceFactory.createService(AccountApi.class, tokenStorage);
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }

    public e_2<List<AccountTypeSummary>> listAccountTypes() {
        // The last operator maps an error through e_2::a instead of letting it propagate
        // unchanged.
        return apiService.getAccounts(contentType)
                .b(subscribeScheduler)
                .a(observeScheduler)
                .a((e<Throwable, f_2<? extends List<AccountTypeSummary>>>) e_2::a);
    }

    /**
     * accountType is passed straight to the API as given.
     */
    public e_2 getAccountCredentials(String accountType) {
        return apiService.getSelfAccount(contentType, accountType)
                .b(subscribeScheduler)
                .a(observeScheduler)
                .a((e<Throwable, f_2<? extends AccountCredentials>>) e_2::a);
    }

    public e_2 createAccount(AccountInfoRequest accountInfo) {
        return apiService.createAccount(contentType, accountInfo)
                .b(subscribeScheduler)
                .a(observeScheduler)
                .a((e<Throwable, f_2<? extends AccountTypeSummary>>) e_2::a);
    }

}
