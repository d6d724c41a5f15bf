package com.zentetor.api.model.auth;

/**
 * Access token response.
 */
public class TokenResponse {

    @com.google.a.a.a_2
    @com.google.a.a.c_2(a = "accessToken")
    public String accessToken;

    /**
     * The serialized name is "typeAs". It is joined with a space before accessToken to form the
     * header value.
     */
    @com.google.a.a.a_2
    @com.google.a.a.c_2(a = "typeAs")
    public String tokenType;

    /**
     * Added directly to the stored expiry value in PrefsTokenStorage.
     */
    @com.google.a.a.a_2
    @com.google.a.a.c_2(a = "expiration")
    public int expiresIn;

}
