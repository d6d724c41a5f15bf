package com.zentetor.api.model.account;

import com.google.a.m;

/**
 * Request body for creating an account of the given type.
 */
public class AccountInfoRequest {

    @com.google.a.a.a_2
    @com.google.a.a.c_2(a = "accountType")
    public String accountType;

    /**
     * Free-form JSON object sent as given.
     */
    @com.google.a.a.a_2
    @com.google.a.a.c_2(a = "info")
    public m info;

    public AccountInfoRequest(String accountType, m info) {
        this.accountType = accountType;
        this.info = info;
    }

}
