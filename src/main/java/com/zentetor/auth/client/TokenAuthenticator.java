package com.zentetor.auth.client;

import java.io.IOException;

import okhttp3.ab;
import okhttp3.ad;
import okhttp3.af;
import okhttp3.b_2;

import com.zentetor.network.api.AuthApi;
import com.zentetor.api.model.auth.RefreshTokenRequest;
import com.zentetor.api.model.auth.TokenResponse;

/**
 * OkHttp authenticator. It runs on an authentication challenge and refreshes the access token
 * synchronously.
 */
public class TokenAuthenticator implements b_2 {

    private TokenStorage tokenStorage;
    private AuthApi authApi;

    public TokenAuthenticator(ServiceFactory serviceFactory, TokenStorage tokenStorage) {
        this.tokenStorage = tokenStorage;
        this.authApi = (AuthApi) serviceFactory.createService(AuthApi.class);
    }

    @Override
    public ab a(af route, ad response) throws IOException {
        RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest(tokenStorage.getRefreshToken());
        // Blocking call on the OkHttp thread. A non-success response or an empty body gives null.
        TokenResponse t = authApi.refreshTokenCall("application/json", refreshTokenRequest).a().d();

        if (t != null) {
            tokenStorage.saveAccessToken(t);

            ab.a_2 requestBuilder = response.a().e();

            // Retries the failed request with the header set to the new stored token.
            return requestBuilder.a("Authorization", tokenStorage.getAccessToken()).a();
        } else {
            // Logout is only sent when the triggering response was 401.
            if (response.b() == 401) {
                System.out.println("Time to refresh token has expired, Please do login again");
                // Refresh token has expired; do login again
                authApi.logoutCall("application/json", refreshTokenRequest).a();
            }

            // Returning null tells OkHttp to stop retrying and pass the failed response back to
            // the caller.
            return null;
        }
    }

}
