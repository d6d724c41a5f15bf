/*
 * Answers an OkHttp authentication challenge by refreshing the access token synchronously with the
 * stored refresh token. On success the new token is saved and the failed request is retried with
 * the fresh Authorization header. If the refresh response has no body, as for a non-success
 * status, OkHttp gets null and gives up on the request.
 */
package com.zentetor.auth.client;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import com.zentetor.network.api.AuthApi;
import com.zentetor.api.model.auth.RefreshTokenRequest;
import com.zentetor.api.model.auth.TokenResponse;

public class TokenAuthenticator implements Authenticator {

    private TokenStorage tokenStorage;
    private AuthApi authApi;

    public TokenAuthenticator(ServiceFactory serviceFactory, TokenStorage tokenStorage) {
        this.tokenStorage = tokenStorage;
        // Built without TokenStorage, so the refresh call itself has no authenticator and cannot
        // recurse into this method.
        this.authApi = (AuthApi) serviceFactory.createService(AuthApi.class);
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest(tokenStorage.getRefreshToken());
        TokenResponse tokenResponse = authApi.refreshTokenCall("application/json", refreshTokenRequest).execute().body();

        if (tokenResponse != null) {
            tokenStorage.saveAccessToken(tokenResponse);

            Request.Builder requestBuilder = response.request().newBuilder();

            // header replaces the old Authorization value rather than adding a second one.
            return requestBuilder.header("Authorization", tokenStorage.getAccessToken()).build();
        } else {
            if (response.code() == 401) {
                System.out.println("Time to refresh token has expired, Please do login again");
                // Refresh token has expired; do login again
                authApi.logoutCall("application/json", refreshTokenRequest).execute();
            }

            return null;
        }
    }

}
