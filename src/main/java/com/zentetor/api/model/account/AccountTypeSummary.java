/*
 * Gson model that carries only the name of an account type.
 */
package com.zentetor.api.model.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountTypeSummary {

    @Expose
    @SerializedName("accountType")
    public String accountType;

}
