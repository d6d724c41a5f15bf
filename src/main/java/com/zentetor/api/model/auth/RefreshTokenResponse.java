/*
 * Token response that also carries a new refresh token; PrefsTokenStorage.saveTokens stores both.
 */
package com.zentetor.api.model.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RefreshTokenResponse extends TokenResponse {

    @Expose
    @SerializedName("refreshToken")
    public String refreshToken;

}
