package com.zentetor.api.model.account;

/**
 * Account id and token returned for an account type.
 */
public class AccountCredentials {

    @com.google.a.a.a_2
    @com.google.a.a.c_2(a = "id")
    public String accountId;

    @com.google.a.a.a_2
    @com.google.a.a.c_2(a = "accountToken")
    public String accountToken;
}
