/*
 * Request body wrapping a single refresh token, used by the refresh and logout calls.
 */
package com.zentetor.api.model.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RefreshTokenRequest {

    @Expose
    @SerializedName("refreshToken")
    public String refreshToken;

    public RefreshTokenRequest(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
