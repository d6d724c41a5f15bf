/*
 * Keeps tokens and account data in SharedPreferences under the keys access_token, refresh_token,
 * account_token and account_id. The access token is stored already joined with its type, so type
 * "T" and token "x" become "T x", which ServiceFactory and TokenAuthenticator use directly as the
 * Authorization header value. Each value is written with its own editor and apply.
 */
package com.zentetor.auth.client;

import android.content.SharedPreferences;

import com.zentetor.api.model.auth.RefreshTokenResponse;
import com.zentetor.api.model.auth.TokenResponse;

import java.util.Date;

public class PrefsTokenStorage implements TokenStorage {

    private SharedPreferences preferences;

    private long expiresAt;
    private String cachedAccessToken;

    public PrefsTokenStorage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public String getRefreshToken() {
        // Returns an empty string when no refresh token is stored; hasRefreshToken tells an absent
        // key from a stored empty value.
        return preferences.getString("refresh_token", "");
    }

    @Override
    public void saveTokens(RefreshTokenResponse response) {
        expiresAt = new Date().getTime() * 1000 + response.expiresIn;
        cachedAccessToken = response.tokenType + " " + response.accessToken;
        preferences.edit().putString("access_token", response.tokenType + " " + response.accessToken).apply();
        // With separate editors, the two values are applied as two independent writes.
        preferences.edit().putString("refresh_token", response.refreshToken).apply();
    }

    @Override
    public void saveAccessToken(TokenResponse response) {
        expiresAt = new Date().getTime() * 1000 + response.expiresIn;
        cachedAccessToken = response.tokenType + " " + response.accessToken;
        preferences.edit().putString("access_token", response.tokenType + " " + response.accessToken).apply();
    }

    @Override
    public void saveAccount(String accountToken, String accountId) {
        preferences.edit().putString("account_token", accountToken).apply();
        preferences.edit().putString("account_id", accountId).apply();
    }

    @Override
    public String getAccessToken() {
        // Returns the joined type-and-token string or an empty string, which addAuthorization
        // treats as no header.
        return preferences.getString("access_token", "");
    }

    @Override
    public boolean hasRefreshToken() {
        return preferences.contains("refresh_token");
    }

    @Override
    public String getAccountToken() {
        return preferences.getString("account_token", "");
    }

}
