/*
 * Contract for persisting tokens and account data; ServiceFactory and TokenAuthenticator read and
 * update the access token through it.
 */
package com.zentetor.auth.client;

import com.zentetor.api.model.auth.RefreshTokenResponse;
import com.zentetor.api.model.auth.TokenResponse;

public interface TokenStorage {

    void saveTokens(RefreshTokenResponse tokenResponse);
    void saveAccessToken(TokenResponse response);
    void saveAccount(String accountName, String accountId);
    String getAccessToken();
    String getRefreshToken();
    boolean hasRefreshToken();
    String getAccountToken();
}
