/*
 * Gson model holding an account id, read from the JSON field "id", and its account token.
 */
package com.zentetor.api.model.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountCredentials {

    @Expose
    @SerializedName("id")
    public String accountId;

    @Expose
    @SerializedName("accountToken")
    public String accountToken;
}
