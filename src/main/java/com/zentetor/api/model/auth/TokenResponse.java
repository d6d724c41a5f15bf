/*
 * Access token response; PrefsTokenStorage joins tokenType and accessToken with a space to build
 * the Authorization header value.
 */
package com.zentetor.api.model.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenResponse {

    @Expose
    @SerializedName("accessToken")
    public String accessToken;

    @Expose
    @SerializedName("typeAs")
    public String tokenType;

    @Expose
    @SerializedName("expiration")
    public int expiresIn;

}
