package com.zentetor.api.model.account;

/**
 * One account type from the listing.
 */
public class AccountTypeSummary {

    @com.google.a.a.a_2
    @com.google.a.a.c_2(a = "accountType")
    public String accountType;

}
