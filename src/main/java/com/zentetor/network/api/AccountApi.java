package com.zentetor.network.api;

import b.a.e_2;

import com.zentetor.api.model.account.AccountCredentials;
import com.zentetor.api.model.account.AccountInfoRequest;
import com.zentetor.api.model.account.AccountTypeSummary;

import d.c.f;
import d.c.i;
import d.c.o;
import d.c.t;

import java.util.List;

/**
 * Each call sends the Content-Type header from its argument; the interface never fixes the value
 * itself.
 */
public interface AccountApi {

    @f(a = "/api/account/accounts")
    e_2<List<AccountTypeSummary>> getAccounts(@i(a = "Content-Type") String contentType);

    @o(a = "/api/account/accounts")
    e_2<AccountTypeSummary> createAccount(@i(a = "Content-Type") String contentType, @d.c.a_2 AccountInfoRequest accountInfoRequest);

    /**
     * The account type is passed as a query parameter on the self lookup, so it can be null or
     * empty only if the server accepts that.
     */
    @f(a = "/api/account/accounts/self")
    e_2<AccountCredentials> getSelfAccount(@i(a = "Content-Type") String contentType,
                                           @t(a = "accountType") String accountType);
}
