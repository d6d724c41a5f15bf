/*
 * Request body that Gson serializes as an account type string plus a free-form JSON object under
 * "info"; the constructor sets both fields.
 */
package com.zentetor.api.model.account;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountInfoRequest {

    @Expose
    @SerializedName("accountType")
    public String accountType;

    @Expose
    @SerializedName("info")
    public JsonObject info;

    public AccountInfoRequest(String accountType, JsonObject info) {
        this.accountType = accountType;
        this.info = info;
    }

}
