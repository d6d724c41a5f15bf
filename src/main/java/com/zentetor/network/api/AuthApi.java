/*
 * Declares Retrofit calls for login, token refresh and logout against the authentication
 * endpoints. Refresh and logout each appear twice on the same path and body: an RxJava Observable
 * form that sends its request on subscription, and a Call form that the caller runs itself with
 * execute or enqueue.
 */
package com.zentetor.network.api;

import io.reactivex.Observable;

import com.zentetor.api.model.auth.EmptyRequest;
import com.zentetor.api.model.auth.LoginRequest;
import com.zentetor.api.model.auth.RefreshTokenRequest;
import com.zentetor.api.model.auth.RefreshTokenResponse;
import com.zentetor.api.model.auth.TokenResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface AuthApi {

    /**
     * Login yields a RefreshTokenResponse, while a refresh yields a TokenResponse; both take the
     * Content-Type header from the caller.
     */
    @POST("/api/authentication/login")
    Observable<RefreshTokenResponse> login(@Header("Content-Type") String contentType, @Body LoginRequest loginRequest);

    @PUT("/api/authentication/refresh")
    Observable<TokenResponse> refreshToken(@Header("Content-Type") String contentType, @Body RefreshTokenRequest refreshTokenRequest);

    @PUT("/api/authentication/refresh")
    Call<TokenResponse> refreshTokenCall(@Header("Content-Type") String contentType, @Body RefreshTokenRequest refreshTokenRequest);

    @PUT("/api/authentication/logout")
    Call<EmptyRequest> logoutCall(@Header("Content-Type") String contentType, @Body RefreshTokenRequest refreshTokenRequest);

    @PUT("/api/authentication/logout")
    Observable<EmptyRequest> logout(@Header("Content-Type") String contentType, @Body RefreshTokenRequest refreshTokenRequest);
}
